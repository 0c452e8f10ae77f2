package com.garvobex.seasdk.btcore.widget;

import android.content.DialogInterface;

/**
 * The SDK's dialogs.
 */
public class UbDialog {

    /**
     * The answer to a two-button dialog.
     */
    public interface DialogListener {
        void onDialogPositiveClick(DialogInterface dialog);

        void onDialogNegativeClick(DialogInterface dialog);
    }
}
