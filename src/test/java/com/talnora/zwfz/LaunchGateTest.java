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

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {

    /** Starts the launcher as the system does and returns the gate it is redirected to. */
    private SdkLaunchActivity launchGate(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkLaunchActivity.class.getName(), redirect.getComponent().getClassName());
        return Robolectric.buildActivity(SdkLaunchActivity.class, redirect).setup().get();
    }

    @Test
    public void withoutObbTheGateStartsTheGameAction() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SdkLaunchActivity gate = launchGate(app);
        shadowOf(Looper.getMainLooper()).idle();

        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belravel.action.main", game.getAction());
        assertEquals(app.getPackageName(), game.getPackage());
        assertEquals(UnityPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void refusedForcedPermissionEndsTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SdkLaunchActivity gate = launchGate(app);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(gate.isFinishing());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse("com.belravel.action.main".equals(started.getAction()));
        }
    }
}
