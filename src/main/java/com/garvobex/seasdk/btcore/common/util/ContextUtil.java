package com.garvobex.seasdk.btcore.common.util;

import android.app.Activity;
import android.content.Context;

import com.garvobex.jalnovel.common.utils.SdkContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application context and the activities that are alive, for the SDK. The context and the
 * resumed activity are handed on to SdkContextUtil as well.
 */
public class ContextUtil {
    private static Context applicationContext;
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity currentActivity;

    public static void init(Context context) {
        applicationContext = context;
        SdkContextUtil.getInstance().initApplicationContext(context);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void addActivity(Activity activity, boolean resumed) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        if (resumed) {
            currentActivity = activity;
            SdkContextUtil.getInstance().setActivity(activity);
        }
    }

    public static void destroyActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Finishes every live activity and ends the process.
     */
    public static void exitGame() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
