/*
 * Holds one share request without changing it: the constructor sets each field once, and
 * EfunSDK.efunShare reads the fields back through the getters to build and report the share.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.constant.EfunShareType;

/**
 * One share for EfunSDK.efunShare: where it goes, its link, text and image, and who hears the
 * outcome.
 */
public class EfunShareEntity {
    private final EfunShareType shareType;
    private final String url;
    private final String des;
    private final String imgPath;
    private final EfunShareCallback callback;

    /**
     * Nothing is checked here; efunShare treats a null or empty url or des as absent when it
     * builds the text, and a null callback means no outcome is reported.
     */
    public EfunShareEntity(EfunShareType shareType, String url, String des, String imgPath, EfunShareCallback callback) {
        this.shareType = shareType;
        this.url = url;
        this.des = des;
        this.imgPath = imgPath;
        this.callback = callback;
    }

    public EfunShareType getShareType() {
        return shareType;
    }

    public String getUrl() {
        return url;
    }

    public String getDes() {
        return des;
    }

    public String getImgPath() {
        return imgPath;
    }

    public EfunShareCallback getCallback() {
        return callback;
    }
}
