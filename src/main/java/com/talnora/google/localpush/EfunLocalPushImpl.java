/*
 * Stores each local notice as JSON under its key in a private SharedPreferences file and arms an
 * RTC_WAKEUP alarm whose PendingIntent is told apart by the key in its data URI. When
 * EfunLocalReceiver passes the key back, the notice is shown and then forgotten. A second store
 * records the role that owns the kept notices, so loginIn clears them when a different role logs
 * in, and rearm restores each alarm from the stored times.
 */
package com.talnora.google.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talnora.core.db.EfunDatabase;
import com.talnora.google.message.EfunMessageParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notices by key: kept (title, message, time) until shown or removed, each with an alarm
 * that has EfunLocalReceiver show it. They belong to the role that logged in: another role's
 * login, or a logout, removes them.
 */
public class EfunLocalPushImpl {
    /**
     * Every key in this file is a notice, because loginOut and rearm walk all keys; each value is
     * JSON holding title, message and time in ms.
     */
    private static final String DB = "efun_local_push";
    private static final String ROLE_DB = "efun_local_push_role";
    static final String ACTION_SHOW = "com.talnora.google.localpush.SHOW";

    public void loginIn(Context context, EfunLocalPushEntity entity) {
        String role = entity.getUserId() + "|" + entity.getServerCode() + "|" + entity.getRoleId();
        String last = EfunDatabase.getSimpleString(context, ROLE_DB, "role");
        // An empty last role (first login, or after logout) keeps the existing notices, and the
        // same role keeps them too; only a different role removes them all, alarms included.
        if (!last.isEmpty() && !last.equals(role)) {
            loginOut(context, entity);
        }
        EfunDatabase.saveSimpleInfo(context, ROLE_DB, "role", role);
    }

    public void loginOut(Context context, EfunLocalPushEntity entity) {
        for (String key : prefs(context).getAll().keySet()) {
            destroyNoticeByKey(context, key, true);
        }
        EfunDatabase.saveSimpleInfo(context, ROLE_DB, "role", "");
    }

    public void push(Context context, EfunLocalPushEntity entity) {
        try {
            JSONObject notice = new JSONObject()
                    .put("title", entity.getTitle())
                    .put("message", entity.getMessage())
                    .put("time", System.currentTimeMillis() + entity.getDelayTime() * 1000);
            // commit writes before the alarm is set, so a show for this key finds the JSON; an
            // earlier notice with the same key is overwritten.
            prefs(context).edit().putString(entity.getKey(), notice.toString()).commit();
            arm(context, entity.getKey(), notice.getLong("time"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    /** Forgets the notice; with cancelAlarm its alarm is cancelled too. */
    public void destroyNoticeByKey(Context context, String key, boolean cancelAlarm) {
        prefs(context).edit().remove(key).commit();
        if (cancelAlarm) {
            // cancel finds the alarm through an equal PendingIntent (same receiver, action and
            // efunlocal:<key> URI), so only this key's alarm is cancelled.
            alarms(context).cancel(alarm(context, key));
        }
    }

    /** Its alarm went off: shown once, then forgotten. */
    void show(Context context, String key) {
        String notice = prefs(context).getString(key, null);
        // Nothing stored means the notice was removed or already shown, so no notification is
        // posted.
        if (notice == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(notice);
            new EfunMessageParse().consumerData(context, true, json.optString("title"), json.optString("message"), null);
        } catch (JSONException ignored) {
        }
        // The alarm has already fired, so only the stored entry is removed.
        destroyNoticeByKey(context, key, false);
    }

    /** The app started: every kept notice gets its alarm again (one past its time goes off now). */
    void rearm(Context context) {
        for (String key : prefs(context).getAll().keySet()) {
            try {
                // An entry that is not valid JSON with a time is skipped and gets no alarm.
                arm(context, key, new JSONObject(prefs(context).getString(key, "")).getLong("time"));
            } catch (JSONException ignored) {
            }
        }
    }

    private void arm(Context context, String key, long time) {
        alarms(context).set(AlarmManager.RTC_WAKEUP, time, alarm(context, key));
    }

    private static PendingIntent alarm(Context context, String key) {
        Intent intent = new Intent(context, EfunLocalReceiver.class).setAction(ACTION_SHOW)
                .setData(Uri.fromParts("efunlocal", key, null));
        // All keys share request code 0; the data URI keeps each key's PendingIntent distinct.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(DB, Context.MODE_PRIVATE);
    }
}
