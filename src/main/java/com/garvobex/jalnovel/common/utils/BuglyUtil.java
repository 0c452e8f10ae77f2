package com.garvobex.jalnovel.common.utils;

import android.content.Context;
import android.util.Log;

/**
 * Starts the crash reporter by reflection, as com.jalsania.buglyWrap.BuglyWrap does, with the
 * given context. Without the library nothing happens.
 */
public class BuglyUtil {

    public static void initBugly(Context context) {
        try {
            Class.forName("com.tencent.bugly.crashreport.CrashReport")
                    .getMethod("initCrashReport", Context.class)
                    .invoke(null, context);
        } catch (Exception e) {
            Log.d("BtJalnoVel", "bugly not initialised: " + e);
        }
    }
}
