package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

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
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + context.getPackageName();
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

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * A speed in KB/s with one decimal, e.g. "512.3".
     */
    public static String getSpeedString(float kilobytesPerSecond) {
        return String.format(Locale.ROOT, "%.1f", kilobytesPerSecond);
    }

    /**
     * A remaining time in milliseconds as h:mm:ss, or mm:ss under an hour.
     */
    public static String getTimeRemaining(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "done MB / total MB (percent%)", e.g. "1.50MB / 3.00MB (50%)".
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        if (overallTotal <= 0) {
            return String.format(Locale.ROOT, "%.2fMB", overallProgress / 1048576f);
        }
        return String.format(Locale.ROOT, "%.2fMB / %.2fMB (%d%%)", overallProgress / 1048576f,
                overallTotal / 1048576f, overallProgress * 100 / overallTotal);
    }
}
