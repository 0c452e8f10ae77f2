/*
 * Carries a role and its guild to EfunGuildImpl: the user, server and role form the key
 * "user|server|role" that marks guild push as set up, and the server and guild form the topic
 * name.
 */
package com.talnora.google.guildpush;

import com.talnora.google.base.EfunFirebaseCallback;

/** A role's guild, and a change of its guild-notice switch. */
public class EfunGuildEntity {
    private String userId;
    private String roleId;
    private String serverCode;
    /**
     * Also names the stored switch "state_<guildId>" and is compared with equals in apply, so a
     * switch change needs it set; for example, guild "77" uses the key "state_77".
     */
    private String guildId;
    /**
     * Left unset, it is false, which a guild switch change sends and stores as "off".
     */
    private boolean guildState;
    /**
     * May stay null; report then skips it.
     */
    private EfunFirebaseCallback callback;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getGuildId() {
        return guildId;
    }

    public boolean isGuildState() {
        return guildState;
    }

    public EfunFirebaseCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private final EfunGuildEntity entity = new EfunGuildEntity();

        public Builder setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            entity.roleId = roleId;
            return this;
        }

        public Builder setServerCode(String serverCode) {
            entity.serverCode = serverCode;
            return this;
        }

        public Builder setGuildId(String guildId) {
            entity.guildId = guildId;
            return this;
        }

        public Builder setGuildState(boolean on) {
            entity.guildState = on;
            return this;
        }

        public Builder setCallback(EfunFirebaseCallback callback) {
            entity.callback = callback;
            return this;
        }

        public EfunGuildEntity build() {
            return entity;
        }
    }
}
