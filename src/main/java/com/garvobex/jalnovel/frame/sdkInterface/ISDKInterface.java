/*
 * Extends ISDKOpenInterface with one setup method, sdkInited, which takes an SDKInitInfo and an
 * OnSDKListener. That listener gets the init, login, logout, pay and exit callbacks, each of them
 * with an int code.
 */
package com.garvobex.jalnovel.frame.sdkInterface;

import com.garvobex.jalnovel.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.jalnovel.frame.listener.OnSDKListener;

public interface ISDKInterface extends ISDKOpenInterface {
    /**
     * sdk初始化
     *
     * @param sdkInitInfo
     */
    void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener onSDKListener);
}
