package com.talnora.google.groupswitch;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.google.EfunFirebaseMessagingService;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.init.EfunInitImpl;

import java.util.Map;

/**
 * The account's notice switch ("on"/"off"; none set counts as on) and the language topic that
 * follows it, and the account that logged in last.
 */
public class EfunGroupswitchImpl {
    private static final String DB = "efun_push_switch";

    /** Whether this account is the one that logged in last; it becomes the last one. */
    public boolean isSameUser(Context context, String userId) {
        String last = EfunDatabase.getSimpleString(context, DB, "user");
        EfunDatabase.saveSimpleInfo(context, DB, "user", userId);
        return last.equals(userId);
    }

    /** The switch as stored: "on", "off", or "" when none was ever set. */
    public String getLocalNotice(Context context) {
        return EfunDatabase.getSimpleString(context, DB, "notice");
    }

    public boolean getNoticeState(Context context) {
        return !"off".equals(getLocalNotice(context));
    }

    /** The push server is told first; only when it takes the change do the switch and topic change. */
    public void setNoticeState(final Context context, final EfunGroupswitchEntity entity) {
        final String state = entity.isSwitchOnOrOff() ? "on" : "off";
        Map<String, String> params = EfunInitImpl.params(context);
        params.put("userId", entity.getUserId());
        params.put("state", state);
        EfunInitImpl.send(context, "push_notice.shtml", params, new EfunFirebaseCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    EfunDatabase.saveSimpleInfo(context, DB, "notice", state);
                    subscribeNotice(context, entity.isSwitchOnOrOff());
                }
                if (entity.getCallback() != null) {
                    entity.getCallback().onResult(success);
                }
            }
        });
    }

    /** Joins the language topic (of the current language) when on, leaves it when off. */
    public void subscribeNotice(Context context, boolean on) {
        EfunInitImpl.keepTopic(context, DB, on ? EfunFirebaseMessagingService.getLocalTopicName(context) : "");
    }

    /** Leaves the language topic; the switch goes back to its default. */
    public void loginOut(Context context, EfunGroupswitchEntity entity) {
        subscribeNotice(context, false);
        EfunDatabase.saveSimpleInfo(context, DB, "notice", "");
    }
}
