package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;

import com.garvobex.jalnovel.common.utils.FileUtil;

/**
 * Flags in the shared config file of FileUtil.
 */
public class BtFileUtil {

    public static boolean readBooleanConfigFromFile(Context context, String key, boolean def) {
        return FileUtil.readBooleanConfigFromFile(context, key, def);
    }

    public static void writeBooleanConfigToFile(Context context, String key, boolean value) {
        FileUtil.writeBooleanConfigToFile(context, key, value);
    }
}
