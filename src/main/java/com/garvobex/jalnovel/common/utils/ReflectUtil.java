package com.garvobex.jalnovel.common.utils;

import android.content.Context;
import android.util.Log;

import com.garvobex.jalnovel.common.constants.ManifestKey;

/**
 * Starts the Mob share SDK by reflection with the Mob-AppKey and Mob-AppSecret meta-data. Without
 * the library nothing happens.
 */
public class ReflectUtil {

    public static void doMobSdkInit(Context context) {
        try {
            Class.forName("com.mob.MobSDK")
                    .getMethod("init", Context.class, String.class, String.class)
                    .invoke(null, context, ManifestUtil.getMetaData(context, ManifestKey.KEY_MOB_APP_KEY),
                            ManifestUtil.getMetaData(context, ManifestKey.KEY_MOB_APP_SECRET));
        } catch (Exception e) {
            Log.d("BtJalnoVel", "mob sdk not initialised: " + e);
        }
    }
}
