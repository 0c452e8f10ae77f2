/*
 * Checks SocialManager.share as the engine calls it, once with LineApp available and once after
 * the manifest flag lineInstalled is turned off. The share helper installs a listener that records
 * each outcome as text. It then builds a ShareObject with platform "2", a title, an empty image
 * path and a URL, and idles the main looper so the outcome is recorded before the assertions. The
 * same outcomes list spans both shares, so the first share is at index 0 and the second at index
 * 1.
 */
package com.garvobex.ubsdk.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.garvobex.seasdk.btcore.common.share.ShareObject;
import com.talnora.line.LineApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A share as the engine sends it (platform, title, no image, url) goes to LINE; without LINE it
 * fails with the install toast.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {
    private final List<String> outcomes = new ArrayList<>();

    private void share(Activity activity) {
        // The listener is set again on each call; each callback writes its kind and the platform,
        // e.g. "success 2".
        SocialManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShareSuccess(String platform) {
                outcomes.add("success " + platform);
            }

            @Override
            public void onShareError(String platform) {
                outcomes.add("error " + platform);
            }

            @Override
            public void onShareCancel(String platform) {
                outcomes.add("cancel " + platform);
            }
        });
        SocialManager.getInstance().share(activity, ShareObject.newBuilder().sharePlatform("2")
                .title("Join me").imgPath("").shareUrl("https://game.example/invite").build());
        // Runs the tasks posted to the main looper, so the listener has been called by the time
        // share returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShareReachesLineAndWithoutLineFailsWithTheToast() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        share(activity);
        assertEquals("success 2", outcomes.get(0));
        // LineApp.received holds one array per delivery: the title and URL joined by a newline,
        // then the empty image path as "".
        assertArrayEquals(new String[]{"Join me\nhttps://game.example/invite", ""}, LineApp.received.get(0));

        // Turns lineInstalled off in the package's stored metadata, so the second share sees the
        // flag off.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("lineInstalled", false);
        share(activity);
        assertEquals("error 2", outcomes.get(1));
        // Still one entry: the failed share delivered nothing to LineApp.
        assertEquals(1, LineApp.received.size());
        // The expected toast text is looked up at run time by the resource name
        // efun_toast_install_app.
        assertTrue(ShadowToast.showedToast(app.getString(app.getResources()
                .getIdentifier("efun_toast_install_app", "string", app.getPackageName()))));
    }
}
