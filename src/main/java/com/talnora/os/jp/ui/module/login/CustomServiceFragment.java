/*
 * Hosts a web page for customer support, loading the URL given in the arguments under "url" into a
 * WebViewWithJS with a JpPlatformNative2JS bridge attached. The close icon finishes the whole
 * activity, and activity results for ImagePicker.REQUEST_CODE are handed to the ImagePicker
 * singleton.
 */
package com.talnora.os.jp.ui.module.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.os.R;
import com.talnora.os.jp.ui.BaseFragment;
import com.talnora.os.jp.ui.widget.WebViewWithJS;
import com.talnora.os.jp.utils.ImagePicker;
import com.talnora.os.jp.utils.JpPlatformNative2JS;

public class CustomServiceFragment extends BaseFragment {
    WebViewWithJS mWebView;
    String mUrl;
    Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_cs;
    }

    @Override
    protected void initViews() {
        mWebView = (WebViewWithJS) mView.findViewById(R.id.js_web);
        // The bridge is set before any page is loaded.
        mWebView.setPlatform2Native(new JpPlatformNative2JS(this, mWebView));
        if (getArguments() != null) {
            this.mUrl = getArguments().getString("url", "");
        }
        // With no arguments or an empty URL the web view stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            EfunLogUtil.logD("request mUrl: " + mUrl);
            mWebView.loadUrl(mUrl);
        }
        mView.findViewById(R.id.iv_cs_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so this field is null until the fragment is attached.
        this.mContext = context;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here after the superclass call.
        if (requestCode == ImagePicker.REQUEST_CODE) {
            ImagePicker.getInstance().onActivityResult(getContext(), requestCode, resultCode, data);
        }
    }
}
