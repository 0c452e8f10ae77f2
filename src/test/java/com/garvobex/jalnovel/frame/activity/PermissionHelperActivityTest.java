/*
 * Tests the helper activity that asks for permissions before the game under Robolectric. Each step
 * shows an AlertDialog; its positive button sends a permission request, and the test feeds the
 * answer back through onRequestPermissionsResult. Granting both permissions starts MainActivity
 * and finishes the helper. A refusal shows a dialog whose positive button opens the app's details
 * settings for a result, which leaves the helper running. A last test checks that
 * AbsPermissionCheckUtil.check reports a denied permission both through its return value and to
 * checkCall.
 */
package com.garvobex.jalnovel.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.garvobex.jalnovel.frame.utils.AbsPermissionCheckUtil;
import com.jalsania.unity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-game helper (default mode: storage, then phone state) explains, asks, and starts the
 * game activity; refused for good, it explains and offers the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperActivityTest {
    private static final String FILE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private Application app;
    private PermissionHelperActivity helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the first explanation dialog is already
        // showing when a test begins.
        helper = Robolectric.buildActivity(PermissionHelperActivity.class).setup().get();
    }

    /** Checks the shown explanation, taps its first button and checks the permission it asked for. */
    private void next(String explains, String asked) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is passed as the failure text, so a mismatch shows what the dialog actually
        // said.
        assertTrue(text, text.contains(explains));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the first permission of the latest request is compared.
        assertEquals(asked, shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);
    }

    private void answer(String permission, boolean granted) {
        if (granted) {
            // The grant is recorded in the shadow application before the callback runs, so any
            // permission check the helper makes afterwards sees it.
            shadowOf(app).grantPermissions(permission);
        }
        // Request code 900 is the value the test passes; the result arrays hold exactly one
        // permission and its outcome.
        helper.onRequestPermissionsResult(900, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void asksForBothAndStartsTheGame() {
        next("storage", FILE);
        answer(FILE, true);
        next("phone", PHONE);
        answer(PHONE, true);

        Intent game = shadowOf(helper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void refusedItExplainsAndOffersTheSettings() {
        next("storage", FILE);
        answer(FILE, false);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Settings"));
        assertEquals("Leave the game", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings screen is started for a result, which is why it is read from the for-result
        // queue.
        Intent settings = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertFalse(helper.isFinishing());
    }

    @Test
    public void aDeniedCheckReachesTheCallback() {
        List<Boolean> calls = new ArrayList<>();
        // The permission is denied explicitly, and the anonymous subclass records every checkCall
        // argument. The test expects exactly one call, with false, matching the returned value.
        shadowOf(app).denyPermissions(PHONE);
        boolean allowed = new AbsPermissionCheckUtil(PHONE) {
            public void checkCall(boolean isAllow) { calls.add(isAllow); }
        }.check(app);
        assertFalse(allowed);
        assertEquals(List.of(false), calls);
    }
}
