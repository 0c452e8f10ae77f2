/*
 * Wraps a platform AlertDialog built from the values given to newInstance. setCancelable must be
 * called before showDialog, because the builder reads the flag only when the dialog is built.
 * showDialog keeps the shown dialog so that dismissDialog, or its alias dismiss, can close it.
 * Each button hands its DialogInterface to the matching listener method.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a positive and a negative button; the answer goes to the listener.
 */
public class UbAlertDialog {
    private final String message;
    private final String positive;
    private final String negative;
    private final UbDialog.DialogListener listener;
    /**
     * Defaults to true, so the back key closes the dialog without calling either listener method.
     */
    private boolean cancelable = true;
    /**
     * Null until showDialog runs, and null again after dismissDialog.
     */
    private AlertDialog dialog;

    private UbAlertDialog(String message, String positive, String negative, UbDialog.DialogListener listener) {
        this.message = message;
        this.positive = positive;
        this.negative = negative;
        this.listener = listener;
    }

    public static UbAlertDialog newInstance(String message, String positive, String negative, UbDialog.DialogListener listener) {
        return new UbAlertDialog(message, positive, negative, listener);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogPositiveClick(d);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDialogNegativeClick(d);
                    }
                })
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second dismiss call does nothing.
        dialog = null;
    }

    public void dismiss() {
        dismissDialog();
    }
}
