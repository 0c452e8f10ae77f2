package com.talnora.zwfz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.games.android.linkage.app.ExternalLinkageActivity;
import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.galratix.games.android.vending.billing.service.DmmGamesReciboService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app under Robolectric as a person would: the manifest's launcher activity through the
 * real Application (or, with -Dstart.link=OPENID,TOKEN, the linkage activity with the DMM account, as
 * the DMM launcher does), then plays the system's part: it opens every activity the app starts and
 * prints it with what it and its showing dialogs show, answers permission requests (-Dstart.deny=true
 * refuses them), runs started services, hands the app's bind of its billing service that service's
 * binder, destroys a screen that finishes (the one below resumes) and gives its result to the screen
 * that asked for it (an intent sender too). -Dstart.tap='a|b|…' is used in order, each once what
 * shows has settled and shows its target (the engine's screen takes none, its dialogs do): the view
 * or dialog button or list item with that text, #name the view with that id, =TEXT types TEXT into
 * the shown text field, :back the back key.
 * -Dstart.meta.KEY=VALUE sets a manifest meta-data value for the run.
 * -Dstart.engine='Class.method:json|…' then makes those engine calls on the screen in front, the app
 * followed after each. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(ProcessStartRunner.class)
public class StartApp {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** An open screen and the screen that asked for its result (null: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen asker;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Screen asker, int requestCode) {
            this.controller = controller;
            this.asker = asker;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private Application app;
    private boolean deny;
    private Intent billingBind;
    private final Deque<String> taps = new ArrayDeque<>();
    private final List<Screen> screens = new ArrayList<>();
    private final Set<Object> handled = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toasts;
    /** The intent of each intent sender fired, and the screen that fired it. */
    private final Map<Intent, Screen> senders = new HashMap<>();
    private final Map<View, String> pages = new IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames run as the clock moves on, as on a device (the login screen's pulse repeats endlessly).
        ShadowChoreographer.setPaused(true);
        deny = Boolean.getBoolean("start.deny");
        for (String tap : System.getProperty("start.tap", "").split("\\|")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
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
        // The app binds its own billing service: the bind reaches that service's binder.
        billingBind = new Intent(app, DmmGamesReciboService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingBind, billingBind.getComponent(),
                Robolectric.buildService(DmmGamesReciboService.class, billingBind).create().get().onBind(billingBind));
        // The system shows the app's icon (the purchase screen does); Robolectric's package manager loads none.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));

        String link = System.getProperty("start.link", "");
        Intent first = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (!link.isEmpty()) {
            String[] account = link.split(",", 2);
            first = new Intent(app, ExternalLinkageActivity.class).putExtra("dmm_games_open_id", account[0])
                    .putExtra("dmm_games_access_token", account.length > 1 ? account[1] : "");
        }
        open(first, null, -1);
        follow();
        for (String call : System.getProperty("start.engine", "").split("\\|")) {
            if (ended()) {
                System.out.println("[exit] the app ended its process");
                return;
            }
            if (!call.isEmpty() && !screens.isEmpty()) {
                engineCall(top().activity(), call.trim());
                follow();
            }
        }
        for (String tap : taps) {
            System.out.println("[tap] " + tap + ": not shown");
        }
    }

    private static final String[] ENGINE_PACKAGES = {"com.jalsania.wrap.", "com.jalsania.unity.",
            "com.jalsania.unity.util.", "com.jalsania.android.webview.bridge.unity.", "com.jalsania.buglyWrap.", ""};

    /**
     * Calls an engine-facing static as the engine does ("Class.method:json"; a class of the engine
     * packages by its simple name), or posts json to the open web view's bridge as its page's
     * script does ("nativeBridge.postMessage:json"). The engine stand-in prints what it receives
     * ([engine]).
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
    }

    /**
     * Runs the app, and plays the system's part, until it shows nothing new for five seconds or
     * ends its process; prints each change of what the screen in front shows, and makes the next
     * tap once what shows has settled for half a second.
     */
    private void follow() throws Exception {
        String shown = shows();
        long settled = System.currentTimeMillis();
        long quietUntil = settled + 5000;
        while (System.currentTimeMillis() < quietUntil && !ended()) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            boolean moved = playSystem();
            String now = shows();
            if (moved || !now.equals(shown)) {
                if (!moved) {
                    System.out.println("[shows] " + (now.isEmpty() ? "(nothing)" : now));
                }
                shown = now;
                settled = System.currentTimeMillis();
                quietUntil = settled + 5000;
            } else if (!taps.isEmpty() && System.currentTimeMillis() - settled > 500 && tap(taps.peek())) {
                taps.poll();
                settled = System.currentTimeMillis();
                quietUntil = settled + 5000;
            }
        }
    }

    private static boolean ended() {
        return org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /** Starts each service the app started; a bind of the billing service is answered by its binder. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.filterEquals(billingBind)) {
                System.out.println("[bind] " + service.getComponent().getShortClassName());
                continue;
            }
            System.out.println("[service] " + service.getComponent().getShortClassName());
            Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(
                    service.getComponent().getClassName()), service).create().startCommand(0, 1);
        }
    }

    /**
     * The system's part: answers permission requests, opens the activities the app started (an
     * intent sender's too), destroys finished screens and hands results back. True when the
     * screens changed.
     */
    private boolean playSystem() {
        boolean moved = false;
        for (Screen screen : new ArrayList<>(screens)) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.activity()).getLastRequestedPermission();
            if (request != null && handled.add(request)) {
                int[] answers = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(answers, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                System.out.println("[permission] " + String.join(", ", request.requestedPermissions)
                        + (deny ? " refused" : " granted"));
                if (!deny) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                screen.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
            }
            ShadowActivity.IntentSenderRequest sender = shadowOf(screen.activity()).getLastIntentSenderRequest();
            if (sender != null && handled.add(sender)) {
                senders.put(shadowOf(((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent(), screen);
            }
        }
        // Started together, they open in the order the app started them.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        if (!screens.isEmpty()) {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
        }
        for (ShadowActivity.IntentForResult next : started) {
            if (REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                continue;
            }
            Screen asker = next.requestCode >= 0 ? top() : null;
            int requestCode = next.requestCode;
            // An intent sender's start: its result goes to the screen that fired it.
            for (Intent sent : new ArrayList<>(senders.keySet())) {
                if (sent.filterEquals(next.intent)) {
                    asker = senders.remove(sent);
                    requestCode = shadowOf(asker.activity()).getLastIntentSenderRequest().requestCode;
                }
            }
            open(next.intent, asker, requestCode);
            moved = true;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).activity().isFinishing()) {
                close(screens.get(i));
                moved = true;
            }
        }
        for (View window : windows()) {
            pages(window);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen asker, int requestCode) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
            System.out.println("[start] intent outside the app: " + intent);
            return;
        }
        if (!screens.isEmpty() && top().resumed) {
            top().controller.pause();
            top().resumed = false;
        }
        System.out.println("[screen] " + target.activityInfo.name
                + (intent.getAction() != null ? " (action " + intent.getAction() + ")" : ""));
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
            screens.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), asker, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String shown = shows();
        if (!shown.isEmpty()) {
            System.out.println("    " + shown);
        }
    }

    /** A finished screen: its result goes to the screen that asked, the one below resumes, it is destroyed. */
    private void close(Screen screen) {
        System.out.println("[finished] " + screen.activity().getClass().getSimpleName());
        boolean wasTop = screen == top();
        screens.remove(screen);
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (screen.asker != null && screens.contains(screen.asker)) {
            shadowOf(screen.asker.activity()).callOnActivityResult(screen.requestCode,
                    shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
        }
        if (wasTop && !screens.isEmpty() && !top().resumed && !top().activity().isFinishing()) {
            top().controller.resume();
            top().resumed = true;
        }
        screen.controller.stop().destroy();
    }

    private Screen top() {
        return screens.get(screens.size() - 1);
    }

    /** The windows in front: the dialogs the top screen shows, the latest first, then the screen. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (screens.isEmpty()) {
            return windows;
        }
        Activity front = top().activity();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == front) {
                windows.add(0, dialog.getWindow().getDecorView());
            }
        }
        windows.add(front.getWindow().getDecorView());
        return windows;
    }

    /** What the screen in front and its dialogs show. */
    private String shows() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collect(windows.get(i), texts);
        }
        return String.join(" | ", texts).replace("\n", " / ");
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

    /** Prints each page a web view is asked to load (Robolectric's web view fetches none). */
    private void pages(View view) {
        if (view instanceof android.webkit.WebView) {
            String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(view, url))) {
                System.out.println("[web] " + url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Makes the tap on the first window in front that shows its target; false when none does. The
     * engine's own screen takes no taps (its input is -Dstart.engine), its dialogs do.
     */
    private boolean tap(String tap) {
        for (View window : windows()) {
            View target;
            if (window == top().activity().getWindow().getDecorView() && top().activity() instanceof UnityPlayerActivity) {
                continue;
            }
            if (tap.equals(":back")) {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                window.dispatchKeyEvent(down);
                window.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
            } else if (tap.startsWith("=")) {
                target = find(window, v -> v instanceof EditText);
                if (target == null) {
                    continue;
                }
                ((EditText) target).setText(tap.substring(1));
            } else if (tap.startsWith("#")) {
                int id = app.getResources().getIdentifier(tap.substring(1), "id", app.getPackageName());
                target = find(window, v -> id != 0 && v.getId() == id);
                if (target == null) {
                    continue;
                }
                target.performClick();
            } else {
                target = find(window, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(tap));
                if (target == null) {
                    continue;
                }
                click(target);
            }
            System.out.println("[tap] " + tap);
            return true;
        }
        return false;
    }

    /** Clicks the view, or the item of a list it belongs to, or its nearest parent that takes clicks. */
    private void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private View find(View view, java.util.function.Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
