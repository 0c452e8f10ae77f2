package com.talnora.sdk.entrance;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.line.LineApp;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/**
 * The efun SDK's entry for sharing: whether the app a share type needs is installed, and the
 * share itself, whose outcome goes to the entity's callback.
 */
public class EfunSDK {
    private static final EfunSDK INSTANCE = new EfunSDK();

    public static EfunSDK getInstance() {
        return INSTANCE;
    }

    public boolean shouldShareWithType(Activity activity, EfunShareType type) {
        return type == EfunShareType.EFUN_SHARE_LINE && LineApp.isInstalled(activity);
    }

    /** LINE gets the text and the link as one message, with the image if there is one. */
    public void efunShare(Activity activity, EfunShareEntity entity) {
        String text = entity.getDes();
        if (!TextUtils.isEmpty(entity.getUrl())) {
            text = TextUtils.isEmpty(text) ? entity.getUrl() : text + "\n" + entity.getUrl();
        }
        boolean shared = entity.getShareType() == EfunShareType.EFUN_SHARE_LINE
                && LineApp.share(activity, text, entity.getImgPath());
        if (entity.getCallback() == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putString("shareType", String.valueOf(entity.getShareType()));
        if (shared) {
            entity.getCallback().onShareSuccess(result);
        } else {
            entity.getCallback().onShareFail(result);
        }
    }
}
