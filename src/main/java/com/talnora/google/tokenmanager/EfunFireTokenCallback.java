package com.talnora.google.tokenmanager;

import android.content.Context;

/** Hears of the push token: tokenResult when it is there at registration, flushToken when a new one came. */
public interface EfunFireTokenCallback {
    void flushToken(Context context, String token);

    void tokenResult(Context context, String token);
}
