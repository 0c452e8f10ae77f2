package com.facebook.efun;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the efun wrapper of the Facebook SDK: there is no Facebook SDK here, init only logs.
 */
public class EfunFacebookProxy {
    public static void init(Activity activity) {
        Log.d("EfunFacebookProxy", "init: no Facebook SDK");
    }
}
