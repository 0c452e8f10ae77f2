/*
 * The calls follow the host activity: init, then loading and showing a rewarded video. The
 * activity's result and lifecycle calls are passed through so an implementation can react to them.
 */
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.admob.callback.EfunAdMobShowCallback;
import com.talnora.sdk.entrance.entity.EfunAdEntity;

/**
 * Rewarded-video ads: EfunAds, and the market's implementation it hands the lifecycle to.
 */
public interface IEfunAds {
    void init(Activity activity);

    void loadAds(Activity activity, EfunAdEntity entity);

    /**
     * The show listener comes with the call; the load listener travels inside the entity.
     */
    void showAds(Activity activity, EfunAdMobShowCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
