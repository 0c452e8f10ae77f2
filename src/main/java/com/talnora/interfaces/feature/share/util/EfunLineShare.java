/*
 * A one-call factory: it fixes the share type to LINE and passes the link, text, image path and
 * callback straight into the share entity.
 */
package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * Builds the share that goes to LINE.
 */
public class EfunLineShare {
    public static EfunShareEntity getLineShareEntity(String url, String des, String imgPath, EfunShareCallback callback) {
        return new EfunShareEntity(EfunShareType.EFUN_SHARE_LINE, url, des, imgPath, callback);
    }
}
