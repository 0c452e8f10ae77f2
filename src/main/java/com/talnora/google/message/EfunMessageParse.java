/*
 * Splits an FCM message's data into title, body and the remaining extras, and posts a notification
 * on the efun_push channel whose tap opens the app's launch activity with those extras.
 */
package com.talnora.google.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a push message into a notification: "title" and "body" from its data, the rest of the
 * data goes to the game's launch intent when the notification is tapped.
 */
public class EfunMessageParse {
    private static final String CHANNEL = "efun_push";
    /**
     * Shared by all instances and raised under the class lock, so each notification gets its own
     * id and request code; with a shared request code, FLAG_UPDATE_CURRENT would give every
     * notification the latest extras.
     */
    private static int lastId;

    public Map<String, Object> readRemoteMessage(RemoteMessage message) {
        // Copied so that the removals below leave the message's own map untouched.
        HashMap<String, Object> data = new HashMap<String, Object>(message.getData());
        Map<String, Object> parts = new HashMap<>();
        for (String key : new String[]{"title", "body"}) {
            // For example, {title:A, body:B, k:v} gives {title:A, body:B, data:{k:v}}; a missing
            // title or body is left out rather than set to null.
            if (data.containsKey(key)) {
                parts.put(key, data.remove(key));
            }
        }
        parts.put("data", data);
        return parts;
    }

    /** With notify, a title or body shows as a notification of the app. */
    public void consumerData(Context context, boolean notify, String title, String body, HashMap<String, Object> data) {
        // Either a title or a body is enough; if both are empty, nothing is shown.
        if (!notify || (TextUtils.isEmpty(title) && TextUtils.isEmpty(body))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id;
        synchronized (EfunMessageParse.class) {
            id = ++lastId;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        // Without a launch intent, the notification still shows but does nothing when tapped.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    // Values become strings through String.valueOf, so a null value arrives as
                    // "null".
                    open.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
