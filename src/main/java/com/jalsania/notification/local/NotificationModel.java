/*
 * toJson and fromJson mirror each other. BTLocalNotificationManager stores the toJson string under
 * the notification id and rebuilds the model with fromJson, both in init and when the alarm fires.
 * The content intent is carried as an intent: URI. Either direction turns JSON or URI failures
 * into an IllegalStateException, so a stored entry that cannot be read surfaces as a runtime
 * error.
 */
package com.jalsania.notification.local;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * A scheduled notification as it is kept (JSON in SharedPreferences) and handed to the
 * interceptor when it is due: what it shows, when it is due next, and its period (0: once).
 */
public class NotificationModel {
    final NotificationConfig config;
    /**
     * Not final, because the manager moves it forward by interval after each repeat and stores it
     * again.
     */
    long triggerAt;
    final long interval;

    NotificationModel(NotificationConfig config, long triggerAt, long interval) {
        this.config = config;
        this.triggerAt = triggerAt;
        this.interval = interval;
    }

    String toJson() {
        try {
            return new JSONObject()
                    .put("smallIconResId", config.smallIconResId)
                    .put("notificationId", config.notificationId)
                    .put("contentTitle", config.contentTitle)
                    .put("contentText", config.contentText)
                    .put("contentIntent", config.contentIntent == null ? null
                            : config.contentIntent.toUri(Intent.URI_INTENT_SCHEME))
                    .put("autoCancel", config.autoCancel)
                    .put("number", config.number)
                    .put("triggerAt", triggerAt)
                    .put("interval", interval)
                    .toString();
        } catch (JSONException e) {
            // put only fails on values JSON cannot hold, such as a non-finite number; none of
            // these fields can be one.
            throw new IllegalStateException(e);
        }
    }

    static NotificationModel fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // JSONObject.put with a null value leaves the key out, so this null fallback restores
            // a missing intent, and the same applies to the title and text.
            String intent = object.optString("contentIntent", null);
            NotificationConfig config = new NotificationConfig(object.getInt("smallIconResId"), object.getInt("notificationId"),
                    object.optString("contentTitle", null), object.optString("contentText", null),
                    intent == null ? null : Intent.parseUri(intent, Intent.URI_INTENT_SCHEME),
                    object.getBoolean("autoCancel"), object.getInt("number"));
            // A missing required key makes getInt, getBoolean or getLong throw JSONException,
            // which is rethrown below.
            return new NotificationModel(config, object.getLong("triggerAt"), object.getLong("interval"));
        } catch (JSONException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
