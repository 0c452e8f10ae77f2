package com.talnora.core.callback;

import android.os.Bundle;

/**
 * Result of a purchase handed back to the game.
 */
public interface EfunPayCallBack {
    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
