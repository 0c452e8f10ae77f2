/*
 * Lazily created singleton factory that picks an IEfunAds implementation from the market code. The
 * code is mapped once to an AdsType, and AdsConfig turns the type into a class name. The object
 * produced by the inherited invoke is returned only if it implements IEfunAds.
 */
package com.talnora.interfaces.feature.ads;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

/**
 * @describe 广告模式工厂类
 */

public class EfunAdsFactory extends BaseFactory {


    private static EfunAdsFactory instance;

    public static EfunAdsFactory getInstance() {
        if (instance == null) {
            instance = new EfunAdsFactory();
        }
        return instance;
    }

    private AdsType mAdsType;

    public IEfunAds create(Activity mActivity) {
        initAdsType(mActivity);
        String mAdsClassName = AdsConfig.getAdsClassName(mAdsType);
        // Any result that is not an IEfunAds, null included, ends in a RuntimeException naming the
        // class.
        Object mAdsObject = invoke(mAdsClassName);
        if (mAdsObject instanceof IEfunAds) {
            return (IEfunAds) mAdsObject;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + mAdsClassName);
        }
    }

    /**
     * 初始化广告模式，按渠道编码选择广告类型
     *
     * @param mActivity
     */
    private void initAdsType(Context mActivity) {
        // The type is cached for the factory's lifetime. A code outside the five cases leaves it
        // null, so the config is read again on the next create. For example, HT maps to TW, while
        // AE and GB share DEFAULT.
        if (null == mAdsType) {
            String channelCodeConfig = EfunConfigUtil.getMarketCodeConfig(mActivity);
            switch (channelCodeConfig) {
                case "AE":
                    mAdsType = AdsType.DEFAULT;
                    break;
                case "GB":
                    mAdsType = AdsType.DEFAULT;
                    break;
                case "KR":
                    mAdsType = AdsType.KR;
                    break;
                case "HT":
                    mAdsType = AdsType.TW;
                    break;
                case "JP":
                    mAdsType = AdsType.JP;
                    break;
            }
        }
    }

    public enum AdsType {
        /**
         * 默认广告
         */
        DEFAULT,
        /**
         * KR默认广告
         */
        KR,
        /**
         * 台湾默认广告
         */
        TW,
        /**
         * 日本默认广告
         */
        JP
    }

}
