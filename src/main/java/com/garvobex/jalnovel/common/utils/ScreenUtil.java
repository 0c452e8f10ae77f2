/*
 * Hides the system bars for immersive full-screen display and reports the orientation declared by
 * the app's launcher activity. One lazily created instance holds a cached orientation. After the
 * first lookup, every later call returns the cached value without querying the package manager
 * again.
 */
package com.garvobex.jalnovel.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.util.List;

public class ScreenUtil {
    private static ScreenUtil instance;
    private volatile Integer screenOrientation;
    /**
     * Creates the instance on first call; the constructor is private, so this is the only way to
     * get one.
     */
    public static ScreenUtil getInstance() {
        if (instance == null) {
            instance = new ScreenUtil();
        }
        return instance;
    }

    private ScreenUtil() {
    }



    /**
     * 隐藏虚拟按键
     */
    public void hideNavigationBar(Activity activity) {
        if (activity != null) {
            hideNavigationBar(activity.getWindow());
        }
    }


    /**
     * 隐藏虚拟按键
     */
    public void hideNavigationBar(Window window) {
        LogUtil.d("hideNavigationBar");
        View decor = window.getDecorView();

        // Stays -1 below KitKat, so older devices get no visibility flags at all.
        int opt = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            opt = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Transparent bar colours let the layout drawn under the bars show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if (opt > -1) {
            decor.setSystemUiVisibility(opt);
        }
    }



    /**
     * The first call's context decides the cached value; later contexts are ignored.
     */
    public int getLauncherOrientation(Context context) {
        if(screenOrientation != null) {
            return screenOrientation;
        }

        // The assignment's value is returned, an ActivityInfo.screenOrientation constant.
        return screenOrientation = getLauncherInfo(context).activityInfo.screenOrientation;
    }

    /**
     * Finds activities in this package that answer MAIN with category LAUNCHER.
     */
    private ResolveInfo getLauncherInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setPackage(context.getPackageName());

        List<ResolveInfo> list  = context.getPackageManager().queryIntentActivities(intent, 0);

        // Takes the first match, so at least one launcher activity must be declared; an empty list
        // makes get(0) throw.
        return list.get(0);
    }

}
