/*
 * Drives JalnoVelWrap's static entry points the way the engine calls them, passing JSON strings.
 * The tests check both what each call returns and the results it sends back, read through
 * MainActivityTest.sent by key. setUp starts the game activity, waits for the init result and
 * clears queued activity starts, so every test begins with the SDK initialised and no leftover
 * intents. Tests that need an account use the login helper, which drives the channel's screen to a
 * guest login. Server-side effects are read from the JalnoVelServer's sessions, events and orders
 * collections.
 */
package com.jalsania.wrap;

import static com.jalsania.unity.MainActivityTest.sent;
import static com.talnora.os.jp.EfunLoginTestSupport.answerSignIn;
import static com.talnora.os.jp.EfunLoginTestSupport.launch;
import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.sdk.obblib.ObbTestSupport;
import com.garvobex.server.JalnoVelServer;
import com.google.gson.JsonObject;
import com.jalsania.unity.MainActivity;
import com.jalsania.unity.MainActivityTest;
import com.talnora.dmm.bean.EfunDmmOrderBean;
import com.talnora.dmm.util.DmmBillingActivity;
import com.talnora.line.LineApp;
import com.talnora.os.R;
import com.talnora.os.jp.ui.EfunJpLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/**
 * The platform SDK's calls as the engine makes them through JalnoVelWrap, with the game activity
 * running (it has initialised the SDK), against the SDK's server stand-ins on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class JalnoVelWrapTest {
    /**
     * A JSON fragment without braces, so tests can splice it into larger objects: "{" + ROLE + "}"
     * alone, or joined with the pay keys. upgradeRole's input replaces the exact text
     * "roleLevel":3 with "roleLevel":4, so that part of the fragment must keep its spacing and
     * value.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Aki\",\"serverId\":\"s1\",\"serverName\":\"One\","
            + "\"roleLevel\":3,\"roleCTime\":1700000000,\"loginTime\":\"1700000100\",\"lastLogoutTime\":\"1700000050\","
            + "\"registerTime\":1700000000";
    private Application app;
    private MainActivity game;
    private JalnoVelServer sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        game = MainActivityTest.startGame(app);
        sdk = MainActivityTest.sdkServer();
        // The init result arrives asynchronously. Waiting for it here keeps checkSdkInit and login
        // from racing the SDK's start.
        runUntil(() -> !sent("key_sdk_init").isEmpty());
        // Drops the activity starts made while the game started, so later reads of the next
        // started activity see only what a test itself triggered.
        shadowOf(app).clearNextStartedActivities();
    }

    /** login, then a guest login on the channel's screen. */
    private JSONObject login() throws Exception {
        JalnoVelWrap.login("");
        // The login call started the channel's login activity; launch hands back that screen so
        // the test can click in it.
        EfunJpLoginActivity screen = launch(app);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.rl_login_container).performClick();
        runUntil(() -> !sent("key_sdk_login").isEmpty());
        // Only the first login result is returned, so a second call in the same test would still
        // return the first login.
        return sent("key_sdk_login").get(0);
    }

    @Test
    public void loginBindPhoneAndLogout() throws Exception {
        JSONObject login = login();
        assertEquals(0, login.getInt("statusCode"));
        // The session id in the result maps, on the server, to the same user id the wrap now
        // reports, tying the client result to a server session.
        assertEquals(JalnoVelWrap.getCurrentUserId(""), sdk.sessions.get(login.getString("sessionId")));
        assertEquals(8, login.getInt("platformId"));
        // A guest login yields platform id 8 and user type "mac".
        assertEquals("mac", JalnoVelWrap.getUserType(""));

        JalnoVelWrap.bindPhone("");
        // the account types in their order: twitter, google, dmm, line
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        // Completes the chooser's sign-in as the account "carol", which gives statusCode 0. The
        // second bind answers null, so no account is chosen and the result is statusCode 1.
        answerSignIn("carol");
        runUntil(() -> !sent("key_sdk_bind_phone").isEmpty());
        assertEquals(0, sent("key_sdk_bind_phone").get(0).getInt("statusCode"));
        JalnoVelWrap.bindPhone("");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        answerSignIn(null);
        // The list already holds the first bind result, so the wait is for a size of 2 rather than
        // for a non-empty list.
        runUntil(() -> sent("key_sdk_bind_phone").size() == 2);
        assertEquals(1, sent("key_sdk_bind_phone").get(1).getInt("statusCode"));

        // Logout reports synchronously: its result is read right after the call without waiting,
        // and the current user id becomes the empty string.
        JalnoVelWrap.logout("");
        assertEquals(0, sent("key_sdk_logout").get(0).getInt("statusCode"));
        assertEquals("", JalnoVelWrap.getCurrentUserId(""));
    }

    @Test
    public void roleReportsReachTheServerAndPayMakesTheOrderForTheChannelsPayment() throws Exception {
        // The pay keys as a fragment, joined with ROLE inside one object. Every key here is read
        // by pay, as the missing payType case below shows.
        String pay = "\"callBackStr\":\"cb\",\"money\":6,\"payType\":1,\"moreCharge\":0,\"productName\":\"60 gems\","
                + "\"rate\":10,\"gameGold\":\"60\",\"goodsId\":\"gem60\",\"outOrderNo\":\"game-1\",\"coinsAmount\":60";
        JalnoVelWrap.pay("{" + ROLE + "," + pay + "}");
        runUntil(() -> !sent("key_sdk_pay").isEmpty());
        // Before any login, pay sends statusCode -1 and makes no server order; the final order
        // count of 1 confirms that.
        assertEquals("no order without a login", -1, sent("key_sdk_pay").get(0).getInt("statusCode"));

        login();
        JalnoVelWrap.createRole("{" + ROLE + "}");
        JalnoVelWrap.enterGame("{" + ROLE + ",\"vipLevel\":2}");
        JalnoVelWrap.upgradeRole("{" + ROLE.replace("\"roleLevel\":3", "\"roleLevel\":4") + "}");
        // createRole, enterGame and upgradeRole each send an event whose properties carry
        // roleName. Waiting for exactly 3 ensures all three reached the server before paying.
        runUntil(() -> sdk.events.stream().filter(e -> e.getAsJsonObject("properties").has("roleName")).count() == 3);

        // The login screen's activity starts are cleared so that the next started activity can
        // only be the billing one.
        shadowOf(app).clearNextStartedActivities();
        JalnoVelWrap.pay("{" + ROLE + "," + pay + "}");
        runUntil(() -> sdk.orders.size() == 1);
        JsonObject order = sdk.orders.get(0);
        assertEquals("gem60", order.get("goodsId").getAsString());
        // money is sent as the number 6 from the pay JSON and read back as 6.0.
        assertEquals(6.0, order.get("money").getAsDouble(), 0);
        assertEquals("Aki", order.get("roleName").getAsString());
        // the order goes on to the channel's (DMM) payment
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DmmBillingActivity.class.getName(), started.getComponent().getClassName());
        // The server's orderId travels as the remark of the EfunDmmOrderBean extra, which is how
        // the billing activity's result stays tied to this order.
        assertEquals(order.get("orderId").getAsString(),
                ((EfunDmmOrderBean) started.getSerializableExtra(DmmBillingActivity.DMM_BILLING_INFO)).getRemark());

        // a required key missing
        assertThrows(NullPointerException.class, () -> JalnoVelWrap.pay("{" + pay.replace("\"payType\":1,", "") + ",\"roleId\":\"r1\"}"));
        assertEquals(1, sdk.orders.size());
    }

    @Test
    public void deviceAndMetaDataQueries() throws Exception {
        // 0 is what checkSdkInit returns once setUp has seen the init result.
        assertEquals(0, JalnoVelWrap.checkSdkInit(""));
        assertEquals("com.talnora.zwfz", new JSONObject(JalnoVelWrap.getDevJson("")).getString("gamepackageName"));
        // The same game id "1001" appears as dataAppId here and from getGameId below.
        assertEquals("1001", new JSONObject(JalnoVelWrap.getDeviceProperties("")).getString("dataAppId"));
        assertEquals(8, JalnoVelWrap.getPlatformId(""));
        assertEquals("1001", JalnoVelWrap.getGameId(""));
        assertEquals(3, JalnoVelWrap.getRunningType(""));
        assertFalse(JalnoVelWrap.isAutomatorEnabled(""));
        assertFalse(JalnoVelWrap.isShowUserCenterButton(""));
        assertEquals("mobile", JalnoVelWrap.getNetworkInfo(""));
    }

    @Test
    public void shareUiLanguageTransitionAndExitInterception() throws Exception {
        // sharePlatform 2 routes the share to LineApp, which receives the title and url joined by
        // a newline as its first argument.
        JalnoVelWrap.share("{\"sharePlatform\":2,\"title\":\"Join me\",\"url\":\"https://game.example/invite\"}");
        runUntil(() -> !sent("key_sdk_share").isEmpty());
        assertEquals(0, sent("key_sdk_share").get(0).getInt("statusCode"));
        assertEquals("Join me\nhttps://game.example/invite", LineApp.received.get(0)[0]);

        JalnoVelWrap.showUi("{\"type\":1}");
        assertEquals(EfunJpLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // showUi reads type without a default, so an object without it throws.
        assertThrows(NullPointerException.class, () -> JalnoVelWrap.showUi("{}"));

        assertTrue(JalnoVelWrap.setLanguage("{\"language\":\"ja\"}"));
        assertEquals("ja", Locale.getDefault().getLanguage());
        // Unlike showUi, a missing language key makes setLanguage return false rather than throw.
        assertFalse(JalnoVelWrap.setLanguage("{}"));

        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The child count before showing is the index the overlay will take, since showTransition
        // appends it to the decor view.
        int shown = decor.getChildCount();
        JalnoVelWrap.showTransition("");
        ViewGroup overlay = (ViewGroup) decor.getChildAt(shown);
        // The overlay's first child is an ImageView holding a bitmap drawable.
        assertTrue(((ImageView) overlay.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        JalnoVelWrap.hideTransition("");
        // indexOfChild returns -1 once hideTransition has removed the overlay from the decor view.
        assertEquals(-1, decor.indexOfChild(overlay));

        JalnoVelWrap.interceptExit();
        // interceptExit reports synchronously, with no wait before reading its result.
        assertEquals(0, sent("key_intercept_exit").get(0).getInt("statusCode"));
        JalnoVelWrap.exit("");
        assertTrue(game.isFinishing());
    }

    @Test
    public void obbSizeAndDownload() throws Exception {
        // A zip with one entry is served, and the OBB is configured to expect exactly its length
        // in bytes.
        ObbTestSupport.served = ObbTestSupport.zip(false, "data/level1.txt", "first level");
        ObbTestSupport.configureObb(app, ObbTestSupport.served.length);
        // Before downloading, the size still to fetch is the whole file. After a successful
        // download it drops to 0.
        assertEquals(ObbTestSupport.served.length, JalnoVelWrap.getObbDownloadSize(""));
        JalnoVelWrap.downloadObb("");
        // The download runs under ObbTestSupport's own loop, so its runUntil is used here instead
        // of the login support's.
        ObbTestSupport.runUntil(app, () -> !sent("key_download_obb").isEmpty());
        assertEquals(0, sent("key_download_obb").get(0).getInt("statusCode"));
        assertEquals(0, JalnoVelWrap.getObbDownloadSize(""));
    }
}
