package com.garvobex.jalnovel.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garvobex.jalnovel.common.utils.SdkContextUtil;

/**
 * Base of the SDK's own activities: it hands the running activity to SdkContextUtil and sets no
 * content, so subclasses may still request window features.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkContextUtil.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkContextUtil.getInstance().setActivity(this);
    }
}
