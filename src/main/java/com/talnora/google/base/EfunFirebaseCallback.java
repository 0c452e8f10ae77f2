package com.talnora.google.base;

/**
 * The result of a push switch change: true when the push server took it (and the switch and
 * its topics changed), false when it refused or could not be reached (nothing changed).
 */
public interface EfunFirebaseCallback {
    void onResult(boolean success);
}
