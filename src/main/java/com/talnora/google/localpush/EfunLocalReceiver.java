package com.talnora.google.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a local notice when its alarm goes off; on the app's start broadcast
 * (android.intent.push.appstart) the kept notices get their alarms again.
 */
public class EfunLocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EfunLocalPushImpl.ACTION_SHOW.equals(intent.getAction()) && intent.getData() != null) {
            new EfunLocalPushImpl().show(context, intent.getData().getSchemeSpecificPart());
        } else if ("android.intent.push.appstart".equals(intent.getAction())) {
            new EfunLocalPushImpl().rearm(context);
        }
    }
}
