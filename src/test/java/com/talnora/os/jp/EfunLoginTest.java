/*
 * Runs the JP login activity's successful paths end to end against the local login server: guest
 * login, third-party sign-in, inherit code, support mail, button placement in landscape and the
 * customer-service web page. Logins land in EfunLoginTestSupport's shared list in the order they
 * arrive. Several tests log in twice to check that the second start reuses what the first stored
 * in the Efun.db preferences. Each test starts through a static entry such as showLogin, and
 * launch then builds the activity from the intent that entry started.
 */
package com.talnora.os.jp;

import static com.talnora.os.jp.EfunLoginTestSupport.answerSignIn;
import static com.talnora.os.jp.EfunLoginTestSupport.launch;
import static com.talnora.os.jp.EfunLoginTestSupport.logins;
import static com.talnora.os.jp.EfunLoginTestSupport.runUntil;
import static com.talnora.os.jp.EfunLoginTestSupport.settle;
import static com.talnora.os.jp.EfunLoginTestSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talnora.os.R;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.service.login.entity.LoginResultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens' jobs, from the entry the platform SDK calls, against the login server
 * stand-in: guest login and its repeat, third-party login, inherit code, support mail and the
 * customer-service page.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EfunLoginTestSupport.setUp(app);
    }

    /**
     * Reads the preferences file the login screen writes; a missing key reads as an empty string.
     */
    private String stored(String key) {
        return app.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void guestLoginOnFirstRunAndTheStoredTypeOnTheNextStart() throws Exception {
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity first = launch(app);
        // First run: the one-time bind tip, closed by OK.
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        first.findViewById(R.id.rl_login_container).performClick();
        runUntil(() -> logins.size() == 1);
        LoginResultEntity guest = logins.get(0);
        assertEquals("mac", guest.getLoginType());
        assertNotNull(guest.getUserId());
        assertTrue(first.isFinishing());
        // The guest type is in the preferences once the activity finishes, and the second start
        // below depends on it.
        assertEquals("mac", stored("login_type_key"));

        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity next = launch(app);
        assertFalse("the tip shows once", ShadowAlertDialog.getLatestDialog().isShowing());
        next.findViewById(R.id.rl_login_container).performClick();
        runUntil(() -> logins.size() == 2);
        // The second guest login gets the same user id, so the server matched the device instead
        // of making a new account.
        assertEquals(guest.getUserId(), logins.get(1).getUserId());
        assertTrue(next.isFinishing());
    }

    @Test
    public void thirdPartyPickerLogsInWithTheSignInAndTheNextStartRepeatsIt() throws Exception {
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity activity = launch(app);
        // The reset drops the first-run tip, so answerSignIn later finds the sign-in dialog as the
        // latest one.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.btn_login_third_login).performClick();
        step();
        activity.findViewById(R.id.btn_third_login_desc_next).performClick();
        step();

        // Order twitter, google, dmm, line; Twitter has no API key here, so it is hidden.
        ViewGroup types = activity.findViewById(R.id.ll_third_login_login_type);
        // All four provider entries stay in the row even when one is gone, so index 1 is google in
        // the order given above.
        assertEquals(4, types.getChildCount());
        assertEquals(android.view.View.GONE, types.getChildAt(0).getVisibility());
        types.getChildAt(1).performClick();
        // The account entered here becomes the third-party id in the result and is stored under
        // thirdLoginId.
        answerSignIn("alice@example.jp");
        runUntil(() -> logins.size() == 1);
        LoginResultEntity google = logins.get(0);
        assertEquals("google", google.getLoginType());
        assertEquals("alice@example.jp", google.getThirdId());
        assertTrue(activity.isFinishing());
        assertEquals("google", stored("login_type_key"));
        assertEquals("alice@example.jp", stored("thirdLoginId"));

        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity next = launch(app);
        next.findViewById(R.id.rl_login_container).performClick();
        runUntil(() -> logins.size() == 2);
        // The second start repeats the stored google login, and the server answers with the same
        // user id.
        assertEquals(google.getUserId(), logins.get(1).getUserId());
        assertEquals("google", logins.get(1).getLoginType());
    }

    @Test
    public void anInheritCodeLogsInTheAccountItBelongsTo() throws Exception {
        // The account was made on another device, which asked for an inherit code.
        EfunLoginTestSupport.LoginAnswer other = EfunLoginTestSupport.post("mac_login.shtml", "gameCode=zwfz&mac=other-device");
        EfunLoginTestSupport.LoginAnswer code = EfunLoginTestSupport.post("inherit_code.shtml",
                "userId=" + other.userId + "&sign=" + other.sign);
        // The test expects code 1000 in the server's answer before it uses the returned inherit
        // code.
        assertEquals("1000", code.code);

        // This entry opens the activity on the confirm screen for the given code, so a single OK
        // click logs in.
        EfunJpLoginActivity.showInheritConfirm(app, code.inheritCode);
        EfunJpLoginActivity activity = launch(app);
        activity.findViewById(R.id.btn_inherit_confirm_login_ok).performClick();
        runUntil(() -> logins.size() == 1);
        assertEquals(other.userId, logins.get(0).getUserId());
        assertTrue(activity.isFinishing());

        // This device now belongs to that account: the next start's guest login finds it.
        EfunJpLoginActivity.showLogin(app);
        launch(app).findViewById(R.id.rl_login_container).performClick();
        runUntil(() -> logins.size() == 2);
        assertEquals(other.userId, logins.get(1).getUserId());
    }

    @Test
    public void anUnknownInheritCodeShowsTheFailure() throws Exception {
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity activity = launch(app);
        activity.findViewById(R.id.btn_login_third_login).performClick();
        step();
        ((EditText) activity.findViewById(R.id.et_third_login_desc_inherit_code)).setText("NOSUCHCODE");
        activity.findViewById(R.id.btn_third_login_desc_inherit).performClick();
        step();
        activity.findViewById(R.id.btn_inherit_confirm_login_ok).performClick();

        runUntil(() -> "unknown inherit code".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void supportOpensAMailChooser() {
        // The support address set on ProxyManager becomes the first entry of the mail intent's
        // recipient array.
        ProxyManager.getInstance().setEmail("support@example.jp");
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity activity = launch(app);
        activity.findViewById(R.id.btn_login_third_support).performClick();

        // The support click starts a chooser that wraps the SENDTO mail intent, not the mail
        // intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@example.jp", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body includes the device model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSupportButtonTakesTheConfiguredPlace() {
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity activity = launch(app);

        // efunJapanCsButtonPosition 2: below the third-party login button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                activity.findViewById(R.id.btn_login_third_support).getLayoutParams();
        // The BELOW rule holds the anchor view's id, so the support button sits beneath the
        // third-party login button.
        assertEquals(R.id.btn_login_third_login, params.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void theCustomerServicePageOpensInTheWebView() {
        String url = EfunLoginTestSupport.base() + "cs/index.html";
        // The URL travels in the started intent, and the activity loads it into js_web with
        // JavaScript enabled.
        EfunJpLoginActivity.showCustomService(app, url);
        EfunJpLoginActivity activity = launch(app);

        WebView web = activity.findViewById(R.id.js_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Closing the page finishes the whole activity.
        activity.findViewById(R.id.iv_cs_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
