package com.garvobex.jalnovel.common.utils;

import android.util.Log;

/**
 * SDK log. d and e print only with the log flag of DebugUtil on; p always prints.
 */
public class LogUtil {
    private static final String TAG = "BtJalnoVel";

    public static void d(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void p(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
