/*
 * Describes one local notice for EfunLocalPushImpl: the key names it in storage and in its alarm,
 * the role parts say whose notice it is, and the title, message and delay make up what is kept and
 * when it shows.
 */
package com.talnora.google.localpush;

/** A local notice: shown after a delay (seconds) under a key, for a role. */
public class EfunLocalPushEntity {
    /**
     * Final and set only through the BuilderDelayedPush constructor; pushing a second notice with
     * the same key replaces the first one's stored data and alarm.
     */
    private final String key;
    private String userId;
    private String roleId;
    private String serverCode;
    private String title;
    private String message;
    /**
     * push turns this into a wall-clock time of now plus delayTime × 1000 ms, so 3600 gives one
     * hour later; zero or less gives an alarm time already past, so the alarm goes off at once.
     */
    private long delayTime;

    private EfunLocalPushEntity(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public static class BuilderDelayedPush {
        private final EfunLocalPushEntity entity;

        public BuilderDelayedPush(String key) {
            entity = new EfunLocalPushEntity(key);
        }

        public BuilderDelayedPush setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public BuilderDelayedPush setRoleId(String roleId) {
            entity.roleId = roleId;
            return this;
        }

        public BuilderDelayedPush setServerCode(String serverCode) {
            entity.serverCode = serverCode;
            return this;
        }

        public BuilderDelayedPush setTitle(String title) {
            entity.title = title;
            return this;
        }

        public BuilderDelayedPush setMessage(String message) {
            entity.message = message;
            return this;
        }

        /** Seconds from now. */
        public BuilderDelayedPush setDelayTime(long seconds) {
            entity.delayTime = seconds;
            return this;
        }

        public EfunLocalPushEntity build() {
            return entity;
        }
    }
}
