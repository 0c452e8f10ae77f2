/*
 * Looks up each efun setting by a fixed name on every call, with no caching: game code, market
 * code, and the preferred and spare login and pay URLs. Every getter goes through read, which
 * checks the manifest meta-data first and then a string resource of the same name.
 */
package com.talnora.core.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * The efun settings: a manifest meta-data value of the name wins, else the string resource.
 */
public class EfunResConfiguration {

    public static String getGameCode(Context context) {
        return read(context, "efunGameCode");
    }

    public static String getLoginPreferredUrl(Context context) {
        return read(context, "efunLoginPreferredUrl");
    }

    public static String getLoginSpareUrl(Context context) {
        return read(context, "efunLoginSpareUrl");
    }

    public static String getEfunPayPreferredUrl(Context context) {
        return read(context, "efunPayPreferredUrl");
    }

    public static String getEfunPaySpareUrl(Context context) {
        return read(context, "efunPaySpareUrl");
    }

    public static String getMarketCode(Context context) {
        return read(context, "efunMarketCode");
    }

    /** "" when neither is set. */
    private static String read(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Uses meta.get rather than getString, so a value written as a number in the manifest
            // is also found and is turned into text by String.valueOf.
            if (meta != null && meta.get(name) != null) {
                return String.valueOf(meta.get(name));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Also reached when the package lookup fails.
        String value = EfunResourceUtil.findStringByName(context, name);
        return value == null ? "" : value;
    }
}
