package com.talnora.zwfz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as a person would: the manifest's launcher activity through the
 * real Application, then every activity the app starts. It prints each screen and what it shows,
 * answers permission requests (-Dstart.deny=true refuses them) and taps the button whose text is
 * given with -Dstart.tap=…. -Dstart.meta.KEY=VALUE sets a manifest meta-data value for the run.
 * -Dstart.engine='Class.method:json|…' then makes those engine calls on the last screen.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(ProcessStartRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean deny = Boolean.getBoolean("start.deny");
        String tap = System.getProperty("start.tap", "");
        android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("start.meta.")) {
                String value = System.getProperty(name);
                if (value.matches("-?\\d+")) {
                    meta.putInt(name.substring(11), Integer.parseInt(value));
                } else {
                    meta.putString(name.substring(11), value);
                }
            }
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity last = null;
        for (int screens = 0; next != null && screens < 20; screens++) {
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
                System.out.println("[start] intent outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Activity activity = open(target.activityInfo.name, next);
            last = activity;
            System.out.println("[screen] " + activity.getClass().getName()
                    + (next.getAction() != null ? " (action " + next.getAction() + ")" : ""));
            print(activity);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                int[] answers = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(answers, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                System.out.println("[permission] " + String.join(", ", request.requestedPermissions)
                        + (deny ? " refused" : " granted"));
                if (!deny) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
                print(activity);
            }
            View button = find(activity.getWindow().getDecorView(), tap);
            if (!tap.isEmpty() && button != null) {
                System.out.println("[tap] " + tap);
                button.performClick();
            }
            next = waitForNext(app, activity);
            if (activity.isFinishing()) {
                System.out.println("[finished] " + activity.getClass().getSimpleName());
            }
        }
        if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.println("[exit] the app ended its process");
        }
        for (String call : System.getProperty("start.engine", "").split("\\|")) {
            if (!call.isEmpty() && last != null) {
                engineCall(last, call.trim());
            }
        }
    }

    private static final String[] ENGINE_PACKAGES = {"com.jalsania.wrap.", "com.jalsania.unity.",
            "com.jalsania.unity.util.", "com.jalsania.android.webview.bridge.unity.", "com.jalsania.buglyWrap.", ""};

    /**
     * Calls an engine-facing static as the engine does ("Class.method:json"; a class of the engine
     * packages by its simple name), or posts json to the open web view's bridge as its page's
     * script does ("nativeBridge.postMessage:json"), then runs the app for a second. The engine
     * stand-in prints what it receives ([engine]).
     */
    private void engineCall(Activity activity, String call) throws Exception {
        int colon = call.indexOf(':');
        String target = colon < 0 ? call : call.substring(0, colon);
        String json = colon < 0 ? "" : call.substring(colon + 1);
        String className = target.substring(0, target.lastIndexOf('.'));
        String methodName = target.substring(target.lastIndexOf('.') + 1);
        Object result;
        try {
            if (className.equals("nativeBridge")) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                Object bridge = null;
                for (int i = 0; i < decor.getChildCount(); i++) {
                    if (decor.getChildAt(i) instanceof android.webkit.WebView) {
                        bridge = shadowOf((android.webkit.WebView) decor.getChildAt(i)).getJavascriptInterface("nativeBridge");
                    }
                }
                result = bridge == null ? "no web view is open" : bridge.getClass().getMethod(methodName, String.class).invoke(bridge, json);
            } else {
                Class<?> cls = null;
                for (String pkg : ENGINE_PACKAGES) {
                    try {
                        cls = Class.forName(pkg + className);
                        break;
                    } catch (ClassNotFoundException e) {
                        // the next package
                    }
                }
                if (cls == null) {
                    throw new ClassNotFoundException(className);
                }
                java.lang.reflect.Method method;
                try {
                    method = cls.getMethod(methodName, String.class);
                    result = method.invoke(null, json);
                } catch (NoSuchMethodException e) {
                    result = cls.getMethod(methodName).invoke(null);
                }
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            result = "fails: " + e.getCause();
        }
        System.out.println("[engine call] " + target + "(" + json + ")" + (result == null ? "" : " -> " + result));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the app, and the services it starts, until it opens another screen, ends, or shows
     * nothing new for five seconds; prints each change of what the screen shows.
     */
    @SuppressWarnings("unchecked")
    private Intent waitForNext(Application app, Activity activity) throws Exception {
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("[service] " + service.getComponent().getShortClassName());
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(
                        service.getComponent().getClassName()), service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            List<String> now = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), now);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), now);
            }
            if (!now.equals(shown)) {
                shown = now;
                quietUntil = System.currentTimeMillis() + 5000;
                System.out.println("[shows] " + String.join(" | ", now).replace("\n", " / "));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
            if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(String className, Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("    " + text.replace("\n", " / "));
        }
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
