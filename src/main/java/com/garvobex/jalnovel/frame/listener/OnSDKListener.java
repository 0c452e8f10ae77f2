package com.garvobex.jalnovel.frame.listener;

import com.garvobex.jalnovel.frame.eneity.sdk.LoginResultInfo;

/**
 * Receives SDK results, and an instance is handed to ISDKInterface.sdkInited. Each callback
 * reports an int code whose values the implementing SDK defines.
 */
public interface OnSDKListener {
    /**
     * sdk 初始化成功后的回调
     *
     * @param code
     * @param msg
     */
    void onInit(int code, String msg);

    /**
     * 登陆成功后返回登陆唯一标示
     *
     * @param loginResultInfo
     * @param code
     */
    void onLogin(LoginResultInfo loginResultInfo, int code);

    /**
     * 登出成功后的回调
     *
     * @param code
     * @param msg
     */
    void onLogout(int code, String msg);

    /**
     * 支付成功后的回调
     *
     * @param code
     * @param msg
     */
    void onPay(int code, String msg);

    /**
     * 退出成功的回调
     *
     * @param code
     * @param mgs
     */
    void onExit(int code, String mgs);
}
