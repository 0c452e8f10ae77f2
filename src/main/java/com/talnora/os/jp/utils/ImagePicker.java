package com.talnora.os.jp.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Picks an image for the customer-service page's file field: opens the system picker from the
 * page's fragment (request code 2020) and hands the chosen image, or none, to the page.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 2020;
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ValueCallback<Uri[]> pending;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pick(Fragment fragment, ValueCallback<Uri[]> callback) {
        if (pending != null) {
            pending.onReceiveValue(null);
        }
        pending = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Uri image = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        pending.onReceiveValue(image == null ? null : new Uri[]{image});
        pending = null;
    }
}
