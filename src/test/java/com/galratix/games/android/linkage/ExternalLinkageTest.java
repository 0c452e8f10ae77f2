/*
 * Drives the linkage activity with different extras and reads the preferences it writes. Live
 * credentials are stored with the sandbox flag false and the launcher activity started; when the
 * live token is missing, the sandbox id is stored and the flag set true; an intent without
 * credentials stores nothing and starts nothing. The first and last cases also check that the
 * activity finishes.
 */
package com.galratix.games.android.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.galratix.games.android.linkage.app.ExternalLinkageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher hands its credentials to the app through the linkage activity. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // The preference file name comes from a string resource, so the test reads the same file
        // that the activity writes.
        return app.getSharedPreferences(app.getString(R.string.dmm_games_android_linkage_pref), 0);
    }

    /** Whether the app's launcher activity was started (the application may start others). */
    private boolean launcherStarted() {
        // Drains every started intent, so a later call only sees activities started after this
        // one.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (UnityPlayerActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private Activity start(Intent intent) {
        // Only onCreate is run, so the asserts see just what the activity does while it is
        // created.
        return Robolectric.buildActivity(ExternalLinkageActivity.class, intent).create().get();
    }

    @Test
    public void credentialsAreStoredAndTheAppStarts() {
        Activity activity = start(new Intent()
                .putExtra("dmm_games_open_id", "open-1")
                .putExtra("dmm_games_access_token", "token-1")
                .putExtra("dmm_games_paid_purchase_token", "paid-1"));

        assertEquals("open-1", prefs().getString("pref_dmm_games_open_id", null));
        assertEquals("token-1", prefs().getString("pref_dmm_games_access_token", null));
        assertEquals("paid-1", prefs().getString("pref_dmm_games_purchase_token", null));
        // The default is true, so a pass means the flag was written as false and is not merely
        // absent.
        assertFalse(prefs().getBoolean("pref_dmm_games_sandbox_flag", true));
        assertTrue(launcherStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sandboxCredentialsAreUsedWhenTheLiveOnesAreMissing() {
        // An open id is given without an access token, and the sandbox open id is what gets
        // stored, so the live id is not mixed with sandbox values.
        start(new Intent()
                .putExtra("dmm_games_open_id", "open-1")
                .putExtra("dmm_games_sandbox_open_id", "sandbox-1")
                .putExtra("dmm_games_sandbox_access_token", "sandbox-token"));

        assertEquals("sandbox-1", prefs().getString("pref_dmm_games_open_id", null));
        // The default is false, so a pass means the flag was written as true.
        assertTrue(prefs().getBoolean("pref_dmm_games_sandbox_flag", false));
    }

    @Test
    public void withoutCredentialsNothingIsStoredOrStarted() {
        Activity activity = start(new Intent());

        assertTrue(activity.isFinishing());
        assertNull(prefs().getString("pref_dmm_games_open_id", null));
        // No launcher start means the activity gave up before handing over to the app.
        assertFalse(launcherStarted());
    }
}
