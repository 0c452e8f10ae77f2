package com.talnora.admob;

import android.app.Activity;
import android.util.Log;

import com.talnora.admob.callback.EfunAdMobLoadCallback;
import com.talnora.admob.callback.EfunAdMobShowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the efun wrapper of the rewarded-video ad network. There is no ad network here:
 * each load request (ad unit, user, role, server) is kept in {@link #loads} and logged, and fails;
 * with nothing loaded, a show fails too. No reward is ever given.
 */
public class EfunAdMobProxy {
    private static final EfunAdMobProxy INSTANCE = new EfunAdMobProxy();
    /** Each load request: {adUnitId, userId, roleId, serverCode}. */
    public final List<String[]> loads = new ArrayList<>();

    public static EfunAdMobProxy getInstance() {
        return INSTANCE;
    }

    public synchronized void loadAdVideo(Activity activity, String adUnitId, String userId, String roleId,
                                         String serverCode, EfunAdMobLoadCallback callback) {
        Log.d("EfunAdMobProxy", "load " + adUnitId + " for " + userId + "/" + roleId + "/" + serverCode);
        loads.add(new String[]{adUnitId, userId, roleId, serverCode});
        if (callback != null) {
            callback.onLoadFailed("no ad network");
        }
    }

    public void showAdVideo(Activity activity, EfunAdMobShowCallback callback) {
        if (callback != null) {
            callback.onShowFailed("no ad loaded");
        }
    }
}
