/*
 * Lazily created singleton factory that resolves the IEfunAdsWall implementation for the
 * configured market code. The code is mapped once to an AdsWallType, and AdsWallConfig turns the
 * type into a class name. The object from the inherited invoke must implement IEfunAdsWall.
 */
package com.talnora.interfaces.feature.adswall;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;

/**
 * @describe 广告墙工厂
 */

public class EfunAdsWallFactory extends BaseFactory {

    private static EfunAdsWallFactory instance;

    public static EfunAdsWallFactory getInstance() {
        if (instance == null) {
            instance = new EfunAdsWallFactory();
        }
        return instance;
    }

    private AdsWallType mAdsWallType;

    /**
     * 初始化广告墙类型
     *
     * @param mActivity
     */
    private void initAdsWallType(Context mActivity) {
        // The mapping runs only while the type is unset, so the first resolved type is kept for
        // later create calls; an unmatched code leaves it null and the config is read again next
        // time.
        if (null == mAdsWallType) {
            String channelCodeConfig = EfunConfigUtil.getMarketCodeConfig(mActivity);
            switch (channelCodeConfig) {
                case "AE":
                    //默认广告墙地址
                    mAdsWallType = AdsWallType.DEFUALT;
                    break;
                case "GB":
                    //GB广告墙地址
                    mAdsWallType = AdsWallType.GB;
                    break;
                case "KR":
                    //KR广告墙地址
                    mAdsWallType = AdsWallType.KR;
                    break;
                case "HT":
                    //  HT广告墙地址
                    mAdsWallType = AdsWallType.DEFUALT;
                    break;
                case "JP":
                    //  JP广告墙地址
                    mAdsWallType = AdsWallType.JP;
                    break;
            }
        }
    }

    /**
     * 创建相应的广告墙
     *
     * @param mAct
     * @return 广告墙实例
     */
    public IEfunAdsWall create(Activity mAct) {
        initAdsWallType(mAct);
        String mAdsWallClassName = AdsWallConfig.getAdsWallClassName(mAdsWallType);
        Object mAdsWallObject = invoke(mAdsWallClassName);
        // instanceof is false for null as well, so a missing or wrongly typed object throws a
        // RuntimeException carrying the class name.
        if (mAdsWallObject instanceof IEfunAdsWall) {
            return (IEfunAdsWall) mAdsWallObject;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + mAdsWallClassName);
        }
    }

    public enum AdsWallType {
        /**
         * 默认广告墙
         */
        DEFUALT,
        /**
         * KR广告墙
         */
        KR,
        /**
         * JP广告墙
         */
        JP,
        /**
         * GB广告墙
         */
        GB
    }
}
