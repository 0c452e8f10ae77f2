/*
 * Lazily made single helper that lists the splash images in the assets folder, decodes an asset
 * into a Bitmap and frees an ImageView's bitmap; read failures are logged and turned into an empty
 * list or null instead of being thrown.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garvobex.jalnovel.common.constants.AssetsKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Images under assets/garvobex.
 */
public class AssetsUtil {
    private static AssetsUtil instance;

    public static synchronized AssetsUtil getInstance() {
        if (instance == null) {
            instance = new AssetsUtil();
        }
        return instance;
    }

    /**
     * The splash images: files under assets/garvobex whose names start with "splash", in name
     * order.
     */
    public List<String> getSplashFile(Context context) {
        List<String> files = new ArrayList<>();
        try {
            // The listing gives bare names without the folder, so a caller passing one to
            // getBitmapByName has to put the folder in front.
            String[] names = context.getAssets().list(AssetsKey.KEY_FILE_BT_GAME);
            if (names != null) {
                // Sorting is by string, so splash10.png comes before splash2.png.
                Arrays.sort(names);
                for (String name : names) {
                    if (name.startsWith("splash")) {
                        files.add(name);
                    }
                }
            }
        } catch (IOException e) {
            BtsdkLog.d("no splash files: " + e.getMessage());
        }
        return files;
    }

    public Bitmap getBitmapByName(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // Gives null as well when the data is no image BitmapFactory can decode; the stream is
            // closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BtsdkLog.d("no image " + assetPath + ": " + e.getMessage());
            return null;
        }
    }

    public void recycleBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable before its bitmap is recycled, so it will not try to
        // draw a recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }
}
