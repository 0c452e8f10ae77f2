/*
 * Singleton holder for the Android context and current Activity that other SDK code reads.
 * getContext falls back from the context set by initContext, to the one set by
 * initApplicationContext, to the process Application found by reflection on ActivityThread, and
 * returns null if all of these fail. The Activity is held weakly so that a finished Activity can
 * be collected; getActivity falls back to getContext when no Activity is set or the reference has
 * been cleared.
 */
package com.garvobex.jalnovel.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class SdkContextUtil {

    private static SdkContextUtil instance;
    private Context applicationContext;
    private Context context;
    private WeakReference<Activity> activityWeakReference;

    private SdkContextUtil() {
    }

    public static SdkContextUtil getInstance() {
        if (instance == null) {
            instance = new SdkContextUtil();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        if (context != null) {
            return context;
        }
        if (applicationContext != null) {
            return applicationContext;
        }
        return getApplicationByReflection();
    }

    public void initApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Skips the context set by initContext and falls back to reflection only.
     */
    public Context getApplicationContext() {
        if (applicationContext != null) {
            return applicationContext;
        }
        return getApplicationByReflection();
    }

    /**
     * 反射机制获取Application上下文！
     */
    private Context getApplicationByReflection() {
        // Any reflection failure is logged and yields null rather than throwing.
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Application app = (Application) currentApplication.invoke(null, (Object[]) null);
            if (app != null) {
                return app;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BtJalnoVel", "can`t get the context anyway! plz check the code in JalnoVel!");
        }
        return null;
    }

    public void setActivity(Activity activity) {
        // Each call replaces the previous reference; passing null makes getActivity fall back to
        // getContext.
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * @return 通过{@link #setActivity(Activity)}设置的Activity，未设置或已回收时回退到getContext()
     * (null when that context is not an Activity)
     */
    public Activity getActivity() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            return activityWeakReference.get();
        } else {
            return getContext() instanceof Activity ? (Activity) getContext() : null;
        }
    }

    public void destroy() {
        // Clears only the Activity reference; both stored contexts are kept, so getContext still
        // works after this call.
        activityWeakReference = null;
    }
}
