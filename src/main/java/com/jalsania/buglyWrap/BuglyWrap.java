/*
 * Finds a crash-report class and its static init method, which takes a Context, by reflection once
 * when the class loads, then initBugly invokes that method with the context from NativeManager.
 * When the class or method is absent, the fields stay null and initBugly logs and returns, so the
 * app runs on without the library. Failures thrown by the invocation are printed and swallowed.
 */
package com.jalsania.buglyWrap;

import android.content.Context;
import android.util.Log;

import com.jalsania.bridge.NativeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BuglyWrap {
    private static final String TAG = "BuglyWrap";

    private static final String BUGLY_CLASS = "com.tencent.bugly.crashreport.CrashReport";
    private static final String BUGLY_INIT_METHOD = "initCrashReport";

    /**
     * Both stay null if the lookup fails; if the class is found but the method is not, only
     * initBuglyMethod stays null.
     */
    private static Class buglyClass;
    private static Method initBuglyMethod;

    // 先使用反射获取类和方法
    static {
        // Runs once, on first use of the class; only the two lookup failures are caught.
        try {
            //查找bugly的class
            buglyClass = Class.forName(BUGLY_CLASS);
            //查找method， 形参是Context
            initBuglyMethod = buglyClass.getMethod(BUGLY_INIT_METHOD, Context.class);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "this is not buglyClass here!");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "there is no this method in the bugly");
            e.printStackTrace();
        }
    }

    public static void initBugly(String param) {
        Log.d(TAG, "initBuglyMethod : param = " + param);


        if (buglyClass == null) {
            Log.d(TAG, "Cannot find the buglyClass");
            return;
        }

        if (initBuglyMethod == null) {
            Log.d(TAG, "Cannot find the initBuglyMethod in the buglyclass");
            return;
        }


        // A null context ends the call before invoking, so initialisation is skipped rather than
        // failing.
        Context context = NativeManager.getContext();
        if (context == null) {
            Log.d(TAG, "context = null");
            return;
        }

        try {
            // For a static method, reflection ignores the receiver argument; an exception inside
            // the init method arrives wrapped in InvocationTargetException and is only printed.
            initBuglyMethod.invoke(buglyClass, NativeManager.getContext());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


}
