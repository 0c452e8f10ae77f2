package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;

import java.io.File;

/**
 * Expansion (OBB) file helpers: its name, where it is saved and whether it is there.
 */
public class Utils {

    /**
     * main.<version>.<package>.obb, or patch.… for a patch file.
     */
    public static String getExpansionAPKFileName(Context context, boolean isMain, int versionCode) {
        return (isMain ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    /**
     * The folder the expansion files are saved in: Android/obb/<package> on external storage.
     */
    public static String getSaveFilePath(Context context) {
        return context.getObbDir().getPath();
    }

    public static String generateSaveFileName(Context context, String fileName) {
        return getSaveFilePath(context) + File.separator + fileName;
    }

    /**
     * Whether the saved file is there with exactly the given size; a file of another size is
     * deleted when deleteOnMismatch is set.
     */
    public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteOnMismatch) {
        File file = new File(generateSaveFileName(context, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
