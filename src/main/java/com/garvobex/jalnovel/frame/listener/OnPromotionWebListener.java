/*
 * Callback passed to IJapanVse.showPromotionWeb, whose single method, actionClose, takes no
 * arguments.
 */
package com.garvobex.jalnovel.frame.listener;

public interface OnPromotionWebListener {
    /**
     * 推广活动页关闭onPromotionListener
     */
    void actionClose();
}
