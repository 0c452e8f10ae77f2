package com.talnora.interfaces.feature.ads;

import java.util.EnumMap;
import java.util.Map;

/**
 * The ads implementation of each type; only the one of the market this app is built for (JP) is
 * in the app.
 */
public class AdsConfig {
    private static final Map<EfunAdsFactory.AdsType, String> NAMES = new EnumMap<>(EfunAdsFactory.AdsType.class);

    static {
        String pkg = "com.talnora.interfaces.feature.ads.impl.";
        NAMES.put(EfunAdsFactory.AdsType.DEFAULT, pkg + "EfunDefaultAds");
        NAMES.put(EfunAdsFactory.AdsType.KR, pkg + "EfunKrAds");
        NAMES.put(EfunAdsFactory.AdsType.TW, pkg + "EfunTwAds");
        NAMES.put(EfunAdsFactory.AdsType.JP, pkg + "EfunJpAds");
    }

    /** The class name, null for no type. */
    public static String getAdsClassName(EfunAdsFactory.AdsType type) {
        return NAMES.get(type);
    }
}
