/*
 * Application base that sets up the shared context holder, locale and multidex, and tracks
 * activities through lifecycle callbacks. It also sends each activity created before
 * SdkLaunchActivity through that launch activity. attachBaseContext runs before onCreate, so
 * ContextUtil first receives the localized context there, and onCreate initializes it again only
 * if it is still null. Subclasses hook in through attachBaseSdkContext and onSdkCreate, and each
 * hook runs after the base setup.
 */
package com.garvobex.seasdk.btcore.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.garvobex.jalnovel.frame.application.FrameApplication;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BTScreenUtil;
import com.garvobex.seasdk.btcore.common.util.ContextUtil;

public abstract class BaseSdkApplication extends FrameApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set when SdkLaunchActivity is created and never reset. For example, a launcher activity
     * created first sees false and starts SdkLaunchActivity, and once that activity is created,
     * later activities are not redirected.
     */
    public boolean hasRunSdkLaunchActivity = false;
    @Override
    public void onCreate() {
        super.onCreate();

        if (ContextUtil.getApplicationContext() == null) {
            ContextUtil.init(this);
        }
        registerActivityLifecycleCallbacks(this);
        onSdkCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("stone", "startTime:" + System.currentTimeMillis());
        super.attachBaseContext(base);
        // Before Lollipop, MultiDex must install the secondary dex files before any class inside
        // them is loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }
        // If changeLocale returns null, the raw base context is stored instead.
        Context localizedContext = BTResourceUtil.changeLocale(base, null);
        ContextUtil.init(localizedContext == null ? base : localizedContext);

        // The subclass hook receives the original base context, not the localized one.
        attachBaseSdkContext(base);
    }

    public abstract void attachBaseSdkContext(Context base);

    public abstract void onSdkCreate();

    /***************************** 在onActivityCreated启动SdkLaunchActivity******************************/
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-hides the navigation bar after a configuration change, but only when a current
        // activity with a window exists.
        if (ContextUtil.getCurrentActivity() != null && ContextUtil.getCurrentActivity().getWindow() != null) {
            BTScreenUtil.getInstance(this).hideNavigationBar(ContextUtil.getCurrentActivity().getWindow());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities are registered on create, start and resume, and the flag is true only on
        // resume.
        ContextUtil.addActivity(activity, false);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ContextUtil.addActivity(activity, false);
        if (activity instanceof SdkLaunchActivity) {
            hasRunSdkLaunchActivity = true;
        }
        // The redirect copies the original activity's extras, sets isDelay to false, and passes
        // 0,0 to suppress the transition animation. The original activity itself is not finished
        // here.
        if (!hasRunSdkLaunchActivity) {

            Intent intent = new Intent(this, SdkLaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtras(activity.getIntent());
            intent.putExtra("isDelay", false);

            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ContextUtil.addActivity(activity, true);

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity from ContextUtil tracking.
        ContextUtil.destroyActivity(activity);
    }

}
