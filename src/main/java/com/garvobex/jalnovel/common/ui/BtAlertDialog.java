/*
 * Shows the SDK's alert: showDialog first dismisses any dialog still held, builds and shows the
 * new one, keeps it in the shared field, then rewires its buttons so each click goes through
 * hideDialog before the caller's listener.
 */
package com.garvobex.jalnovel.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button alert of the SDK; one is shown at a time, a new one replaces the last. A button
 * closes the dialog, then runs its listener. A null cancel text shows no cancel button.
 */
public class BtAlertDialog {
    private static AlertDialog dialog;

    public static void showDialog(Activity activity, String title, String msg, String confirmText, String cancelText,
                                  final View.OnClickListener onConfirm, final View.OnClickListener onCancel,
                                  boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener onCancelListener) {
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setOnCancelListener(onCancelListener)
                .setPositiveButton(confirmText, null);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        AlertDialog shown = builder.create();
        shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
        shown.show();
        dialog = shown;
        bind(shown.getButton(DialogInterface.BUTTON_POSITIVE), onConfirm);
        if (cancelText != null) {
            bind(shown.getButton(DialogInterface.BUTTON_NEGATIVE), onCancel);
        }
    }

    private static void bind(View button, final View.OnClickListener listener) {
        // Replacing the button's click listener drops AlertDialog's own dismiss on click, so
        // hideDialog dismisses and clears the field before the listener runs, leaving the listener
        // free to show another dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public static void hideDialog() {
        if (dialog != null) {
            // A dialog cancelled by back or an outside touch is no longer showing but still held,
            // so then only the reference is dropped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
