/*
 * Drives the EfunSdkManager singleton with the game activity in front and a login server on this
 * machine. setUp prepares the support settings, starts the activity and clears its recorded
 * starts, so each test sees only the activities its own calls open. login() reaches a logged-in
 * state through RequestManager, as the screens do, and returns the single success. openedScreen()
 * builds whatever screen the manager asked to start. The tests cover the screen for each UI type,
 * the login type and inherit code after guest and third-party logins, and a bind followed by an
 * unbind.
 */
package com.garvobex.jalnovel.manager.efun;

import static com.talnora.os.jp.EfunLoginTestSupport.answerSignIn;
import static com.talnora.os.jp.EfunLoginTestSupport.post;
import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static com.talnora.os.jp.EfunLoginTestSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.talnora.os.R;
import com.talnora.os.jp.EfunLoginTestSupport;
import com.talnora.os.jp.callback.EfunThirdLoginCallback;
import com.talnora.os.jp.control.RequestManager;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.service.login.entity.LoginResultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's efun calls, with the game's activity in front, against the login server stand-in:
 * the screens, the login type, the inherit code, bind and unbind of the current account.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunSdkManagerTest {
    private Application app;
    private final EfunSdkManager manager = EfunSdkManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EfunLoginTestSupport.setUp(app);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    /** A guest login (thirdId null) or a third-party one, as the login screens make them. */
    private LoginResultEntity login(String plate, String thirdId, boolean create) throws Exception {
        // A thread-safe list, so a callback delivered on another thread is seen by the polling
        // condition below.
        List<LoginResultEntity> done = new CopyOnWriteArrayList<>();
        EfunThirdLoginCallback callback = new EfunThirdLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity result) {
                done.add(result);
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
        // A null thirdId takes the device (mac) login. Otherwise plate names the third platform,
        // "efun" and "token" are passed as fixed values, and create is passed through.
        if (thirdId == null) {
            RequestManager.macLogin(app, callback);
        } else {
            RequestManager.checkThirdPlatformHasBindEfun(app, thirdId, plate, "efun", "token", create, callback);
        }
        // The condition is exactly one result, so a second success arriving before the check keeps
        // the wait going.
        runUntil(() -> done.size() == 1);
        return done.get(0);
    }

    private EfunJpLoginActivity openedScreen() {
        // Takes the next started intent and asserts that it targets EfunJpLoginActivity. The
        // screen is built from that same intent, so it gets the manager's extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EfunJpLoginActivity.class.getName(), intent.getComponent().getClassName());
        EfunJpLoginActivity screen = Robolectric.buildActivity(EfunJpLoginActivity.class, intent).setup().get();
        // step() is called once after setup, before the caller looks up any views.
        step();
        return screen;
    }

    @Test
    public void eachUiTypeOpensItsScreen() {
        // The login type must show a screen holding the login container.
        manager.showUi(EfunSdkManager.UI_LOGIN);
        assertNotNull(openedScreen().findViewById(R.id.rl_login_container));

        // Customer service opens the same activity class; the page is checked through the
        // WebView's last loaded URL.
        manager.showUi(EfunSdkManager.UI_CUSTOMER_SERVICE);
        WebView page = openedScreen().findViewById(R.id.js_web);
        assertEquals("http://127.0.0.1:18083/cs/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loginTypeAfterGuestAndThirdPartyLoginAndTheInheritCodeFromTheServer() throws Exception {
        // Empty before any login has been made in this test.
        assertEquals("", manager.getLoginType());
        LoginResultEntity guest = login(null, null, false);
        assertEquals("mac", manager.getLoginType());

        manager.getInheritCode();
        // The inherit code arrives in an alert dialog; the wait needs a dialog that exists and is
        // showing.
        runUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        String shown = ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The code is the message text up to its first newline, e.g. "ABC123\nmore" gives
        // "ABC123". A message with no newline makes indexOf return -1 and substring throw.
        String code = shown.substring(0, shown.indexOf('\n'));
        // The code is the guest account's: another device logs in with it.
        assertEquals(guest.getUserId(), post("inherit_login.shtml", "gameCode=zwfz&mac=new-device&inheritCode=" + code).userId);

        // create=true makes a new third-party account; the login type then follows the plate of
        // that latest login.
        login("google", "bob", true);
        assertEquals("google", manager.getLoginType());
    }

    @Test
    public void bindAndUnbindTheCurrentAccount() throws Exception {
        LoginResultEntity guest = login(null, null, false);
        List<Bundle> bound = new CopyOnWriteArrayList<>();
        // bind lists the login types in a dialog. The listener records the returned Bundle, or
        // fails with the Bundle's "message" string.
        manager.bind(new BindListener() {
            @Override
            public void onSuccess(Bundle b) {
                bound.add(b);
            }

            @Override
            public void onFailed(Bundle b) {
                throw new AssertionError(b.getString("message"));
            }
        });
        // Login types in their order: twitter, google, dmm, line.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        // The sign-in is answered with the id "carol", which the later login uses as thirdId.
        answerSignIn("carol");
        runUntil(() -> bound.size() == 1);
        // Item 2 in the order above gives "dmm" as the bound thirdPlate.
        assertEquals("dmm", bound.get(0).getString("thirdPlate"));
        // The DMM account now logs in the guest's account.
        assertEquals(guest.getUserId(), login("dmm", "carol", false).getUserId());

        // After unbinding, the test waits for the toast. It then expects an empty login type, and
        // code "1003" from the server for the same dmm login with create=false.
        manager.unbindAccount();
        runUntil(() -> "account unbound".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", manager.getLoginType());
        assertEquals("1003", post("third_login.shtml", "gameCode=zwfz&thirdPlate=dmm&thirdId=carol&create=false").code);
        // The stored login is gone: the account's calls are refused now.
        manager.getInheritCode();
        runUntil(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
    }
}
