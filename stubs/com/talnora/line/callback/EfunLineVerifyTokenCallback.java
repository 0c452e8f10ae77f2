package com.talnora.line.callback;

/**
 * Stand-in for the LINE sign-in wrapper's token check callback.
 */
public interface EfunLineVerifyTokenCallback {
    void onVerifyFinish(boolean isValidity);
}
