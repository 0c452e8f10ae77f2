/*
 * Starts MainActivity through the action the launch gate uses, then checks what the engine
 * received. startGame starts the two local servers once per process and points the login, pay and
 * SDK URL settings at them. It also initialises SaTrackManager, clears the engine's message log,
 * and asserts that the action resolves to MainActivity before building the activity. Tests read
 * the engine's messages through sent(), which parses each logged line after its first space as
 * JSON and filters it by msgkey. startGame, sdkServer and sent are public and static so that other
 * tests can use them.
 */
package com.jalsania.unity;

import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static com.talnora.os.jp.EfunLoginTestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.server.JalnoVelServer;
import com.jalsania.wrap.KeyboardUtilWrap;
import com.jalsania.wrap.PermissionUtilWrap;
import com.jalsania.wrap.ViewUtilWrap;
import com.talnora.server.EfunLoginServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game activity as the launch gate starts it (action com.belravel.action.main): the engine
 * view, the SDK's init message, the key-up relay and the answers to the engine's permission
 * requests, read from what the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static, so both servers outlive a single test; they are started by the first startGame call
     * and reused after that.
     */
    private static EfunLoginServer efun;
    private static JalnoVelServer sdk;
    private Application app;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        game = startGame(app);
    }

    /**
     * Starts the game activity as the launch gate does, with the SDK's servers (the efun login
     * server and the platform SDK's) on this machine.
     */
    public static MainActivity startGame(Application app) throws Exception {
        if (efun == null) {
            // start(0) runs only once per process; the ports in use are read back through port()
            // when the settings are written.
            efun = EfunLoginServer.start(0);
            // The SDK server is handed the login server's isSigned as a method reference.
            sdk = JalnoVelServer.start(0, efun::isSigned);
        }
        // Frames stay paused until a test turns them back on, as the key-up test does to let the
        // window lay out.
        ShadowChoreographer.setPaused(true);
        setting(app, "efunLoginPreferredUrl", "http://127.0.0.1:" + efun.port() + "/");
        setting(app, "efunLoginSpareUrl", "http://127.0.0.1:" + efun.port() + "/");
        setting(app, "efunPayPreferredUrl", "http://127.0.0.1:" + efun.port() + "/");
        // The three SDK URL settings all point at the SDK server, with no trailing slash, where
        // the efun URLs above end in "/".
        for (String key : new String[]{"bt_one_server_url", "bt_yd_pay_url", "sdkSaServerUrl"}) {
            setting(app, key, "http://127.0.0.1:" + sdk.port());
        }
        SaTrackManager.getInstance().init(app);
        // Cleared before the activity is built, so sent() only returns messages from this start.
        UnityPlayer.messages.clear();
        Intent start = new Intent("com.belravel.action.main").setPackage(app.getPackageName());
        // Resolves the action first, so the manifest mapping is asserted before the activity is
        // built from the same intent.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
        // setup() runs the activity through its creation, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    public static JalnoVelServer sdkServer() {
        return sdk;
    }

    @Test
    public void hostsTheEngineViewAndReportsTheSdkInit() throws Exception {
        // The init message is waited for rather than read straight away; a statusCode of 0 is
        // expected.
        runUntil(() -> !sent("key_sdk_init").isEmpty());
        assertEquals(0, sent("key_sdk_init").get(0).getInt("statusCode"));
        // The engine view is taken as the first child of the content frame.
        UnityPlayer view = (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(game, UnityPlayer.currentActivity);
        // FLAG_KEEP_SCREEN_ON is tested as a single bit in the window flags.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the engine sizes its view
        ViewUtilWrap.setLayoutParam("{\"width\":200,\"height\":100}");
        assertEquals(200, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
    }

    @Test
    public void keyUpIsRelayedAndBackDoesNotEndTheGame() throws Exception {
        // Both the down and the up event of Back are sent. Only the up is expected as
        // key_on_key_up with its keyCode, and Back must leave the activity running.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(KeyEvent.KEYCODE_BACK, sent("key_on_key_up").get(0).getInt("keyCode"));
        assertFalse(game.isFinishing());

        // with the keyboard open (the visible frame half the window) keys stay with it
        ShadowChoreographer.setPaused(false);
        // A display height of half the decor's height makes the visible frame half the window.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setHeight(game.getWindow().getDecorView().getHeight() / 2);
        // the next frame lays the window out and the keyboard is seen; the delayed flag follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The isOpen field is read with get() and compared with the Boolean true.
        assertEquals(true, sent("key_keyboard_visibility").get(0).get("isOpen"));
        // Idles for getDelay() ms so the delayed keyboard flag has caught up before Enter is
        // released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KeyboardUtilWrap.getDelay()));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Still one key_on_key_up: the Enter release with the keyboard open was not relayed.
        assertEquals(1, sent("key_on_key_up").size());
    }

    @Test
    public void theAnswerToAnEnginePermissionRequestReachesTheEngine() throws Exception {
        // Permissions are given as short names without the "android.permission." prefix, comma
        // separated, with requestCode 5.
        PermissionUtilWrap.requestPermission("{\"permission\":\"CAMERA,RECORD_AUDIO\",\"requestCode\":5}");
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Only CAMERA is granted in the app, and the result array says granted then denied,
        // matching the request order.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        game.onRequestPermissionsResult(5, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        List<JSONObject> results = sent("key_permission_result");
        // One result per permission, in request order: statusCode 0 for granted, -1 for denied,
        // each with requestCode 5.
        assertEquals(2, results.size());
        assertEquals("CAMERA", results.get(0).getString("permission"));
        assertEquals(0, results.get(0).getInt("statusCode"));
        assertEquals("RECORD_AUDIO", results.get(1).getString("permission"));
        assertEquals(-1, results.get(1).getInt("statusCode"));
        assertEquals(5, results.get(1).getInt("requestCode"));
    }

    /** The messages with that msgkey the engine received, oldest first. */
    public static List<JSONObject> sent(String msgkey) {
        List<JSONObject> found = new ArrayList<>();
        // Holds the list's monitor while iterating over it.
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                try {
                    // The text after the first space is parsed as JSON; with no space, indexOf
                    // gives -1 and the whole line is parsed.
                    JSONObject message = new JSONObject(line.substring(line.indexOf(' ') + 1));
                    if (msgkey.equals(message.optString("msgkey"))) {
                        found.add(message);
                    }
                } catch (org.json.JSONException e) {
                    // A line that is not JSON fails the test, with the line as the message.
                    throw new AssertionError(line, e);
                }
            }
        }
        return found;
    }
}
