/*
 * Hands loading and showing to the shared EfunAdMobProxy. init only logs and the activity result
 * is ignored. The lifecycle calls fall to EfunBaseDelegate's empty versions.
 */
package com.talnora.interfaces.feature.ads.impl;

import android.app.Activity;
import android.content.Intent;

import com.talnora.admob.EfunAdMobProxy;
import com.talnora.admob.callback.EfunAdMobShowCallback;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.interfaces.feature.ads.IEfunAds;
import com.talnora.sdk.entrance.entity.EfunAdEntity;

/**
 * The JP market's ads: rewarded videos of the ad network, with no market-specific steps.
 */
public class EfunJpAds extends EfunBaseDelegate implements IEfunAds {
    @Override
    public void init(Activity activity) {
        EfunLogUtil.logI("JP ads ready");
    }

    @Override
    public void loadAds(Activity activity, EfunAdEntity entity) {
        // Every load argument comes from the entity, the load callback included, so one entity
        // carries the unit id, the player's user, role and server, and the listener; a null entity
        // throws here.
        EfunAdMobProxy.getInstance().loadAdVideo(activity, entity.getAdUnitId(), entity.getUserId(),
                entity.getRoleId(), entity.getServerCode(), entity.getEfunAdMobLoadCallback());
    }

    @Override
    public void showAds(Activity activity, EfunAdMobShowCallback callback) {
        EfunAdMobProxy.getInstance().showAdVideo(activity, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
