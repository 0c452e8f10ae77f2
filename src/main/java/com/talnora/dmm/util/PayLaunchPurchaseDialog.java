package com.talnora.dmm.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The modal progress dialog shown while a DMM payment talks to the servers.
 */
public class PayLaunchPurchaseDialog {
    private final Activity mActivity;
    private ProgressDialog mDialog;

    public PayLaunchPurchaseDialog(Activity activity) {
        mActivity = activity;
    }

    public void showProgressDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setCancelable(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /** Does nothing when the dialog is not showing. */
    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
