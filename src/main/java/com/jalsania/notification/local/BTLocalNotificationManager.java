package com.jalsania.notification.local;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: each scheduled one is kept under its id (SharedPreferences "bt_local_notification_items")
 * and armed with AlarmManager; when it is due, LocalNotificationReceiver hands it back here and it is posted
 * unless the interceptor or the id's open flag says no. A repeating one is then armed for its next time.
 * init arms the kept ones again, so they survive a restart of the app or of the device.
 */
public class BTLocalNotificationManager {
    static final String EXTRA_ID = "notificationId";
    private static final String ITEMS = "bt_local_notification_items";
    private static final String SETTINGS = "bt_local_notification";
    private static final String CHANNEL_ID = "bt_local_notification";
    private static final BTLocalNotificationManager INSTANCE = new BTLocalNotificationManager();

    private Context context;
    private NotificationInterceptor interceptor;

    public static BTLocalNotificationManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        long now = System.currentTimeMillis();
        for (Object json : items(context).getAll().values()) {
            NotificationModel model = NotificationModel.fromJson((String) json);
            catchUp(model, now); // a repeating one resumes at its next time instead of showing at start
            arm(context, model);
        }
    }

    public void registerInterceptor(NotificationInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * notificationType: the Notification.DEFAULT_* flags (sound, vibration, lights) of every
     * notification; notifyIds: the game's notification ids, comma-separated, which
     * clearNotifications cancels besides the kept ones.
     */
    public void initNotificationInfo(int notificationType, String notifyIds) {
        settings(context).edit().putInt("notificationType", notificationType).putString("notifyIds", notifyIds).apply();
    }

    /** At hour:minute today, or tomorrow when that has passed; then every day when daily. */
    public void notifyAtTime(Context context, int hour, int minute, NotificationConfig config, boolean isDaily) {
        Calendar at = at(hour, minute);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 1);
        }
        schedule(context, config, at.getTimeInMillis(), isDaily ? AlarmManager.INTERVAL_DAY : 0);
    }

    /** After intervalMillis; then every intervalMillis when repeating. */
    public void notifyInterval(Context context, long intervalMillis, NotificationConfig config, boolean isRepeat) {
        schedule(context, config, System.currentTimeMillis() + intervalMillis, isRepeat ? intervalMillis : 0);
    }

    /** On the next dayOfWeek (Calendar.SUNDAY 1 .. SATURDAY 7) at hour:minute; then every week when weekly. */
    public void notifyWeekly(Context context, int dayOfWeek, int hour, int minute, NotificationConfig config,
                             boolean isWeekly) {
        Calendar at = at(hour, minute);
        at.add(Calendar.DAY_OF_YEAR, (dayOfWeek - at.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 7);
        }
        schedule(context, config, at.getTimeInMillis(), isWeekly ? 7 * AlarmManager.INTERVAL_DAY : 0);
    }

    /** Cancels every scheduled notification and removes the shown ones. */
    public void clearNotifications(Context context) {
        Set<Integer> ids = new HashSet<>();
        for (String id : items(context).getAll().keySet()) {
            ids.add(Integer.parseInt(id));
        }
        String notifyIds = settings(context).getString("notifyIds", null);
        if (notifyIds != null) {
            for (String id : notifyIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
        }
        for (int id : ids) {
            removeNotification(context, id);
        }
        clearNotificationBar(context);
    }

    /** Cancels the notification of that id, scheduled and shown. */
    public void removeNotification(Context context, int notificationId) {
        PendingIntent alarm = alarmIntent(context, notificationId);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        alarm.cancel();
        items(context).edit().remove(String.valueOf(notificationId)).apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /** Whether the notification of that id shows when it is due (the current user's choice; default yes). */
    public void setNotificationOpen(int notificationId, boolean open) {
        settings(context).edit().putBoolean(openKey(context, notificationId), open).apply();
    }

    /** The user whose open flags apply from now on. */
    public void setUserId(Context context, String userId) {
        settings(context).edit().putString("userId", userId).apply();
    }

    /** Removes every notification the app shows. */
    public void clearNotificationBar(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The alarm of that id went off. */
    void onAlarm(Context context, int notificationId) {
        String json = items(context).getString(String.valueOf(notificationId), null);
        if (json == null) {
            return;
        }
        NotificationModel model = NotificationModel.fromJson(json);
        if (model.interval > 0) {
            model.triggerAt += model.interval;
            catchUp(model, System.currentTimeMillis());
            keep(context, model);
            arm(context, model);
        } else {
            items(context).edit().remove(String.valueOf(notificationId)).apply();
        }
        if (!settings(context).getBoolean(openKey(context, notificationId), true)
                || (interceptor != null && interceptor.onIntercept(model))) {
            return;
        }
        post(context, model.config);
    }

    private void schedule(Context context, NotificationConfig config, long triggerAt, long interval) {
        NotificationModel model = new NotificationModel(config, triggerAt, interval);
        keep(context, model);
        arm(context, model);
    }

    private void post(Context context, NotificationConfig config) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.smallIconResId)
                .setContentTitle(config.contentTitle)
                .setContentText(config.contentText)
                .setAutoCancel(config.autoCancel)
                .setNumber(config.number)
                .setDefaults(settings(context).getInt("notificationType", 0));
        Intent open = config.contentIntent != null ? config.contentIntent
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, config.notificationId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(config.notificationId, builder.build());
    }

    private void arm(Context context, NotificationModel model) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setExact(AlarmManager.RTC_WAKEUP,
                model.triggerAt, alarmIntent(context, model.config.notificationId));
    }

    private void keep(Context context, NotificationModel model) {
        items(context).edit().putString(String.valueOf(model.config.notificationId), model.toJson()).apply();
    }

    private static PendingIntent alarmIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class).putExtra(EXTRA_ID, notificationId);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** A repeating one due at or before now: its first time after now. */
    private static void catchUp(NotificationModel model, long now) {
        if (model.interval > 0 && model.triggerAt <= now) {
            model.triggerAt += ((now - model.triggerAt) / model.interval + 1) * model.interval;
        }
    }

    private static Calendar at(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private static String openKey(Context context, int notificationId) {
        return "open_" + settings(context).getString("userId", "") + "_" + notificationId;
    }

    private static SharedPreferences items(Context context) {
        return context.getSharedPreferences(ITEMS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }
}
