/*
 * Calls the engine-facing static wrappers directly while a UnityPlayerActivity is running. Each is
 * checked by its return value or by the messages UnityPlayer recorded. setUp clears the recorded
 * messages before building the activity, so each test's sent() lookups start empty. Robolectric
 * shadows supply the system state: memory, file-system stats, storage state, network callbacks,
 * display height, vibrator, audio volume and window insets. Work that a wrapper posts to the main
 * thread is run by idling the main looper before the checks. awaitMessage polls for replies that
 * are not there after a single idle.
 */
package com.jalsania.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.android.webview.bridge.web.WebViewBridge;
import com.jalsania.unity.ManifestUtilWrap;
import com.jalsania.unity.util.NetworkUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The statics the engine calls, with the game activity of the engine export running: each answers
 * with its value or with a message the engine stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineWrapsTest {
    private Activity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void metaDataQueriesAnswerFromTheManifestAndAMissingKeyFails() {
        // Each query takes a JSON object with a "key". A missing int key answers -1, and a string
        // query with no "key" field throws NullPointerException.
        assertEquals(1001, ManifestUtilWrap.getIntMetaData("{\"key\":\"garvobexId\"}"));
        assertEquals(-1, ManifestUtilWrap.getIntMetaData("{\"key\":\"noSuchKey\"}"));
        assertTrue(ManifestUtilWrap.getBooleanMetaData("{\"key\":\"btCrashHandleEnable\"}"));
        assertEquals("http://127.0.0.1:18082/", ManifestUtilWrap.getStringMetaData("{\"key\":\"btObbDownloadUrl\"}"));
        assertThrows(NullPointerException.class, () -> ManifestUtilWrap.getStringMetaData("{}"));
    }

    @Test
    public void memoryStorageAndNetworkQueries() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1_500_000_000L;
        memory.totalMem = 4_000_000_000L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The memory query takes "" as its argument and answers a JSON string with the shadow's
        // availMem and totalMem.
        JSONObject info = new JSONObject(MemoryUtilWrap.getMemoryInfo(""));
        assertEquals(1_500_000_000L, info.getLong("availMem"));
        assertEquals(4_000_000_000L, info.getLong("totalMem"));

        // registerStats takes total, free and available block counts. Internal has 1000 total and
        // 300 available, so the expected sizes are 1000 and 300 times BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 100, 50);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, StorageWrap.getTotalInternalSize(""));
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, StorageWrap.getAvailableInternalSize(""));
        assertEquals(2000L * ShadowStatFs.BLOCK_SIZE, StorageWrap.getTotalExternalSize(""));
        // Available external uses the third count, 50, not the free count of 100.
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, StorageWrap.getAvailableExternalSize(""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // A read-only mount counts as no card; MEDIA_MOUNTED is needed for true.
        assertFalse(StorageWrap.isSdCardExist(""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageWrap.isSdCardExist(""));

        // the engine registers for network changes; the system then reports the default network
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Registering makes the shadow ConnectivityManager hold the callbacks that the loops below
        // invoke by hand.
        NetworkUtil.registerNetworkCallback(activity);
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(network, wifi);
        // Every registered callback is told the network is available. The wifi capability set just
        // before makes the type NETWORK_TYPE_WIFI.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        assertEquals(NetworkUtil.NETWORK_TYPE_WIFI, NetworkUtilWrap.getCurrentNetworkType());
        // onLost for the same network returns the type to NETWORK_TYPE_DISCONNECT.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        assertEquals(NetworkUtil.NETWORK_TYPE_DISCONNECT, NetworkUtilWrap.getCurrentNetworkType());
    }

    @Test
    public void keyboardOpeningAndClosingReachTheEngineAndTheDelayedFlagFollows() throws Exception {
        KeyboardUtilWrap.registerKeyboardVivibility(activity);
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // the keyboard covers the lower part of the window: the visible frame shrinks
        display.setHeight(height / 2);
        // Dispatching the global layout by hand runs the registered listener at once, without
        // waiting for a frame.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(true, sent("key_keyboard_visibility").get(0).get("isOpen"));
        assertTrue(KeyboardUtilWrap.isKeyboardOpen(""));
        // Right after opening, the delayed flag is still false. It turns true only after
        // getDelay() ms of main-looper time.
        assertFalse(KeyboardUtilWrap.isKeyboardOpenDelay(""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(KeyboardUtilWrap.getDelay()));
        assertTrue(KeyboardUtilWrap.isKeyboardOpenDelay(""));

        display.setHeight(height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // The second message on the same key reports the keyboard closed once the height is
        // restored.
        assertEquals(false, sent("key_keyboard_visibility").get(1).get("isOpen"));
        assertFalse(KeyboardUtilWrap.isKeyboardOpen(""));
    }

    @Test
    public void brightnessVibrationAndVolume() throws Exception {
        // Brightness 20 on the engine's scale shows in the window as 0.2, i.e. the value divided
        // by 100.
        ScreenUtilWrap.setScreenBrightness("{\"brightness\":20}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ScreenUtilWrap.getScreenBrightness(""));
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // The value under "seconds" reaches the vibrator as 300 milliseconds, and vibrate answers
        // true.
        assertTrue(VibratorUtilWrap.vibrate("{\"seconds\":300,\"amplitude\":100}"));
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        // no duration: nothing vibrates
        assertFalse(VibratorUtilWrap.vibrate("{\"amplitude\":100}"));

        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Volume is 3 before registering and 5 after, so the message must carry the change made
        // while registered.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        VolumeUtilWrap.registerVolumeChangeReceiver(activity);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume setting's URI is notified by hand and the looper idled. One message with
        // volume 5 is then expected.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, sent("key_sdk_volume_changed").get(0).getInt("volume"));
        assertEquals(5, VolumeUtilWrap.getCurrentVolume(""));
        VolumeUtilWrap.unregisterVolumeChangeReceiver(activity);
    }

    @Test
    public void safeAreaIsTheScreenLessTheCutoutOnBothSides() throws Exception {
        ViewUtilWrap.initViewUtils();
        // a cutout 30 px at the left and 10 px at the right of the window, 24 px at the top
        Object viewRoot = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        // Writes the cutout into the view root's mLastWindowInsets through reflection, then idles
        // the looper before the query.
        ReflectionHelpers.setField(viewRoot, "mLastWindowInsets", new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(30, 24, 10, 0), null, null, null, null)).build());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject area = new JSONObject(ViewUtilWrap.getSafeArea(""));
        Display display = activity.getWindowManager().getDefaultDisplay();
        // x is the left inset, 30, and y the top, 24. The width loses left plus right (30 + 10 =
        // 40). The height loses only the top 24, since the bottom inset is 0.
        assertEquals(30, area.getInt("x"));
        assertEquals(24, area.getInt("y"));
        assertEquals(display.getWidth() - 40, area.getInt("width"));
        assertEquals(display.getHeight() - 24, area.getInt("height"));
    }

    @Test
    public void ipv6LookupAnswersTheAddressOfANameOnThisMachineOrFails() throws Exception {
        // The answer comes back as an onReceiveAvailableIP message rather than a return value, so
        // awaitMessage polls for it; "localhost" is expected as 127.0.0.1.
        IPv6SupportWrap.adaptIPv6("{\"address\":\"localhost\"}");
        JSONObject found = awaitMessage("onReceiveAvailableIP");
        assertEquals(0, found.getInt("statusCode"));
        assertEquals("127.0.0.1", found.getString("address"));

        // Cleared so the second wait sees only the failing lookup's message.
        UnityPlayer.messages.clear();
        IPv6SupportWrap.adaptIPv6("{\"address\":\"no-such-host.invalid\"}");
        JSONObject failed = awaitMessage("onReceiveAvailableIP");
        // A name under .invalid does not resolve, so the expected message has statusCode -1 and no
        // address field.
        assertEquals(-1, failed.getInt("statusCode"));
        assertFalse(failed.has("address"));
    }

    @Test
    public void permissionCheckAndARequestForWhatIsGrantedAnswersAtOnce() throws Exception {
        // The check is false while neither of the listed permissions is granted.
        assertFalse(PermissionUtilWrap.checkPermission("{\"permission\":\"CAMERA,RECORD_AUDIO\"}"));
        PermissionUtilWrap.requestPermission("{\"permission\":\"CAMERA\",\"requestCode\":7,\"rational\":\"photos\"}");
        // Not granted: the system request goes out with the full permission name and code 7, and
        // no result message is sent yet.
        assertTrue(sent("key_permission_result").isEmpty());
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        assertTrue(PermissionUtilWrap.checkPermission("{\"permission\":\"CAMERA,RECORD_AUDIO\"}"));
        // With both granted, the request answers at once with one message carrying the same comma
        // list, code 8 and statusCode 0.
        PermissionUtilWrap.requestPermission("{\"permission\":\"CAMERA,RECORD_AUDIO\",\"requestCode\":8}");
        JSONObject result = sent("key_permission_result").get(0);
        assertEquals(8, result.getInt("requestCode"));
        assertEquals("CAMERA,RECORD_AUDIO", result.getString("permission"));
        assertEquals(0, result.getInt("statusCode"));
    }

    @Test
    public void webViewOpensRelaysThePageActionsIsCalledBackAndCloses() throws Exception {
        // The first open gives an https URL and a frame. The second, with a file URL, leaves the
        // last decor child showing the first URL.
        UnityWebBridge.openWebView("{\"url\":\"https://127.0.0.1:8/notice.html\",\"x\":10,\"y\":20,\"width\":300,\"height\":200}");
        UnityWebBridge.openWebView("{\"url\":\"file:///sdcard/notice.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        WebView webView = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(UnityWebBridge.TAG, webView.getTag());
        assertEquals("https://127.0.0.1:8/notice.html", shadowOf(webView).getLastLoadedUrl());
        // The frame's y becomes the WebView's top margin.
        assertEquals(20, ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);

        // what the page's script posts through window.nativeBridge
        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface("nativeBridge");
        // A get becomes key_webview_get_action with target and callback. A post becomes
        // key_webview_post_action and keeps its other fields, such as score. The unknown action
        // sends nothing, so two messages in all.
        bridge.postMessage("{\"_action\":\"get\",\"_target\":\"userInfo\",\"_cb\":\"onUser\"}");
        bridge.postMessage("{\"_action\":\"post\",\"_target\":\"score\",\"_cb\":\"onSaved\",\"score\":\"42\"}");
        bridge.postMessage("{\"_action\":\"unknown\",\"_target\":\"x\"}");
        JSONObject get = sent("key_webview_get_action").get(0);
        assertEquals("userInfo", get.getString("target"));
        assertEquals("onUser", get.getString("callback"));
        JSONObject post = sent("key_webview_post_action").get(0);
        assertEquals("score", post.getString("target"));
        assertEquals("42", post.getString("score"));
        assertEquals(2, UnityPlayer.messages.size());

        // paramJson is handed to the named callback as one quoted string argument, giving
        // onUser("{\"name\":\"ann\"}").
        UnityWebBridge.callbackWebView("{\"callback\":\"onUser\",\"paramJson\":\"{\\\"name\\\":\\\"ann\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onUser(\"{\\\"name\\\":\\\"ann\\\"}\")", shadowOf(webView).getLastEvaluatedJavascript());

        // A call to openLink starts an activity with the given url as its data.
        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"openLink\",\"url\":\"https://example.invalid/help\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.invalid/help", shadowOf(activity).getNextStartedActivity().getDataString());
        // A call to close removes the WebView from the decor, so its index becomes -1.
        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"close\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, decor.indexOfChild(webView));

        // closeWebView from the engine likewise leaves no WebView among the decor's children.
        UnityWebBridge.openWebView("{\"url\":\"https://127.0.0.1:9/other.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        UnityWebBridge.closeWebView("");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < decor.getChildCount(); i++) {
            assertFalse(decor.getChildAt(i) instanceof WebView);
        }
    }

    @Test
    public void theBridgeOpensOnlyHttpsAndAnswersOnlyThePageOfTheOpenedOrigin() throws Exception {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // An http URL adds no view, so the child count stays the same.
        UnityWebBridge.openWebView("{\"url\":\"http://127.0.0.1:8/notice.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, decor.getChildCount());

        UnityWebBridge.openWebView("{\"url\":\"https://127.0.0.1:8/notice.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        WebViewBridge bridge = (WebViewBridge) shadowOf(webView).getJavascriptInterface("nativeBridge");
        // the page goes on to another site, whose script posts; then back to a page of the opened site
        webView.loadUrl("https://other.invalid/page.html");
        bridge.postMessage("{\"_action\":\"get\",\"_target\":\"userInfo\",\"_cb\":\"onUser\"}");
        webView.loadUrl("https://127.0.0.1:8/next.html");
        bridge.postMessage("{\"_action\":\"post\",\"_target\":\"score\",\"_cb\":\"onSaved\"}");
        // Only the post made after returning to the opened origin (host and port 8) reaches the
        // engine; the get posted from the other site is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("key_webview_get_action").isEmpty());
        assertEquals("score", sent("key_webview_post_action").get(0).getString("target"));
    }

    /** The messages with that msgkey the engine received, oldest first. */
    static List<JSONObject> sent(String msgkey) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String line : UnityPlayer.messages) {
                JSONObject message = new JSONObject(line.substring(line.indexOf(' ') + 1));
                if (msgkey.equals(message.optString("msgkey"))) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    private static JSONObject awaitMessage(String msgkey) throws Exception {
        // Polls up to 500 times, each time sleeping 10 ms and idling the main looper, about 5 s in
        // all. If nothing came, get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && sent(msgkey).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sent(msgkey).get(0);
    }
}
