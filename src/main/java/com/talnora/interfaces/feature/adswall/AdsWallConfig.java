package com.talnora.interfaces.feature.adswall;

import java.util.EnumMap;
import java.util.Map;

/**
 * The ads-wall implementation of each type; only the one of the market this app is built for
 * (JP) is in the app.
 */
public class AdsWallConfig {
    private static final Map<EfunAdsWallFactory.AdsWallType, String> NAMES = new EnumMap<>(EfunAdsWallFactory.AdsWallType.class);

    static {
        String pkg = "com.talnora.interfaces.feature.adswall.impl.";
        NAMES.put(EfunAdsWallFactory.AdsWallType.DEFUALT, pkg + "EfunDefaultAdsWall");
        NAMES.put(EfunAdsWallFactory.AdsWallType.KR, pkg + "EfunKrAdsWall");
        NAMES.put(EfunAdsWallFactory.AdsWallType.JP, pkg + "EfunJpAdsWall");
        NAMES.put(EfunAdsWallFactory.AdsWallType.GB, pkg + "EfunGbAdsWall");
    }

    /** The class name, null for no type. */
    public static String getAdsWallClassName(EfunAdsWallFactory.AdsWallType type) {
        return NAMES.get(type);
    }
}
