package com.talnora.google;

import android.app.Activity;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Stand-in for the efun wrapper of Google's remote config: there is no remote config service
 * here, so a fetch finds nothing and the game keeps its built-in values.
 */
public class EfunGoogleProxy {
    public static void remoteConfig(Activity activity) {
        EfunLogUtil.logI("remote config: no config service, built-in values stay");
    }
}
