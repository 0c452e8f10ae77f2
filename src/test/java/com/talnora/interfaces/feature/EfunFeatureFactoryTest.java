/*
 * Checks, under Robolectric, that the ad and ads-wall factories pick their implementations from
 * the market code in the application's meta-data, and that the ad and rating entry points reach
 * the recorders behind them. The first test edits the live meta-data bundle in place. A market
 * code left in it changes what every later creation in that test sees, so the test removes the key
 * before it checks the configured market.
 */
package com.talnora.interfaces.feature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garvobex.jalnovel.manager.efun.EfunSdkManager;
import com.talnora.admob.EfunAdMobProxy;
import com.talnora.interfaces.feature.ads.EfunAds;
import com.talnora.interfaces.feature.ads.EfunAdsFactory;
import com.talnora.interfaces.feature.ads.impl.EfunJpAds;
import com.talnora.interfaces.feature.adswall.EfunAdsWallFactory;
import com.talnora.interfaces.feature.adswall.impl.EfunJpAdsWall;
import com.talnora.review.StoreReview;
import com.talnora.sdk.entrance.entity.EfunAdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ads, ads wall and app rating through the factories, for the market in the settings (JP).
 */
@RunWith(RobolectricTestRunner.class)
public class EfunFeatureFactoryTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, built
     * and taken through setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anUnknownMarketFailsAndTheConfiguredOnePicksItsImplementations() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the bundle the package manager shadow keeps, so writing into it changes the
        // settings the SDK reads without rebuilding the package info.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("efunMarketCode", "XX");
        try {
            new EfunAds().init(activity);
            fail();
        } catch (RuntimeException e) {
            // With an unknown market code no class name is resolved, so the expected message
            // carries a null class name.
            assertEquals("Class not found!!ClassName:null", e.getMessage());
        }

        // Removing the key falls back to the market in the test settings, which resolves to the JP
        // implementations asserted below.
        meta.remove("efunMarketCode");
        EfunAds ads = new EfunAds();
        ads.init(activity);
        ads.onResume(activity);
        assertTrue(EfunAdsFactory.getInstance().create(activity) instanceof EfunJpAds);
        assertTrue(EfunAdsWallFactory.getInstance().create(activity) instanceof EfunJpAdsWall);
    }

    @Test
    public void loadAsksTheAdNetworkOnlyWithAnAdUnitAndShowReports() {
        List<String> heard = new ArrayList<>();
        EfunAds ads = new EfunAds();
        ads.loadAds(activity, new EfunAdEntity("", "u1", "r1", "s1", heard::add));
        // An empty ad unit never reaches the proxy, so its load list stays empty and the listener
        // is told instead.
        assertTrue(EfunAdMobProxy.getInstance().loads.isEmpty());

        ads.loadAds(activity, new EfunAdEntity("unit-1", "u1", "r1", "s1", heard::add));
        assertArrayEquals(new String[]{"unit-1", "u1", "r1", "s1"}, EfunAdMobProxy.getInstance().loads.get(0));
        // The second load adds nothing to the list, so it holds only the empty-unit message and
        // then the show failure.
        ads.showAds(activity, reason -> heard.add("show: " + reason));
        assertEquals(Arrays.asList("no ad network", "show: no ad loaded"), heard);
    }

    @Test
    public void rateUsReachesTheRatingPromptThroughTheFactory() {
        // The stage and level strings pass through unchanged, and exactly one rating request is
        // recorded.
        EfunSdkManager.getInstance().rateUs(activity, "stage", "10");
        assertEquals(1, StoreReview.requests.size());
        assertArrayEquals(new String[]{"stage", "10"}, StoreReview.requests.get(0));
    }
}
