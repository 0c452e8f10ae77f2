package com.talnora.os.jp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.server.EfunLoginServer;
import com.talnora.service.login.entity.LoginResultEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the login-screen tests share: the login server stand-in on a loopback port (the settings
 * point at it), the game's login listener, opening the screens from their entry, the stand-in
 * sign-in dialog, and running the main looper until a condition holds.
 */
public class EfunLoginTestSupport {
    public static final List<LoginResultEntity> logins = new CopyOnWriteArrayList<>();
    private static EfunLoginServer server;

    /** Starts the server once per JVM, points the login settings at it and listens for logins. */
    public static void setUp(Application app) throws IOException {
        if (server == null) {
            server = EfunLoginServer.start(0);
        }
        // The tap-to-start pulse repeats (almost) endlessly: frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        logins.clear();
        ProxyManager.getInstance().setLoginCallback(logins::add);
        setting(app, "efunLoginPreferredUrl", base());
        setting(app, "efunLoginSpareUrl", base());
    }

    public static String base() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    public static void setting(Application app, String key, String value) {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString(key, value);
    }

    /** Starts the activity the entry asked for, as the system does, with its first screen shown. */
    public static EfunJpLoginActivity launch(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        EfunJpLoginActivity activity = Robolectric.buildActivity(EfunJpLoginActivity.class, intent).setup().get();
        step();
        return activity;
    }

    /** Answers the stand-in sign-in dialog: an account name and OK, or Cancel when null. */
    public static void answerSignIn(String account) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (account == null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        step();
        step();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what the main looper has due within 100 ms. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets answers that may come in settle, for checks that nothing happened. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A form POST to the login server, as another device or the game's own account screen makes it. */
    public static LoginAnswer post(String path, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), LoginAnswer.class);
        }
    }

    /** The fields of a server answer the tests read. */
    public static class LoginAnswer {
        public String code;
        public String userId;
        public String sign;
        public String inheritCode;
    }
}
