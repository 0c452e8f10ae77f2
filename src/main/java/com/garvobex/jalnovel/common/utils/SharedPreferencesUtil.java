/*
 * Reads and writes single values in a named SharedPreferences file, opened in private mode on each
 * call. Getters return a fixed default when the key is absent: false, the empty string, 0 or 0L.
 * Setters write with apply, which stores the value in memory at once and writes to disk in the
 * background. Removal uses commit, which writes synchronously and returns whether it succeeded.
 */
package com.garvobex.jalnovel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtil {

    public static boolean getBoolean(Context context, String spName, String preKey) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A missing key and a stored false look the same to the caller.
        return sp.getBoolean(preKey, false);
    }

    public static String getString(Context context, String spName, String preKey) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns "" when the key is absent, never null from this default.
        return sp.getString(preKey, "");
    }

    public static int getInt(Context context, String spName, String preKey) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getInt(preKey, 0);
    }


    /**
     * apply gives no result, so a failed disk write is not reported to the caller.
     */
    public static void setBoolean(Context context, String spName, String preKey, boolean preValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putBoolean(preKey, preValue).apply();
    }

    public static void setInt(Context context, String spName, String preKey, int preValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putInt(preKey, preValue).apply();
    }

    public static void setString(Context context, String spName, String preKey, String preValue) {
        // A null or empty value is skipped, so the old stored string stays and cannot be cleared
        // this way; use remove instead.
        if(!TextUtils.isEmpty(preValue)) {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            sp.edit().putString(preKey, preValue).apply();
        }
    }

    public static void setLong(Context context, String spName, String preKey, long preValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().putLong(preKey, preValue).apply();
    }

    /**
     * Reads back values stored by setLong; 0 is returned when nothing is stored.
     */
    public static long getLong(Context context, String spName, String preKey) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getLong(preKey, 0);
    }

    /**
     * Returns the boolean from commit, so the caller knows whether the removal reached disk.
     */
    public static boolean remove(Context context, String spName, String preKey){
        SharedPreferences sp = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        return sp.edit().remove(preKey).commit();
    }
}
