package com.talnora.admob.callback;

/**
 * Stand-in for the ad network wrapper's load listener: hears why a rewarded video did not load.
 */
public interface EfunAdMobLoadCallback {
    void onLoadFailed(String reason);
}
