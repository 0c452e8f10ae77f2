/*
 * Checks that a downloaded OBB zip with an entry failing its CRC check is rejected: the gate stays
 * open, the game intent is never sent, the done flag stays false, nothing is unzipped, and the
 * file is downloaded again.
 */
package com.belravel.sdk.obblib;

import static com.belravel.sdk.obblib.ObbTestSupport.OBB;
import static com.belravel.sdk.obblib.ObbTestSupport.downloads;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.garvobex.seasdk.btcore.R;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ObbCheckFailureTest {

    @Test
    public void aDamagedEntryFailsTheCheckAndTheFileIsFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ObbTestSupport.served = ObbTestSupport.zip(true, "data/level1.txt", "first level");
        // The declared size is the length of the served bytes, so the size agrees and the damaged
        // entry is the only fault in the file.
        ObbTestSupport.configureObb(app, ObbTestSupport.served.length);

        SdkLaunchActivity gate = ObbTestSupport.launchGate(app);
        gate.findViewById(R.id.btn_obb_ok).performClick();
        // A second counted download shows that the failed check led to a new fetch; disconnecting
        // the handler stops further work before the asserts run.
        ObbTestSupport.runUntil(app, () -> downloads.get() >= 2);
        ObbHandler.getInstance().disconnect();

        assertFalse(gate.isFinishing());
        assertNull(ObbTestSupport.nextGameIntent(app));
        assertFalse(BtFileUtil.readBooleanConfigFromFile(app, OBB, false));
        assertFalse(new File(app.getFilesDir(), "obb/data/level1.txt").exists());
    }
}
