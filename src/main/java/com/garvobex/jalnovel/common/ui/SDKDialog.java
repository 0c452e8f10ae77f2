/*
 * Loading dialog built in code: a horizontal row holding a spinner and a message; showDialog sets
 * the text and shows it, and dismissing is left to the caller.
 */
package com.garvobex.jalnovel.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message.
 */
public class SDKDialog extends Dialog {
    private final TextView messageView;

    public SDKDialog(Activity activity) {
        super(activity);
        // Back presses and outside touches cannot close it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setPadding(30, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void showDialog(String msg) {
        messageView.setText(msg);
        show();
    }
}
