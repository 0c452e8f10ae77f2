/*
 * Lazily reads OBB settings from application metadata and caches them in static fields for later
 * calls.
 */
package com.belravel.sdk.obblib;

import android.text.TextUtils;

import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;

public class ObbMetaData {

    private static String downloadUrl;
    private static boolean hasPatch;
    private static long size = -1;
    private static int version;

    /**
     * downloadUrl and hasPatch load together; while the URL stays empty, both are read again on
     * every call to this method or hasPatch.
     */
    static String getDownloadUrl() {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = BTResourceUtil.getApplicationMetaData("btObbDownloadUrl");
            hasPatch = BTResourceUtil.getApplicationMetaBooleanData("btObbHasPatch");
        }
        return downloadUrl;
    }

    public static boolean hasPatch() {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = BTResourceUtil.getApplicationMetaData("btObbDownloadUrl");
            hasPatch = BTResourceUtil.getApplicationMetaBooleanData("btObbHasPatch");
        }
        return hasPatch;
    }

    public static int getVersion() {
        // Zero means not yet loaded; a zero or negative btObbVersion falls back to the APK version
        // code.
        if (version == 0) {
            version = BTResourceUtil.getApplicationIntMetaData("btObbVersion");
            if (version <= 0) {
                version = BTResourceUtil.getApkVersionCode();
            }
        }
        return version;
    }

    public static long getSize() {
        // -1 marks an unloaded size, so a metadata value of -1 is read again on each call.
        if (-1 == size) {
            size = BTResourceUtil.getApplicationLongMetaData("btObbSize");
        }
        return size;
    }
}
