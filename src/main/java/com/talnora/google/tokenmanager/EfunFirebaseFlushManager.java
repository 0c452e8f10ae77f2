/*
 * Keeps one shared registry of token listeners keyed by tag, in the order they were added. A
 * listener added while a token is stored hears of it at once through tokenResult. firebaseReflush
 * does nothing without a stored token; with one, it reports to the push server, then calls
 * flushToken on each listener.
 */
package com.talnora.google.tokenmanager;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.google.EfunFirebaseMessagingService;
import com.talnora.google.init.EfunInitImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands a new push token on: to the push server (upload) and to the token listeners.
 */
public class EfunFirebaseFlushManager {
    private static final EfunFirebaseFlushManager instance = new EfunFirebaseFlushManager();
    /**
     * Guarded by its own lock. A second add under the same tag replaces the first listener but
     * keeps its original place in the order.
     */
    private final Map<String, EfunFireTokenCallback> callbacks = new LinkedHashMap<>();

    public static EfunFirebaseFlushManager getInstance() {
        return instance;
    }

    /** One listener per tag; it hears of the token at once if there is one. */
    public void addFirebaseTokenCallback(Context context, String tag, EfunFireTokenCallback callback) {
        synchronized (callbacks) {
            callbacks.put(tag, callback);
        }
        String token = EfunFirebaseMessagingService.getPushToken(context);
        if (!TextUtils.isEmpty(token)) {
            callback.tokenResult(context, token);
        }
    }

    public void firebaseReflush(Context context) {
        String token = EfunFirebaseMessagingService.getPushToken(context);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        EfunInitImpl.send(context, "push_token.shtml", EfunInitImpl.params(context), null);
        ArrayList<EfunFireTokenCallback> listeners;
        synchronized (callbacks) {
            // The callbacks run on a copy, outside the lock, so a listener added meanwhile cannot
            // disturb the loop.
            listeners = new ArrayList<>(callbacks.values());
        }
        for (EfunFireTokenCallback callback : listeners) {
            callback.flushToken(context, token);
        }
    }
}
