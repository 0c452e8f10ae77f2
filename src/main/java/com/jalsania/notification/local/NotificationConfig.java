package com.jalsania.notification.local;

import android.content.Intent;

/** What a local notification shows, under its id. */
public class NotificationConfig {
    final int smallIconResId;
    final int notificationId;
    final String contentTitle;
    final String contentText;
    /** What a tap opens; null opens the app's launcher activity. */
    final Intent contentIntent;
    final boolean autoCancel;
    final int number;

    public NotificationConfig(int smallIconResId, int notificationId, String contentTitle, String contentText,
                              Intent contentIntent, boolean autoCancel, int number) {
        this.smallIconResId = smallIconResId;
        this.notificationId = notificationId;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.contentIntent = contentIntent;
        this.autoCancel = autoCancel;
        this.number = number;
    }
}
