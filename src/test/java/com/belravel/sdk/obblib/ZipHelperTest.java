/*
 * Checks that unzipping refuses an entry whose path climbs out of the target folder: the earlier
 * entry is still extracted, the listener hears an exception, and nothing is written beside the
 * target.
 */
package com.belravel.sdk.obblib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvobex.seasdk.btcore.common.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {

    @Test
    public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The zip is written to the path Utils.generateSaveFileName gives for the OBB name, which
        // is the name unzipSync is given to read.
        File obb = new File(Utils.generateSaveFileName(app, ObbTestSupport.OBB));
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(ObbTestSupport.zip(false, "ok.txt", "inside", "../escaped.txt", "outside"));
        }
        File target = new File(app.getFilesDir(), "unzip");
        // An array so the anonymous listener can set it; unzipSync runs synchronously, so the
        // value is final before the asserts read it.
        boolean[] failed = {false};
        ZipHelper.unzipSync(app, ObbTestSupport.OBB, target, new ZipHelper.UnzipListener() {
            public void onUnzipSuccess() {
            }

            public void onUnzipProgress(int progress) {
            }

            public void onUnzipException(Exception e) {
                failed[0] = true;
            }
        });

        assertTrue(failed[0]);
        assertTrue(new File(target, "ok.txt").exists());
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
    }
}
