/*
 * Holds a role and the group topic it joins, built through the nested Builder and read by
 * EfunGroupImpl, which uses only the topic and the language to form the Firebase topic name.
 */
package com.talnora.google.grouppush;

/** A group topic a role joins, in the player's language. */
public class EfunGroupEntity {
    private String userId;
    private String serverCode;
    private String roleId;
    /**
     * Joined with the language as <topic>_<language>, so "event" and "ja" give "event_ja".
     */
    private String topic;
    private String language;

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getTopic() {
        return topic;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Each setter writes into one shared instance and build returns that same instance, so setters
     * called after build still change the entity already handed out.
     */
    public static class Builder {
        private final EfunGroupEntity entity = new EfunGroupEntity();

        public Builder setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public Builder setServerCode(String serverCode) {
            entity.serverCode = serverCode;
            return this;
        }

        public Builder setRoleId(String roleId) {
            entity.roleId = roleId;
            return this;
        }

        public Builder setTopic(String topic) {
            entity.topic = topic;
            return this;
        }

        public Builder setLanguage(String language) {
            entity.language = language;
            return this;
        }

        public EfunGroupEntity build() {
            return entity;
        }
    }
}
