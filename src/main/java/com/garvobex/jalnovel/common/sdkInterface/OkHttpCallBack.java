package com.garvobex.jalnovel.common.sdkInterface;

/**
 * Result of an OkHttpUtil request, delivered on the main thread: the parsed answer (null when it
 * could not be parsed), or a failure of the request.
 */
public interface OkHttpCallBack<T> {
    void onResponse(T obj);

    void onFailure();
}
