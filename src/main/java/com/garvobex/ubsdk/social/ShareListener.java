package com.garvobex.ubsdk.social;

/**
 * The outcome of a share; each method gets the share's platform.
 */
public interface ShareListener {
    void onShareSuccess(String sharePlatform);

    void onShareError(String sharePlatform);

    void onShareCancel(String sharePlatform);
}
