/*
 * Singleton factory, with a private constructor, that builds the IEfunAppComment implementation.
 * The market code picks an AppCommentType, and AppCommentConfig turns that type into a class name.
 * The inherited invoke then produces the object, which must implement IEfunAppComment.
 */
package com.talnora.interfaces.feature.appcomment;

import android.app.Activity;
import android.content.Context;

import com.talnora.interfaces.common.BaseFactory;
import com.talnora.interfaces.util.EfunConfigUtil;
import com.talnora.sdk.entrance.entity.EfunEntity;

/**
 * @describe 评价版本工厂类
 */

public class EfunAppCommentFactory extends BaseFactory {

    private static EfunAppCommentFactory instance;

    private EfunAppCommentFactory() {

    }

    public static EfunAppCommentFactory getInstance() {
        if (instance == null) {
            instance = new EfunAppCommentFactory();
        }
        return instance;
    }

    private AppCommentType appCommentType;

    public IEfunAppComment create(Activity mContext, EfunEntity entity) {
        initAppCommentType(mContext);
        String mAppCommentClassName = AppCommentConfig.getAppCommentClassName(appCommentType);
        Object mAppCommentObject = invoke(mAppCommentClassName);
        // A result that is null or not an IEfunAppComment makes create throw a RuntimeException
        // naming the class.
        if (mAppCommentObject instanceof IEfunAppComment) {
            return (IEfunAppComment) mAppCommentObject;
        } else {
            throw new RuntimeException("Class not found!!ClassName:" + mAppCommentClassName);
        }
    }

    /**
     * 初始化评分类型
     *
     * @param mContext
     */
    private void initAppCommentType(Context mContext) {
        // All five listed codes map to DEFAULT, the only AppCommentType. The switch therefore
        // matters only because any other code leaves the type null, so the config is read again on
        // the next create.
        if (null == appCommentType) {
            String channelCodeConfig = EfunConfigUtil.getMarketCodeConfig(mContext);
            switch (channelCodeConfig) {
                case "AE":
                    //默认评价
                    appCommentType = AppCommentType.DEFAULT;
                    break;
                case "GB":
                    //默认评价
                    appCommentType = AppCommentType.DEFAULT;
                    break;
                case "KR":
                    //默认评价
                    appCommentType = AppCommentType.DEFAULT;
                    break;
                case "HT":
                    //默认评价
                    appCommentType = AppCommentType.DEFAULT;
                    break;
                case "JP":
                    //默认评价
                    appCommentType = AppCommentType.DEFAULT;
                    break;
            }
        }
    }


    /**
     * Holds a single value, so every successful resolution yields DEFAULT.
     */
    public enum AppCommentType {

        /**
         * 默认评分
         */
        DEFAULT
    }

}
