package com.talnora.core.tools;

import android.content.Context;

/**
 * The device's advertising id for the ad network. Stand-in inside: this build has no Play
 * services, so there is no advertising id to read and none is kept.
 */
public class GoogleAdUtil {
    public static void initialAdvertisingId(Context context) {
        EfunLogUtil.logI("advertising id: no Play services, none");
    }
}
