package com.garvobex.jalnovel.frame.sdkInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/***
 * 生命周期接口
 */

public interface IActivityLifecycle {

    /**
     * 必须在Acitivty的Oncreate中调用
     * @param context
     */
    void setcurrentmCtx(Activity context);
    /**
     * 对应Activity的onResume
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * 对应Activity的onRestart
     *
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * 对应Activity的onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 对应Activity的onNewIntent
     *
     * @param activity
     * @param intent
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * 对应Activity的onStart
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * 对应Activity的onWindowFocusChanged
     *
     * @param activity
     * @param hasFocus
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * 对应Activity的onPause
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * 对应Activity的onStop
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * 对应 Activity的onBackPressed
     */
    void onBackPressed(Activity activity);

    /**
     * 对应Activity的onDestroy
     *
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * 对应Activity的onConfigurationChanged
     *
     * @param newConfig
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * 对应Activity的attachBaseContext
     *
     * @param context
     */
    Context attachBaseContext(Context context);

    /**
     * 对应Activity的onRequestPermissionsResult
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 程序退出时调用
     */
    void sdkDestroy();
}
