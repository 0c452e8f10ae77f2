/*
 * Shares a ShareObject through the Line channel of the EfunSDK and reports the outcome to one
 * optional ShareListener. share moves to the main thread, sets the shared efunShareType field,
 * then calls shareLineByEfun, which checks the app with isAppNotInstalled and checks the content
 * fields before building the share entity. Failures found before the SDK call, and the SDK
 * callbacks, end in shareSuccess or shareFail. These log and pass the share object's platform
 * string to the listener. One instance is built lazily through a holder class.
 */
package com.garvobex.ubsdk.social;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvobex.jalnovel.common.thread.ThreadProxy;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.ToastUtil;
import com.garvobex.seasdk.btcore.common.share.ShareObject;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.talnora.interfaces.feature.share.util.EfunLineShare;
import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunShareType;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class SocialManager {

    /**
     * Stays null until share runs, and isAppNotInstalled reads it, so shareLineByEfun must only be
     * reached through share.
     */
    private EfunShareType efunShareType = null;

    /**
     * Replaced by each setShareListener call; when null, results are only logged.
     */
    private ShareListener mShareListener;
    public static SocialManager getInstance() {
        return SocialManagerHolder.SOCIAL_MANAGER;
    }
    public void setShareListener(ShareListener shareListener) {
        mShareListener = shareListener;
    }

    public void share(final Activity activity, final ShareObject shareObject) {
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Must be set before shareLineByEfun, because the install check passes this field
                // to the SDK.
                efunShareType = EfunShareType.EFUN_SHARE_LINE;
                shareLineByEfun(activity, shareObject);
            }
        });
    }

    private void shareSuccess(String shareType) {
        LogUtil.d ("\u5206\u4eab\u6210\u529f" + ":" + shareType);
        if (mShareListener != null) {
            mShareListener.onShareSuccess(shareType);
        }
    }

    private void shareFail(String shareType) {
        LogUtil.d ("\u5206\u4eab\u5931\u8d25" + ":" + shareType);
        if (mShareListener != null) {
            mShareListener.onShareError(shareType);
        }
    }


    /**
     * Returns false when the SDK reports it can share with the current type; otherwise it shows a
     * toast and reports a failure, so callers only need to return.
     */
    private boolean isAppNotInstalled(Activity activity, ShareObject shareObject) {
        if (EfunSDK.getInstance().shouldShareWithType(activity, efunShareType)) {
            return false;
        }
        ToastUtil.showMessageForShort(
                BTResourceUtil.findStringIdByName("efun_toast_install_app"));
        shareFail(shareObject.getSharePlatform());
        return true;
    }

    /**
     * Line分享
     *
     * @param activity 上下文
     */
    private void shareLineByEfun(Activity activity, final ShareObject shareObject) {
        if (isAppNotInstalled(activity, shareObject)) {
            return;
        }
        // An image path alone is enough; without one, both URL and description are required. For
        // example, an empty image path, a set URL and an empty description fail here.
        if (TextUtils.isEmpty(shareObject.getImgPath())
                && (TextUtils.isEmpty(shareObject.getShareUrl())
                || TextUtils.isEmpty(shareObject.getDes()))) {
            LogUtil.d ("url或描述为空");
            shareFail(shareObject.getSharePlatform());
            return;
        }

        EfunShareEntity lineShareEntity = EfunLineShare.getLineShareEntity(
                shareObject.getShareUrl(),
                shareObject.getDes(),
                shareObject.getImgPath(),
                new EfunShareCallback() {
            @Override
            public void onShareSuccess(Bundle bundle) {
                // 分享成功
                shareSuccess(shareObject.getSharePlatform());
            }

            @Override
            public void onShareFail(Bundle bundle) {
                // 分享失败
                shareFail(shareObject.getSharePlatform());
            }
        });
        EfunSDK.getInstance().efunShare(activity, lineShareEntity);
    }

    /**
     * Only logs its three arguments; it neither changes state nor notifies the listener.
     */
    public void reportShareResult(String shareType, String shareDes, int shareRes) {
        LogUtil.d("shareType:" + shareType + " shareDes:" + shareDes + " shareRes:" + shareRes);
    }

    private static class SocialManagerHolder {
        private static final SocialManager SOCIAL_MANAGER = new SocialManager();
    }

}
