package com.garvobex.jalnovel.common.utils;

import android.content.Context;

/**
 * Application meta-data reader. The three-argument forms are those of
 * com.jalsania.unity.util.ManifestUtil; the two-argument forms give -1, false or "" for a missing
 * key.
 */
public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, "");
    }

    public static String getMetaData(Context context, String key, String def) {
        return com.jalsania.unity.util.ManifestUtil.getMetaData(context, key, def);
    }

    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, -1);
    }

    public static int getIntMetaData(Context context, String key, int def) {
        return com.jalsania.unity.util.ManifestUtil.getIntMetaData(context, key, def);
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        return com.jalsania.unity.util.ManifestUtil.getBooleanMetaData(context, key, false);
    }
}
