package com.talnora.google.guildpush;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.init.EfunInitImpl;

import java.util.Map;

/**
 * Guild notices of the role that logged in: the guild's topic
 * (efun_<game>_<server>_guild_<guild>) while the guild's switch is on (none set counts as on).
 */
public class EfunGuildImpl {
    private static final String DB = "efun_push_guild";

    /** The push server knows this role now (role login). */
    public void loginIn(Context context, EfunGuildEntity entity) {
        EfunDatabase.saveSimpleInfo(context, DB, "role", role(entity));
    }

    /** Whether guild push is set up for the role that logged in; if so the role's guild is taken up. */
    public boolean hasInit(Context context, EfunGuildEntity entity) {
        if (!role(entity).equals(EfunDatabase.getSimpleString(context, DB, "role"))) {
            return false;
        }
        EfunDatabase.saveSimpleInfo(context, DB, "guild", entity.getGuildId());
        EfunInitImpl.keepTopic(context, DB, getGuildNoticeState(context, entity) ? topic(context, entity) : "");
        return true;
    }

    public boolean getGuildNoticeState(Context context, EfunGuildEntity entity) {
        return !"off".equals(EfunDatabase.getSimpleString(context, DB, "state_" + entity.getGuildId()));
    }

    /** With needSync the push server is told first and the switch changes only if it takes it. */
    public void setGuildNoticeState(final Context context, final EfunGuildEntity entity, boolean needSync) {
        if (!needSync) {
            apply(context, entity);
            report(entity, true);
            return;
        }
        Map<String, String> params = EfunInitImpl.params(context);
        params.put("userId", entity.getUserId());
        params.put("serverCode", entity.getServerCode());
        params.put("roleId", entity.getRoleId());
        params.put("guildId", entity.getGuildId());
        params.put("state", entity.isGuildState() ? "on" : "off");
        EfunInitImpl.send(context, "push_guild.shtml", params, new EfunFirebaseCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    apply(context, entity);
                }
                report(entity, success);
            }
        });
    }

    /** Leaves the guild topic; guild push needs a role login again. */
    public void loginOut(Context context, EfunGuildEntity entity) {
        EfunInitImpl.keepTopic(context, DB, "");
        EfunDatabase.saveSimpleInfo(context, DB, "role", "");
        EfunDatabase.saveSimpleInfo(context, DB, "guild", "");
    }

    private void apply(Context context, EfunGuildEntity entity) {
        EfunDatabase.saveSimpleInfo(context, DB, "state_" + entity.getGuildId(), entity.isGuildState() ? "on" : "off");
        if (entity.getGuildId().equals(EfunDatabase.getSimpleString(context, DB, "guild"))) {
            EfunInitImpl.keepTopic(context, DB, entity.isGuildState() ? topic(context, entity) : "");
        }
    }

    private static void report(EfunGuildEntity entity, boolean success) {
        if (entity.getCallback() != null) {
            entity.getCallback().onResult(success);
        }
    }

    private static String role(EfunGuildEntity entity) {
        return entity.getUserId() + "|" + entity.getServerCode() + "|" + entity.getRoleId();
    }

    private static String topic(Context context, EfunGuildEntity entity) {
        return EfunInitImpl.topic(context, entity.getServerCode() + "_guild_" + entity.getGuildId());
    }
}
