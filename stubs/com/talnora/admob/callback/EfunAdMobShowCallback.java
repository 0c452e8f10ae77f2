package com.talnora.admob.callback;

/**
 * Stand-in for the ad network wrapper's show listener: hears why no rewarded video showed.
 */
public interface EfunAdMobShowCallback {
    void onShowFailed(String reason);
}
