/*
 * Checks the OBB path from start to finish in one test. A zip is built in memory and set as the
 * served bytes, and its length is configured as the expected size. The game activity is started
 * before the manager singleton is used. The test reads the reported size, then starts a download
 * whose listener records the outcome, and waits for that outcome. It then checks the download
 * count, the unpacked file under the app's files directory, and that the reported size is zero
 * afterwards.
 */
package com.garvobex.jalnovel.manager.efun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.belravel.sdk.obblib.DownloadListener;
import com.belravel.sdk.obblib.ObbTestSupport;
import com.fendatro.ao.pjxx.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine asks for the OBB file's size and has it downloaded, from a file served on this
 * machine, with the game's activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunObbTest {

    @Test
    public void sizeAndDownloadOfTheObbFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The served bytes are set first, because configureObb takes its size from their length.
        ObbTestSupport.served = ObbTestSupport.zip(false, "data/level1.txt", "first level");
        ObbTestSupport.configureObb(app, ObbTestSupport.served.length);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Clears the starts recorded during setup, so later intent checks see only what this test
        // causes.
        shadowOf(app).clearNextStartedActivities();
        EfunSdkManager manager = EfunSdkManager.getInstance();
        assertEquals(ObbTestSupport.served.length, manager.getObbDownloadSize());

        List<String> results = new ArrayList<>();
        manager.downloadObb(new DownloadListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        // Each callback appends to results, so the wait ends on the first outcome, whether success
        // or failure; index 0 is then that outcome.
        ObbTestSupport.runUntil(app, () -> !results.isEmpty());

        assertEquals("success", results.get(0));
        // Exactly one download is expected for one downloadObb call.
        assertEquals(1, ObbTestSupport.downloads.get());
        File unzipped = new File(app.getFilesDir(), "obb/data/level1.txt");
        assertEquals("first level", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        // After a successful download the test expects a size of zero, where it was the zip's
        // length before.
        assertEquals(0, manager.getObbDownloadSize());
    }
}
