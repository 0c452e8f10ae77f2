package com.garvobex.jalnovel.frame.sdkInterface;

import android.app.Activity;

/**
 * What the platform SDK offers the game besides initialisation: account, role, pay and lifecycle
 * calls, exit, the init check, the web browser and the device information.
 */
public interface ISDKOpenInterface extends IAccount, IGameRole, ISDKPay, IActivityLifecycle {
    /** Asks to leave the game; the answer comes through OnSDKListener.onExit. */
    void sdkExit();

    /** 0 once initialisation succeeded, -1 before. */
    int checkSdkInit();

    /** Opens url in the SDK's browser, or in the system's when isUserBrowser. */
    void showWebBrowser(Activity activity, String url, boolean isUserBrowser);

    /** DeviceProperties as JSON. */
    String getDevJson();

    /** DevicePropertiesSa as JSON. */
    String getDeviceProperties();
}
