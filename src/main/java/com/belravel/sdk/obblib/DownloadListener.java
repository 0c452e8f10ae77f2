package com.belravel.sdk.obblib;

/**
 * The result of an OBB download started by the engine.
 */
public interface DownloadListener {
    void onSuccess();

    void onFail();
}
