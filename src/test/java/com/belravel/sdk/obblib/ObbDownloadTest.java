/*
 * Runs a full first launch against the loopback server: the gate shows its tips, the OK click
 * starts one download, the file is checked and unzipped into files/obb, the done flag is written,
 * and the game intent is sent. A second gate then finds the flag and goes straight to the game
 * without downloading again.
 */
package com.belravel.sdk.obblib;

import static com.belravel.sdk.obblib.ObbTestSupport.OBB;
import static com.belravel.sdk.obblib.ObbTestSupport.downloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.sdk.obblib.download.DownloadUtil;
import com.garvobex.seasdk.btcore.R;
import com.garvobex.seasdk.btcore.app.SdkLaunchActivity;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    @Test
    public void downloadsChecksUnzipsAndStartsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ObbTestSupport.served = ObbTestSupport.zip(false, "data/level1.txt", "first level");
        ObbTestSupport.configureObb(app, ObbTestSupport.served.length);

        SdkLaunchActivity gate = ObbTestSupport.launchGate(app);
        String tips = ((TextView) gate.findViewById(R.id.tv_obb_tips)).getText().toString();
        // The served zip is tiny, so the size shown at the start of the tips reads "0m ".
        assertTrue(tips, tips.startsWith("0m "));
        gate.findViewById(R.id.btn_obb_ok).performClick();
        // The gate finishing is the sign that the download, the check and the unzip all completed.
        ObbTestSupport.runUntil(app, gate::isFinishing);

        // Exactly one counted download: length probes are not counted, so any retry of the real
        // download would show up here.
        assertEquals(1, downloads.get());
        // The downloader's client gives up on a server it cannot reach after 20 seconds.
        assertEquals(20_000, DownloadUtil.createOkHttp().build().connectTimeoutMillis());
        assertNotNull(ObbTestSupport.nextGameIntent(app));
        File unzipped = new File(app.getFilesDir(), "obb/data/level1.txt");
        assertEquals("first level", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        assertTrue(BtFileUtil.readBooleanConfigFromFile(app, OBB, false));

        // The next launch (a new process, so the gate is built directly) goes straight to the game.
        SdkLaunchActivity again = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        // Idling the main looper lets the new gate's posted work run before the test asserts that
        // it finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertNotNull(ObbTestSupport.nextGameIntent(app));
        // The count is still one, so the stored flag alone sent the second launch to the game.
        assertEquals(1, downloads.get());
    }
}
