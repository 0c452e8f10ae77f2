/*
 * Carries one change of an account's notice switch to EfunGroupswitchImpl.setNoticeState, which
 * sends the change to the push server and reports the outcome through the callback.
 */
package com.talnora.google.groupswitch;

import com.talnora.google.base.EfunFirebaseCallback;

/** A change of the account's notice switch. */
public class EfunGroupswitchEntity {
    private String userId;
    /**
     * Left unset, it stays false, which setNoticeState sends as "off".
     */
    private boolean switchOnOrOff;
    /**
     * May stay null; setNoticeState then skips the report.
     */
    private EfunFirebaseCallback callback;

    public String getUserId() {
        return userId;
    }

    public boolean isSwitchOnOrOff() {
        return switchOnOrOff;
    }

    public EfunFirebaseCallback getCallback() {
        return callback;
    }

    public static class Builder {
        /**
         * build returns this same instance, so later setter calls change it too.
         */
        private final EfunGroupswitchEntity entity = new EfunGroupswitchEntity();

        public Builder setUserId(String userId) {
            entity.userId = userId;
            return this;
        }

        public Builder setSwitchOnOrOff(boolean on) {
            entity.switchOnOrOff = on;
            return this;
        }

        public Builder setCallback(EfunFirebaseCallback callback) {
            entity.callback = callback;
            return this;
        }

        public EfunGroupswitchEntity build() {
            return entity;
        }
    }
}
