/*
 * Joins group topics and remembers them as one comma-separated list in the efun_push_group store,
 * so that logout can leave each one and then clear the list.
 */
package com.talnora.google.grouppush;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talnora.core.db.EfunDatabase;

/**
 * Group topics the game joins the role to (<topic>_<language>), all left on logout.
 */
public class EfunGroupImpl {
    private static final String DB = "efun_push_group";

    public void joinGroup(Context context, EfunGroupEntity entity) {
        String topic = entity.getTopic() + "_" + entity.getLanguage();
        String joined = EfunDatabase.getSimpleString(context, DB, "topics");
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        // An empty list takes the topic alone; otherwise the topic is appended, so "a_ja" and then
        // "b_ja" give "a_ja,b_ja".
        EfunDatabase.saveSimpleInfo(context, DB, "topics", joined.isEmpty() ? topic : joined + "," + topic);
    }

    public void loginOut(Context context, EfunGroupEntity entity) {
        for (String topic : TextUtils.split(EfunDatabase.getSimpleString(context, DB, "topics"), ",")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        // Cleared after leaving, so the next join starts a new list.
        EfunDatabase.saveSimpleInfo(context, DB, "topics", "");
    }
}
