/*
 * Ad entry point. On the main thread, init resolves the advertising ID, clears a switch state,
 * builds a market-specific IEfunAds delegate through EfunAdsFactory, starts Facebook, and
 * registers Firebase token callbacks plus remote config. Rewarded video loading and showing go
 * straight to EfunAdMobProxy instead of through the delegate. Activity lifecycle calls are
 * forwarded to the delegate, so init must have succeeded before onCreate, onResume or onPause run.
 */
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.efn.testapp.bean.DetailModel;
import com.efn.testapp.util.LogUtil;
import com.talnora.admob.EfunAdMobProxy;
import com.talnora.admob.callback.EfunAdMobShowCallback;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.GoogleAdUtil;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.google.tokenmanager.EfunFireTokenCallback;
import com.talnora.google.tokenmanager.EfunFirebaseFlushManager;
import com.talnora.interfaces.common.EfunBaseDelegate;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.talnora.sdk.entrance.entity.EfunAdEntity;
import com.facebook.efun.EfunFacebookProxy;

/**
 * @describe 广告
 */

public class EfunAds extends EfunBaseDelegate implements IEfunAds {

    /**
     * Market-specific delegate, which stays null until init passes the main-thread check.
     */
    private IEfunAds mEfunAds;

    @Override
    public void init(Activity mActivity) {
        // Off the main thread, init only shows a message and returns, so mEfunAds stays null and
        // later lifecycle forwarding has no delegate.
        if (!isMainThread()) {
            showMsg(mActivity);
            return;
        }
        GoogleAdUtil.initialAdvertisingId(mActivity);
        EfunSwitchHelper.cleanUnifySwitch(mActivity);
        mEfunAds = EfunAdsFactory.getInstance().create(mActivity);
        mEfunAds.init(mActivity);
        //调用了Facebook的接口放在了广告里面请注意
        EfunFacebookProxy.init(mActivity);
        // Anything thrown while registering token callbacks or fetching remote config, Errors
        // included, is swallowed, so init still returns normally once the delegate and Facebook
        // are set up.
        try {
            //推送token的回调
            EfunFirebaseFlushManager.getInstance().addFirebaseTokenCallback(mActivity, EfunAds.class.getSimpleName(), new EfunFireTokenCallback() {
                @Override
                public void flushToken(Context context, String token) {
                    // 打印firebase token
                    if (LogUtil.isTestMode()) {
                        // Reached only in test mode; the refreshed token is reported under the key
                        // flushToken so it can be told apart from the tokenResult report below.
                        DetailModel detailModel = new DetailModel();
                        detailModel.setKey("flushToken");
                        detailModel.setDescription("刷新 firebase token");
                        detailModel.setValue(token);
                        LogUtil.report(detailModel);
                    }
                }

                @Override
                public void tokenResult(Context context, String token) {
                    // 打印firebase token
                    if (LogUtil.isTestMode()) {
                        DetailModel detailModel = new DetailModel();
                        detailModel.setKey("tokenResult");
                        detailModel.setDescription("获取 firebase token");
                        detailModel.setValue(token);
                        LogUtil.report(detailModel);
                    }
                }
            });
            EfunGoogleProxy.remoteConfig(mActivity);
        } catch (Exception | Error ex) {

        }
    }

    @Override
    public void loadAds(final Activity mActivity, final EfunAdEntity mEfunAdEntity) {
        // With no ad unit ID the request is dropped after a debug log, and the entity's load
        // callback is never called.
        if (TextUtils.isEmpty(mEfunAdEntity.getAdUnitId())) {
            EfunLogUtil.logD("广告单元ID为空，请检查是否已经配置正确");
            return;
        }
        EfunAdMobProxy.getInstance().loadAdVideo(mActivity, mEfunAdEntity.getAdUnitId(),
                mEfunAdEntity.getUserId(), mEfunAdEntity.getRoleId(), mEfunAdEntity.getServerCode(),
                mEfunAdEntity.getEfunAdMobLoadCallback());
    }

    @Override
    public void showAds(final Activity mActivity, EfunAdMobShowCallback efunAdsCallback) {
        EfunAdMobProxy.getInstance().showAdVideo(mActivity, efunAdsCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle methods, this one tolerates a skipped or failed init by
        // checking for null.
        if (null != mEfunAds) {
            mEfunAds.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Assumes init already set mEfunAds; the base class handles the call first.
        mEfunAds.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity mActivity) {
        super.onResume(mActivity);
        mEfunAds.onResume(mActivity);
    }

    @Override
    public void onPause(Activity mActivity) {
        super.onPause(mActivity);
        mEfunAds.onPause(mActivity);
    }


}
