package com.garvobex.jalnovel.frame.sdkInterface;

import com.garvobex.jalnovel.frame.listener.OnPromotionWebListener;

/***
 * @Description: 增值服务之 充值优惠活动
 * 只籍贯日本的一些渠道使用。
 * 增值服务和礼包服务 只能使用其中一个。统一在礼包服务中集成。
 */
@Deprecated
public interface IJapanVse {

    /**
     * 展示充值优惠活动
     * @param listener
     */
    void showPromotionWeb(OnPromotionWebListener listener);

    /**
     * 展示钱包余额
     */
    void showWalletBalance();

    /**
     * 道具转移
     */
    void showDeviceTransfer();

}
