/*
 * Shows a fullscreen loading dialog and runs MultiDex.install on a background thread when the
 * device runs API 21 or lower; above LOLLIPOP it skips that step. Either path then records
 * FLAG_LOAD_FINISH as true in a config file and finishes half a second later. On destroy it
 * dismisses the dialog, starts the package's launcher activity if no running process carries the
 * package name, and ends this process with System.exit. Back press sends the user to the home
 * screen instead of closing the activity.
 */
package com.garvobex.jalnovel.frame.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.garvobex.jalnovel.common.activity.BaseActivity;
import com.garvobex.jalnovel.common.thread.ThreadProxy;
import com.garvobex.jalnovel.common.ui.SDKDialog;
import com.garvobex.jalnovel.common.utils.FileUtil;
import com.garvobex.jalnovel.common.utils.ScreenUtil;

/**
 * 加载dex - activity
 */

public class BtLoadDexActivity extends BaseActivity {
    /**
     * Config key that finishActivity writes as true once loading is done or skipped.
     */
    public static final String FLAG_LOAD_FINISH = "FLAG_LOAD_FINISH";

    private SDKDialog loadingView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BtJalnoVel", "BtLoadDexActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            //适配开屏方向
            int orientation = ScreenUtil.getInstance().getLauncherOrientation(BtLoadDexActivity.this);
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            Log.e("BtJalnoVel", "BtLoadDexActivity 设置屏幕方向失败：" + e.getMessage());
        }
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showLoading();
        // The test is strictly greater than LOLLIPOP, so API 21 itself still runs
        // MultiDex.install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //api 大于 21 不会安装dex
            finishActivity();
        } else {
            //安装dex
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BtJalnoVel", "BtLoadDexActivity 加载MultiDex完成");
                    MultiDex.install(BtLoadDexActivity.this);
                    finishActivity();
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showLoading() {
        loadingView = new SDKDialog(this);
        loadingView.showDialog("加载中...");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ScreenUtil.getInstance().hideNavigationBar(getWindow());
        }
    }

    /**
     * 结束当前activity，延迟0.5秒
     */
    private void finishActivity() {
        //写入配置信息：数据加载完成
        FileUtil.writeBooleanConfigToFile(this, FLAG_LOAD_FINISH ,true);

        // The flag is written on the calling thread before the delay; the Handler is created
        // inside the main-thread runnable, so it binds to the main looper.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 延迟0.5秒
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
        // The restart check runs before System.exit(0), so a new launch is requested before this
        // process ends.
        restartMainProcessIfNeed();
        System.exit(0);
    }

    /**
     * 检查主进程是否存在，不存在则启动它
     */
    private void restartMainProcessIfNeed() {
        boolean mainProcessAlive = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Any running process whose name equals the package name counts as the main process being
        // alive.
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(getPackageName())) {
                // 主进程存活标志位
                mainProcessAlive = true;
                Log.d("BtJalnoVel", "BtLoadDexActivity restartMainProcessIfNeed: " + appProcess.processName);
            }
        }
        // 主进程被杀，需要重启
        if (!mainProcessAlive) {
            // Starts whatever launcher activity the package manager reports for this package.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
    }

    @Override
    public void onBackPressed() {
        // Going home leaves this activity in place, so the loading thread keeps running.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Permission results are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
