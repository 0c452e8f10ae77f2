package com.efn.testapp.util;

import android.util.Log;

import com.efn.testapp.bean.DetailModel;

/**
 * Stand-in for the efun test tool's reporter: test mode is off; a report is only logged.
 */
public class LogUtil {
    public static boolean isTestMode() {
        return false;
    }

    public static void report(DetailModel model) {
        Log.d("testapp", model.getKey() + " (" + model.getDescription() + "): " + model.getValue());
    }
}
