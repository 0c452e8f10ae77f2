package com.talnora.os.jp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.os.jp.utils.ImagePicker;
import com.talnora.os.jp.utils.JpPlatformNative2JS;

/**
 * The customer-service web view: scripts on, links stay inside, the app's bridge as
 * {@code window.efunJp}, and a file field picks an image through {@link ImagePicker}.
 */
public class WebViewWithJS extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewWithJS(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void setPlatform2Native(final JpPlatformNative2JS bridge) {
        addJavascriptInterface(bridge, "efunJp");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                ImagePicker.getInstance().pick(bridge.getFragment(), callback);
                return true;
            }
        });
    }
}
