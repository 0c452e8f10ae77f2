package com.talnora.review;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's in-app review prompt: it keeps each request (the game's
 * customized key and value) in {@link #requests} and logs it; no prompt shows.
 */
public class StoreReview {
    /** Each request: {key, value}. */
    public static final List<String[]> requests = new ArrayList<>();

    public static synchronized void requestReview(Activity activity, String key, String value) {
        Log.d("StoreReview", "review requested from " + activity + ": " + key + "=" + value);
        requests.add(new String[]{key, value});
    }
}
