package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the app-invite screen of Play services: the intent that opens it carries the
 * invitation's parts as extras; its result carries the ids of the invitations sent.
 */
public class AppInviteInvitation {
    public static final String ACTION = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_IMAGE = "customImage";
    public static final String EXTRA_CALL_TO_ACTION = "callToActionText";
    public static final String EXTRA_DEEP_LINK = "deepLink";
    public static final String EXTRA_IOS_CLIENT_ID = "iosClientId";
    public static final String EXTRA_INVITATION_IDS = "invitationIds";

    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = result == null ? null : result.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION);

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        /**
         * Any length is taken here, while the public builder throws IllegalArgumentException for a
         * message over 100 characters.
         */
        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra(EXTRA_IMAGE, image);
            return this;
        }

        /**
         * Any length is taken here, while the public builder throws IllegalArgumentException
         * unless the text is 2 to 20 characters.
         */
        public IntentBuilder setCallToActionText(CharSequence text) {
            intent.putExtra(EXTRA_CALL_TO_ACTION, text);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        /** Platform 1 is iOS. */
        public IntentBuilder setOtherPlatformsTargetApplication(int platform, String clientId) {
            intent.putExtra(EXTRA_IOS_CLIENT_ID, clientId);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
