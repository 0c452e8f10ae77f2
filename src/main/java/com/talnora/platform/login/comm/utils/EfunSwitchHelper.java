package com.talnora.platform.login.comm.utils;

import android.content.Context;

/**
 * The feature switches the server sends (kept in prefs efun_unify_switch).
 */
public class EfunSwitchHelper {
    /** Forgets the kept switches, so the server's current ones apply. */
    public static void cleanUnifySwitch(Context context) {
        context.getSharedPreferences("efun_unify_switch", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
