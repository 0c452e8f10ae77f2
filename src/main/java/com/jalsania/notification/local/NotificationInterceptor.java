package com.jalsania.notification.local;

/** Asked when a scheduled notification is due; true keeps it from showing. */
public interface NotificationInterceptor {
    boolean onIntercept(NotificationModel model);
}
