/*
 * Exercises BtJalnoVelManager the way a game joins it: sdkInit with an SDKInitInfo carrying the
 * game activity and an OnSDKListener, then login, role reports, payment, pages, logout and exit.
 * Each listener callback is appended to results as its name and code, and tests compare that list.
 * Two local HTTP servers are started once and kept in static fields. The SDK server checks
 * signatures through the login server's isSigned and records orders, events, request paths and
 * sessions. setUp points the app's URL settings at both servers, clears what the SDK server
 * recorded and builds a fresh game activity; tearDown calls sdkDestroy on the shared singleton.
 */
package com.garvobex.jalnovel.manager;

import static com.talnora.os.jp.EfunLoginTestSupport.launch;
import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static com.talnora.os.jp.EfunLoginTestSupport.setting;
import static com.talnora.os.jp.EfunLoginTestSupport.settle;
import static com.talnora.os.jp.EfunLoginTestSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.galratix.games.android.vending.billing.BillingTestSupport;
import com.galratix.games.android.vending.billing.app.dialog.ShortageDialog;
import com.galratix.games.android.vending.billing.service.DmmGamesReciboService;
import com.garvobex.jalnovel.common.utils.SdkContextUtil;
import com.garvobex.jalnovel.common.utils.FileUtil;
import com.garvobex.jalnovel.common.utils.ResourceUtil;
import com.garvobex.jalnovel.frame.activity.BrowserActivity;
import com.garvobex.jalnovel.frame.eneity.nettask.SessionRespData;
import com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.jalnovel.frame.listener.OnSDKListener;
import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.server.JalnoVelServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnora.dmm.EfunDmmProxy;
import com.talnora.dmm.bean.EfunDmmOrderBean;
import com.talnora.dmm.util.DmmBillingActivity;
import com.talnora.google.EfunFirebaseMessagingService;
import com.talnora.os.R;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.server.EfunLoginServer;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.zwfz.ProcessStartRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform SDK's jobs through BtJalnoVelManager as the game joins it (sdkInit with its activity
 * and listener, then the calls), against the SDK server and efun login server stand-ins.
 */
@RunWith(ProcessStartRunner.class)
public class BtJalnoVelManagerTest {
    private static EfunLoginServer efun;
    private static JalnoVelServer sdk;
    /**
     * Callbacks may arrive on other threads while the test thread polls, so the list must be safe
     * for concurrent appends and reads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private LoginResultInfo lastLogin;
    private Application app;
    private Activity game;
    /**
     * getInstance returns the manager that every test shares, which is why tearDown destroys it
     * after each test.
     */
    private final BtJalnoVelManager manager = BtJalnoVelManager.getInstance();

    private final OnSDKListener listener = new OnSDKListener() {
        public void onInit(int code, String msg) { results.add("init " + code); }
        public void onLogin(LoginResultInfo info, int code) { lastLogin = info; results.add("login " + code); }
        public void onLogout(int code, String msg) { results.add("logout " + code); }
        public void onPay(int code, String msg) { results.add("pay " + code); }
        public void onExit(int code, String msg) { results.add("exit " + code); }
    };

    @Before
    public void setUp() throws Exception {
        if (efun == null) {
            // Port 0 binds any free port. The null check starts both servers only on the first
            // setUp, and later tests reuse them through port().
            efun = EfunLoginServer.start(0);
            sdk = JalnoVelServer.start(0, efun::isSigned);
        }
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        // The preferred and spare login addresses both point at the same local server, so a
        // fallback to the spare address reaches it too.
        setting(app, "efunLoginPreferredUrl", "http://127.0.0.1:" + efun.port() + "/");
        setting(app, "efunLoginSpareUrl", "http://127.0.0.1:" + efun.port() + "/");
        setting(app, "efunPayPreferredUrl", "http://127.0.0.1:" + efun.port() + "/");
        // The SDK, payment and tracking settings all point at the SDK server, so orders and
        // tracked events end up in its recorded lists.
        for (String key : new String[]{"bt_one_server_url", "bt_yd_pay_url", "sdkSaServerUrl"}) {
            setting(app, key, base());
        }
        SaTrackManager.getInstance().init(app);
        // Clearing these lists lets tests count paths and read orders.get(0) knowing that only
        // this test's traffic is there.
        sdk.orders.clear();
        sdk.events.clear();
        sdk.paths.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        manager.sdkDestroy();
    }

    private static String base() {
        return "http://127.0.0.1:" + sdk.port();
    }

    private void init() throws Exception {
        SDKInitInfo info = new SDKInitInfo();
        info.setmCtx(game);
        BtJalnoVelManager.sdkInit(info, listener);
        // Waits for either outcome, so the failure test does not hang when init reports -1.
        runUntil(() -> results.contains("init 0") || results.contains("init -1"));
    }

    /** sdkLogin, then the guest login on the channel's screen. */
    private void login() throws Exception {
        results.clear();
        manager.sdkLogin();
        // launch returns the login screen that sdkLogin started. The latest AlertDialog is
        // accepted, and then the login container is clicked to take the guest login.
        Activity screen = launch(app);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.rl_login_container).performClick();
        // Returns once any login code arrives, whether success or failure.
        runUntil(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
    }

    private Intent nextStarted() {
        // Takes the next started activity off the application's queue and returns null when none
        // is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initOnceLoginGivesASessionLogoutAndExitReport() throws Exception {
        // Push has the token made at start (as the system hands it to the messaging service).
        Intent tokenService = shadowOf(app).getNextStartedService();
        Robolectric.buildService(EfunFirebaseMessagingService.class, tokenService).create().startCommand(0, 1);
        String token = EfunFirebaseMessagingService.getPushToken(app);
        init();
        // A second init still reports 0, but the path count below shows that the channel
        // definition was requested only once.
        init();
        assertEquals(List.of("init 0", "init 0"), results);
        assertEquals("the channel definition is fetched once", 1,
                sdk.paths.stream().filter(p -> p.endsWith("/common/getAppChannelDefine")).count());
        assertEquals(0, manager.checkSdkInit());

        login();
        assertEquals(List.of("login 0"), results);
        // The SDK server maps each session id it issued to a user id, so a non-empty mapping
        // proves the session came from it.
        String userId = sdk.sessions.get(lastLogin.btSessionId);
        assertTrue(userId != null && !userId.isEmpty());
        assertEquals(userId, manager.getCurrentUserId());
        assertEquals(8, lastLogin.platformId);
        // Registering the push device with the user happens in the background, so the test polls
        // until the login server shows the userId on the token.
        runUntil(() -> efun.pushDevice(token).containsKey("userId"));

        manager.sdkLogout();
        manager.sdkExit();
        // Logout and exit each report 0, and logout clears the current user id to an empty string.
        assertEquals(List.of("login 0", "logout 0", "exit 0"), results);
        assertEquals("", manager.getCurrentUserId());
        // Logout removes the userId from the push device registration, which is again polled.
        runUntil(() -> !efun.pushDevice(token).containsKey("userId"));
    }

    @Test
    public void rolesReachTheServerAndPayCreatesTheOrderThatACancelLeavesUnpaid() throws Exception {
        // The launcher has handed the DMM account over; the billing service is bound in the app's process.
        BillingTestSupport.server();
        // Links a billing account and binds the billing service's binder to bindService of
        // DmmGamesReciboService, so the channel's payment reaches the billing server.
        BillingTestSupport.link(app, "dmm-" + System.nanoTime(), "token-1");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DmmGamesReciboService.class), BillingTestSupport.bind(app).asBinder());
        init();
        // Init fills the proxy's account id in the background; paying needs it, so the test waits
        // for it.
        runUntil(() -> !EfunDmmProxy.getInstance().getDmmId().isEmpty());
        manager.sdkPay(payment());
        // Without a login, sdkPay reports -1 at once and the SDK server receives no order.
        assertEquals("no order without a login", List.of("init 0", "pay -1"), results);

        login();
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Aki");
        role.setRoleLevel(3);
        role.setServerId("s1");
        // Types 1 to 3 go to createRole, enterGame and upgradRole in that order. Each call sends
        // one tracked event carrying the role name, and the expected list fixes both event names
        // and order.
        for (int type = 1; type <= 3; type++) {
            role.setType(type);
            if (type == 1) manager.createRole(role);
            if (type == 2) manager.enterGame(role);
            if (type == 3) manager.upgradRole(role);
        }
        runUntil(() -> sdk.events.stream().filter(e -> e.getAsJsonObject("properties").has("roleName")).count() == 3);
        List<String> roleEvents = new CopyOnWriteArrayList<>();
        for (JsonObject event : sdk.events) {
            JsonObject props = event.getAsJsonObject("properties");
            if (props.has("roleName")) {
                assertEquals("Aki", props.get("roleName").getAsString());
                assertEquals(manager.getCurrentUserId(), props.get("userId").getAsString());
                roleEvents.add(event.get("event").getAsString() + ":" + props.get("type").getAsInt());
            }
        }
        assertEquals(List.of("create_role:1", "100013:2", "upgrade_role:3"), roleEvents);

        // The loop after this line drains activities left on the queue from login, so the next one
        // popped is the one the payment starts.
        results.clear();
        while (nextStarted() != null) ;
        role.setType(4);
        SDKPaymentInfo payment = payment();
        // The platform goods id is the billing server's product, so the channel payment asks for
        // an item it can sell.
        payment.setPlatformGoodsId(BillingTestSupport.PRODUCT);
        manager.sdkPay(payment, role);
        runUntil(() -> sdk.orders.size() == 1);
        JsonObject order = sdk.orders.get(0);
        // The order carries the money 6 and goods id gem60 from payment(), plus the role and user,
        // and stays "unpaid" until a payment completes.
        assertEquals(6.0, order.get("money").getAsDouble(), 0);
        assertEquals("gem60", order.get("goodsId").getAsString());
        assertEquals("Aki", order.get("roleName").getAsString());
        assertEquals(manager.getCurrentUserId(), order.get("userId").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());

        // The channel's DMM payment of that order: with no points the user cancels on the shortage.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        EfunDmmOrderBean bean = (EfunDmmOrderBean) started.getSerializableExtra(DmmBillingActivity.DMM_BILLING_INFO);
        assertEquals(BillingTestSupport.PRODUCT, bean.getProductId());
        // The billing bean's remark is the SDK order id, which ties the channel payment to the
        // order on the SDK server.
        assertEquals(order.get("orderId").getAsString(), bean.getRemark());
        DmmBillingActivity dmm = Robolectric.buildActivity(DmmBillingActivity.class, started).setup().get();
        // The billing activity starts the purchase through an IntentSender. The test unwraps the
        // pending intent from Robolectric's sender and launches it as the purchase screen.
        runUntil(() -> shadowOf(dmm).getLastIntentSenderRequest() != null);
        Activity purchase = BillingTestSupport.launch(
                ((RoboIntentSender) shadowOf(dmm).getLastIntentSenderRequest().intentSender).getPendingIntent());
        // The buyer has no points, so the shortage dialog shows; its negative button cancels the
        // purchase.
        BillingTestSupport.part(purchase, ShortageDialog.class, com.galratix.games.android.vending.billing.R.id.dmm_games_billing_dialog_parts_shortage)
                .findViewById(com.galratix.games.android.vending.billing.R.id.dmm_games_billing_dialog_shortage_negative).performClick();
        runUntil(purchase::isFinishing);
        // Hands the purchase screen's result back to the billing activity under the proxy's
        // request code, as the system would.
        shadowOf(dmm).callOnActivityResult(EfunDmmProxy.DMM_PAY_REQUEST_CODE,
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        runUntil(() -> !results.isEmpty());
        assertEquals(List.of("pay -1"), results);
        // The cancel reaches the game as "pay -1", and the order on the SDK server stays unpaid.
        assertEquals("unpaid", sdk.orders.get(0).get("status").getAsString());
    }

    private static SDKPaymentInfo payment() {
        // Builds the payment the tests use: 6 in money for goods "gem60" with rate 10, role "r1"
        // and the game's own order number.
        SDKPaymentInfo pay = new SDKPaymentInfo();
        pay.setRoleId("r1");
        pay.setMoney(6);
        pay.setGoodsId("gem60");
        pay.setProductName("60 gems");
        pay.setOutOrderNo("game-1");
        pay.setRate(10);
        return pay;
    }

    @Test
    public void pagesOpenInTheBrowserWhichRecoversAfterAnError() throws Exception {
        init();
        login();
        manager.showUserCenter();
        Intent centre = nextStarted();
        // The user centre opens the in-app browser, and its URL is built on the SDK server base
        // with game id 1001.
        assertEquals(base() + "/gameid/1001/index/index#/page-info", centre.getStringExtra(BrowserActivity.OPEN_URL));
        manager.showBBSpage();
        BrowserActivity bbs = Robolectric.buildActivity(BrowserActivity.class, nextStarted()).setup().get();
        WebView web = bbs.findViewById(ResourceUtil.getId(bbs, "webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(base() + "/gameid/1001/forum/loginForum/redirect?"));
        // Fetching the forum redirect straight from the SDK server shows that the URL signs in the
        // current user.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Signed in as " + manager.getCurrentUserId()));
        }

        // An error shows the error text; refresh loads the page again.
        View error = bbs.findViewById(ResourceUtil.getId(bbs, "bterrormsg"));
        // Error code -2 is passed in by hand; the client must show the error view in place of the
        // page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, error.getVisibility());
        bbs.findViewById(ResourceUtil.getId(bbs, "refresh")).performClick();
        // After the refresh click, the page start and full progress are played in by hand;
        // together they bring the web view back and hide the error view.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // The true flag sends the URL to an outside viewer as ACTION_VIEW, while false opens it in
        // BrowserActivity.
        manager.showWebBrowser(game, "https://example.org/news", true);
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/news", outside.getDataString());
        manager.showWebBrowser(game, "https://example.org/news", false);
        assertEquals("https://example.org/news", nextStarted().getStringExtra(BrowserActivity.OPEN_URL));
    }

    @Test
    public void anEventWithAReservedKeyIsDroppedOneWhoseKeyOnlyContainsOneIsSent() throws Exception {
        // The first event uses the reserved key "eventId"; the second uses "validity", which only
        // contains "id" inside it. The test waits for the second to arrive and then checks that
        // the first never did.
        SaTrackManager.sensorsTrack("reserved", Map.of("eventId", "1"), true);
        SaTrackManager.sensorsTrack("ordinary", Map.of("validity", "30"), true);
        runUntil(() -> sdk.events.stream().anyMatch(e -> e.get("event").getAsString().equals("ordinary")));
        assertTrue(sdk.events.stream().noneMatch(e -> e.get("event").getAsString().equals("reserved")));
    }

    @Test
    public void aSessionUserWithoutExtraArgumentsPrints() {
        // The user info has only userId, and toString must still list it.
        SessionRespData resp = new Gson().fromJson("{\"sessionId\":\"s1\",\"oneUserInfo\":{\"userId\":\"u1\"}}", SessionRespData.class);
        assertTrue(resp.oneUserInfo.toString().contains("userId=u1"));
    }

    @Test
    public void withNoActivityTheSdkGivesNone() {
        SdkContextUtil.getInstance().destroy();
        // After destroy, the context holder has no activity to give and returns null.
        assertNull(SdkContextUtil.getInstance().getActivity());
    }

    @Test
    public void aFileMadeInTheGameDirectoryIsFoundAgain() {
        // Storage permission and a mounted external state must both be in place before
        // FileUtil.init, or the game directory cannot be used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.init(app);
        File made = FileUtil.makeFileInGameDirectory("notes.txt");
        assertTrue(made.isFile());
        // A second call with the same name returns an equal File for the existing file.
        assertEquals(made, FileUtil.makeFileInGameDirectory("notes.txt"));
    }

    @Test
    public void deviceJsonIsFilled() throws Exception {
        init();
        // The device JSON holds the game package and SDK version; the tracking properties hold the
        // app id, the platform id and the game version code.
        JsonObject dev = new Gson().fromJson(manager.getDevJson(), JsonObject.class);
        assertEquals("com.talnora.zwfz", dev.get("gamepackageName").getAsString());
        assertEquals("2.13.3.5", dev.get("sdkVersion").getAsString());
        JsonObject sa = new Gson().fromJson(manager.getDeviceProperties(), JsonObject.class);
        assertEquals("1001", sa.get("dataAppId").getAsString());
        assertEquals("8", sa.get("platformId").getAsString());
        assertEquals("19", sa.get("gameVersionCode").getAsString());
    }

    @Test
    public void serverFailureARefusedOrCancelledLoginReportNonZero() throws Exception {
        String closed;
        // Binding a free port and closing it at once gives an address with nothing listening, so
        // requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        setting(app, "bt_one_server_url", closed);
        init();
        manager.sdkLogin();
        // With init failed, sdkLogin reports -1 straight away, and checkSdkInit returns -1.
        assertEquals(List.of("init -1", "login -1"), results);
        assertEquals(-1, manager.checkSdkInit());

        setting(app, "bt_one_server_url", base());
        results.clear();
        init();
        // A login the channel did not give (its token unknown to the login server) is refused.
        manager.sdkLogin();
        // The test invokes the login callback directly with an entity whose sign the login server
        // never issued, so the SDK server's isSigned check refuses it and login reports 1002.
        LoginResultEntity forged = new Gson().fromJson("{\"code\":\"1000\",\"userId\":\"10000001\",\"sign\":\"forged\"}", LoginResultEntity.class);
        ProxyManager.getInstance().getLoginCallback().onSuccess(forged);
        runUntil(() -> results.size() == 2);
        assertEquals(List.of("init 0", "login 1002"), results);

        // The login screen closed by Back.
        results.clear();
        manager.sdkLogin();
        ActivityController<EfunJpLoginActivity> screen = Robolectric.buildActivity(EfunJpLoginActivity.class, nextStarted()).setup();
        // Back on the login screen, followed by the rest of its lifecycle, reports -2.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(List.of("login -2"), results);

        // The SDK server down while the session is asked for.
        setting(app, "bt_one_server_url", closed);
        // The SDK server address is closed again before the session request, so the guest login
        // succeeds at the channel but reports -1.
        login();
        assertEquals(List.of("login -1"), results);
        settle();
        // No session on the SDK server maps to the current user id, except where that id is empty.
        assertTrue(sdk.sessions.values().stream().noneMatch(u -> u.equals(manager.getCurrentUserId()) && !u.isEmpty()));
    }
}
