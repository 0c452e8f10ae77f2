package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;

import java.io.File;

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

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteAllFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFile(child);
            }
        }
        file.delete();
    }
}
