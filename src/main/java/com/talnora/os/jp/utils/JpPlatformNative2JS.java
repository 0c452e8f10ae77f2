package com.talnora.os.jp.utils;

import android.app.Activity;
import android.app.Fragment;
import android.webkit.JavascriptInterface;

import com.talnora.os.jp.ui.widget.WebViewWithJS;

/**
 * What the customer-service page may ask of the app (as {@code window.efunJp}): close the page,
 * or pick an image for it.
 */
public class JpPlatformNative2JS {
    private final Fragment fragment;

    /** The page's fragment (its host is closed, pickers start from it) and its web view. */
    public JpPlatformNative2JS(Fragment fragment, WebViewWithJS webView) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @JavascriptInterface
    public void close() {
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
