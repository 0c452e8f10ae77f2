package com.garvobex.jalnovel.manager.efun;

import android.os.Bundle;

/**
 * The outcome of binding the current account to a third-party account: on success the bundle
 * holds "thirdPlate" and "thirdId", on failure "message".
 */
public interface BindListener {
    void onSuccess(Bundle bundle);

    void onFailed(Bundle bundle);
}
