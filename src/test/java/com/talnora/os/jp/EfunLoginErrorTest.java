/*
 * Drives the JP login activity through its failure paths against the local login server that
 * EfunLoginTestSupport starts. It checks that no login reaches the game's callback list and, where
 * it matters, that the screen stays open. Each test opens the screen through the static entry,
 * launches the started intent and clicks views. It then pumps the main looper with step, runUntil
 * or settle, because the login requests answer asynchronously. Calling settle before an emptiness
 * check gives late answers about a second to arrive, so a passing check means nothing came in
 * during that window.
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

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.talnora.os.R;
import com.talnora.os.jp.ui.EfunJpLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The login screens' error paths: a refusing server, an unreachable preferred server, a cancelled
 * sign-in, the storage permission asked before a guest login, and an expired LINE token.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunLoginErrorTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EfunLoginTestSupport.setUp(app);
    }

    /**
     * Clears the dialog record after launch so the first-run tip is not taken as the latest dialog
     * later in the test.
     */
    private EfunJpLoginActivity openLogin() {
        EfunJpLoginActivity.showLogin(app);
        EfunJpLoginActivity activity = launch(app);
        ShadowAlertDialog.reset();
        return activity;
    }

    @Test
    public void aRefusalOfTheServerIsShownAndNothingLogsIn() throws Exception {
        // An empty game code makes the server refuse the guest login, and the test waits for its
        // message as a toast rather than for a login.
        EfunLoginTestSupport.setting(app, "efunGameCode", "");
        EfunJpLoginActivity activity = openLogin();
        activity.findViewById(R.id.rl_login_container).performClick();

        runUntil(() -> "gameCode is missing".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());
        // The stored login type remains at its default, so the refusal wrote nothing to the
        // Efun.db preferences.
        assertEquals("", app.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).getString("login_type_key", ""));
    }

    @Test
    public void anUnreachablePreferredServerFallsBackToTheSpare() throws Exception {
        // Binding port 0 and then closing the socket leaves a port nothing listens on. Connections
        // to the preferred URL are refused, and only the spare URL, which still points at the
        // local server, can answer.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        EfunLoginTestSupport.setting(app, "efunLoginPreferredUrl", "http://127.0.0.1:" + closed + "/");
        openLogin().findViewById(R.id.rl_login_container).performClick();

        runUntil(() -> logins.size() == 1);
        assertNotNull(logins.get(0).getUserId());
    }

    @Test
    public void aCancelledSignInShowsTheFailureScreen() throws Exception {
        EfunJpLoginActivity activity = openLogin();
        activity.findViewById(R.id.btn_login_third_login).performClick();
        step();
        activity.findViewById(R.id.btn_third_login_desc_next).performClick();
        step();
        ViewGroup types = activity.findViewById(R.id.ll_third_login_login_type);
        // Child 2 is the third entry in the provider row, and answering the sign-in with null
        // presses Cancel.
        types.getChildAt(2).performClick();
        answerSignIn(null);

        assertEquals("dmm Login Canceled by user", ShadowToast.getTextOfLatestToast());
        // Cancelling shows the failure fragment tagged thirdLoginFailed instead of finishing the
        // activity.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("thirdLoginFailed"));
        settle();
        assertTrue(logins.isEmpty());
        assertFalse(activity.isFinishing());

        // Close goes back to the login screen.
        activity.findViewById(R.id.iv_third_login_failed_close).performClick();
        step();
        assertNotNull(activity.findViewById(R.id.rl_login_container));
    }

    @Test
    public void withSharedStorageTheGuestLoginWaitsForTheStoragePermission() throws Exception {
        // Legacy external storage together with a denied write permission makes the guest login
        // ask first. The dialog's OK button then triggers the system permission request.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EfunJpLoginActivity activity = openLogin();
        activity.findViewById(R.id.rl_login_container).performClick();

        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test expects the request under code 21 and echoes the same code back to the activity
        // below.
        assertEquals(21, request.requestCode);
        settle();
        // Until the permission result arrives, no guest login has reached the callback.
        assertTrue(logins.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling the result callback directly delivers the user's grant. The login then goes
        // ahead as a guest, with type mac, and the screen finishes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        runUntil(() -> logins.size() == 1);
        assertEquals("mac", logins.get(0).getLoginType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredLineTokenAsksForTheLineSignInAgain() throws Exception {
        // A stored line login type with an old id makes the start button take the line path
        // instead of the guest login.
        app.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).edit()
                .putString("login_type_key", "line").putString("thirdLoginId", "U-old").commit();
        EfunJpLoginActivity activity = openLogin();
        activity.findViewById(R.id.rl_login_container).performClick();
        step();

        // The expired-token toast comes before a new sign-in, and the fresh id from that sign-in,
        // not the stored one, ends up in the login result.
        assertEquals(activity.getString(R.string.ja_jp_login_line_access_token_expired), ShadowToast.getTextOfLatestToast());
        answerSignIn("U-new");
        runUntil(() -> logins.size() == 1);
        assertEquals("line", logins.get(0).getLoginType());
        assertEquals("U-new", logins.get(0).getThirdId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLineCheckThatEndsAfterTheScreenIsClosedIsDropped() throws Exception {
        app.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).edit()
                .putString("login_type_key", "line").putString("thirdLoginId", "U-old").commit();
        EfunJpLoginActivity.showLogin(app);
        ActivityController<EfunJpLoginActivity> screen = Robolectric.buildActivity(EfunJpLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The click starts the line check, and destroying the activity straight after means its
        // answer arrives with no screen left.
        screen.get().findViewById(R.id.rl_login_container).performClick();

        // The user leaves before the LINE check answers.
        screen.pause().stop().destroy();
        settle();

        // The settle window gives the late answer time to come in, and it must not produce a login
        // for the closed screen.
        assertTrue(logins.isEmpty());
    }
}
