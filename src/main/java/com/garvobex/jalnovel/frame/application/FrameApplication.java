/*
 * Sets up the app process: attachBaseContext runs attachFrameBaseContext and onCreate runs
 * onFrameCreate, and both act only when the current process name equals the package name. Below
 * API 21 it installs MultiDex during attach. When the APK file's modified time or version code
 * differs from what SharedPreferences recorded, it first starts BtLoadDexActivity and blocks on a
 * file flag, then records the new values. In onCreate the main process initialises the shared
 * context, file, reporting, tracking and crash utilities.
 */
package com.garvobex.jalnovel.frame.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.jalnovel.common.utils.BuglyUtil;
import com.garvobex.jalnovel.common.utils.SdkContextUtil;
import com.garvobex.jalnovel.common.utils.FileUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.ReflectUtil;
import com.garvobex.jalnovel.frame.activity.BtLoadDexActivity;
import com.garvobex.jalnovel.track.SaTrackManager;

import java.io.File;
import java.util.List;

/**
 * the application of sdk
 *
 */

public class FrameApplication extends Application {
    /**
     * Cached on the first isApkChange call; null means not yet read, and installFinish needs it
     * set.
     */
    private static Long apkTimeStamp;
    /**
     * Version code read with apkTimeStamp; 0 when package info could not be loaded.
     */
    private static int apkVersionCode;

    @Override
    public void onCreate() {
        super.onCreate();
        onFrameCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachFrameBaseContext(base);
    }

    /*
    * sdk的初始化
    * */
    public static void onFrameCreate(Context context) {
        // Secondary processes skip SDK setup entirely, since getCurProcessName returns their own
        // process name (or null).
        if (isMainProcess(context)) {
            Log.d("BtJalnoVel", "FrameApplication --------------------------> onCreate isMainProcess " + getCurProcessName(context));
            initSdkComponent(context);
        }
    }

    public static void attachFrameBaseContext(Context context) {
        Log.d("BtJalnoVel", "FrameApplication --------------------------> attachFrameBaseContext");
        // On API 21 and above, or outside the main process, this method only logs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//低于5.0的系统
            if (isMainProcess(context)) {
                Log.d("BtJalnoVel", "FrameApplication --------------------------> 4.4 os");
                // A changed or first-seen APK takes the blocking path; installFinish runs only
                // after MultiDex.install returns, so an interrupted install is detected again next
                // launch.
                if (isApkChange(context)) {//安装过程中的等待loading
                    waitForLoad(context);
                    MultiDex.install(context);
                    installFinish(context);
                } else {
                    Log.d("BtJalnoVel", "FrameApplication --------------------------> more than 5.0 os, install multidex");
                    MultiDex.install(context);//手动执行安装
                }
            }
        }
    }

    /*
    * 其他组件的初始化
    * */
    private static void initSdkComponent(Context context) {
        Log.d("BtJalnoVel", "FrameApplication --------------------------> initSdkComponent");
        SdkContextUtil.getInstance().initApplicationContext(context);
        FileUtil.init(context);
        BuglyUtil.initBugly(context);
        SaTrackManager.getInstance().init(context);
        ReflectUtil.doMobSdkInit(context);//初始化mobsdk
        // Crash handling is opt-in via a boolean manifest meta-data entry.
        if (ManifestUtil.getBooleanMetaData(context, "btCrashHandleEnable")) {
            BtCrashManager.getInstance().setJalnoVelVersion("2.13.3.5");
            BtCrashManager.getInstance().init(context);
        }
    }

    //阻塞主线程，等待loading界面走完
    private static void waitForLoad(Context context) {
        Log.d("BtJalnoVel", "FrameApplication --------------------------> waitForLoad");
        boolean isFinished = false;
        // Resets the flag first so a true value left by an earlier run cannot end the wait at
        // once.
        FileUtil.writeBooleanConfigToFile(context, "FLAG_LOAD_FINISH", false);
        Intent intent = new Intent(context, BtLoadDexActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        // Polls the file every 50 ms with no upper bound until the flag reads true, holding the
        // calling thread the whole time.
        while (!isFinished) {
            isFinished = FileUtil.readBooleanConfigFromFile(context, "FLAG_LOAD_FINISH", false);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //判断当前进程是否是主进程
    private static boolean isMainProcess(Context context) {
        // A null process name makes equals return false, so lookup failures count as not main.
        return context.getPackageName().equals(getCurProcessName(context));
    }

    /**
     * 判断当前版本是否需要loading
     * 通过本地保存的时间戳和版本号来判断
     */
    private static boolean isApkChange(Context context) {
        // The values are read once per process and reused by installFinish.
        if (apkTimeStamp == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            apkTimeStamp = new File(applicationInfo.sourceDir).lastModified();
            PackageInfo packageInfo = getPackageInfo(context);
            apkVersionCode = packageInfo.versionCode;
        }
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        // Missing keys default to 0, so a first launch always counts as changed; either a new
        // modified time or a new version code triggers loading.
        return (apkTimeStamp != preferences.getLong("apkTimeStamp", 0)) || (apkVersionCode != preferences.getInt("apkVersionCode", 0));
    }

    private static void installFinish(Context context) {
        Log.d("BtJalnoVel", "FrameApplication --------------------------> installFinish");
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        // Must follow isApkChange, because unboxing a still-null apkTimeStamp here would throw.
        preferences.edit().putLong("apkTimeStamp", apkTimeStamp).putInt("apkVersionCode", apkVersionCode).apply();
    }

    /*
    * 获取当前进程名
    * */
    private static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                // A null process list throws inside the try and is caught, giving null.
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.pid == pid) {
                        Log.d("BtJalnoVel", "current process: " + appProcess.pid);
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BtJalnoVel", "getCurProcessName exception: " + e.getMessage());
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty PackageInfo leaves versionCode at 0 instead of returning null to isApkChange.
        return new PackageInfo();
    }
}
