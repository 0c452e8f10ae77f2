/*
 * Three Robolectric tests check how the launch gate, started through ObbTestSupport.launchGate,
 * hands over to the game or ends it. In each test the storage permission is set on the shared
 * Application before the gate launches. With the permission granted and no OBB configured, the
 * gate starts the game's main action and finishes. When the permission is refused, or an OBB
 * download is cancelled, it finishes and kills the process instead.
 */
package com.talnora.zwfz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.belravel.sdk.obblib.ObbTestSupport;
import com.garvobex.seasdk.btcore.R;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.jalsania.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {

    @Test
    public void withoutObbTheGateStartsTheGameAction() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SdkLaunchActivity gate = ObbTestSupport.launchGate(app);
        // Runs the pending main-looper tasks first; a start queued there would otherwise not show
        // up yet in getNextStartedActivity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belravel.action.main", game.getAction());
        assertEquals(app.getPackageName(), game.getPackage());
        // The intent is implicit, so it is resolved through the package manager to prove the
        // manifest routes the action to MainActivity.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusedForcedPermissionEndsTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SdkLaunchActivity gate = ObbTestSupport.launchGate(app);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The process is still alive here, so the kill checked below comes from the refusal
        // itself.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Robolectric answers no permission request on its own, so the denial is handed to the
        // gate directly.
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(gate.isFinishing());
        // Drains every recorded start; none may carry the game's action.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("com.belravel.action.main".equals(started.getAction()));
        }
    }

    @Test
    public void cancellingTheObbDownloadEndsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 3 * 1024 * 1024 = 3,145,728 bytes.
        ObbTestSupport.configureObb(app, 3L * 1024 * 1024);

        SdkLaunchActivity gate = ObbTestSupport.launchGate(app);
        gate.findViewById(R.id.btn_obb_cancel).performClick();

        assertTrue(gate.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The download counter is still 0 after the cancel.
        assertEquals(0, ObbTestSupport.downloads.get());
    }
}
