package com.talnora.line;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LINE app on the device. Whether it is installed is the application meta-data
 * {@code lineInstalled} (false when absent). An installed LINE takes a share of a text and/or an
 * image and keeps it in {@link #received}, as the message it would post.
 */
public class LineApp {
    /** Each share taken: {text, image path}. */
    public static final List<String[]> received = new ArrayList<>();

    public static boolean isInstalled(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.getBoolean("lineInstalled", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when LINE took the share: it is installed and there is a text or an image. */
    public static synchronized boolean share(Context context, String text, String imagePath) {
        if (!isInstalled(context) || (TextUtils.isEmpty(text) && TextUtils.isEmpty(imagePath))) {
            return false;
        }
        received.add(new String[]{text, imagePath});
        return true;
    }
}
