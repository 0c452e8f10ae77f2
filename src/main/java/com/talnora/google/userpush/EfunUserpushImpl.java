package com.talnora.google.userpush;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.google.init.EfunInitImpl;

import java.util.Map;

/**
 * The logged-in account's own topic (efun_<game>_user_<userId>); on logout the push server is
 * told that this device no longer belongs to the account.
 */
public class EfunUserpushImpl {
    private static final String DB = "efun_push_user";

    public void loginIn(Context context, String userId) {
        EfunDatabase.saveSimpleInfo(context, DB, "user", userId);
        EfunInitImpl.keepTopic(context, DB, EfunInitImpl.topic(context, "user_" + userId));
    }

    /** userId null: the account that logged in. */
    public void loginOut(Context context, String userId) {
        String user = userId == null ? EfunDatabase.getSimpleString(context, DB, "user") : userId;
        EfunInitImpl.keepTopic(context, DB, "");
        EfunDatabase.saveSimpleInfo(context, DB, "user", "");
        if (!TextUtils.isEmpty(user)) {
            Map<String, String> params = EfunInitImpl.params(context);
            params.put("userId", user);
            EfunInitImpl.send(context, "push_logout.shtml", params, null);
        }
    }
}
