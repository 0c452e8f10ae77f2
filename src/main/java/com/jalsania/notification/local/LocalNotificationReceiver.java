package com.jalsania.notification.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the alarm of a scheduled local notification (armed by BTLocalNotificationManager). */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BTLocalNotificationManager.getInstance().onAlarm(context,
                intent.getIntExtra(BTLocalNotificationManager.EXTRA_ID, 0));
    }
}
