/*
 * Holds what sdkInit receives. In the code here, BtJalnoVelManager reads only the activity,
 * through getmCtx, and makes it the current context when it is not null.
 */
package com.garvobex.jalnovel.frame.eneity.sdk;

import android.app.Activity;

/**
 * What the game hands sdkInit: its activity and two start options.
 */
public class SDKInitInfo {
    private Activity mCtx;
    private boolean supportReStart;
    private boolean hideSplash;

    public Activity getmCtx() {
        return mCtx;
    }

    public void setmCtx(Activity mCtx) {
        this.mCtx = mCtx;
    }

    public void setSupportReStart(boolean supportReStart) {
        this.supportReStart = supportReStart;
    }

    public void setHideSplash(boolean hideSplash) {
        this.hideSplash = hideSplash;
    }
}
