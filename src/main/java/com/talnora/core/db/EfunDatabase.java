package com.talnora.core.db;

import android.content.Context;

import com.garvobex.jalnovel.common.utils.SharedPreferencesUtil;

/**
 * Small values kept by file name and key; a missing string reads as "" and a missing flag as false.
 */
public class EfunDatabase {
    public static String getSimpleString(Context context, String file, String key) {
        return SharedPreferencesUtil.getString(context, file, key);
    }

    public static boolean getSimpleBoolean(Context context, String file, String key) {
        return SharedPreferencesUtil.getBoolean(context, file, key);
    }

    public static void saveSimpleInfo(Context context, String file, String key, String value) {
        SharedPreferencesUtil.setString(context, file, key, value);
    }

    public static void saveSimpleInfo(Context context, String file, String key, boolean value) {
        SharedPreferencesUtil.setBoolean(context, file, key, value);
    }
}
