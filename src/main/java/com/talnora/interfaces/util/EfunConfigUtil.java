package com.talnora.interfaces.util;

import android.content.Context;

import com.talnora.core.res.EfunResConfiguration;

/**
 * The feature factories' settings.
 */
public class EfunConfigUtil {
    /** The market the app is built for (efunMarketCode: AE, GB, KR, HT or JP); "" when unset. */
    public static String getMarketCodeConfig(Context context) {
        return EfunResConfiguration.getMarketCode(context);
    }
}
