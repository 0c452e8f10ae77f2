package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/** Stand-in: the invitation a received dynamic link came with (null when it came with none). */
public class FirebaseAppInvite {
    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return data == null || data.getInvitationId() == null ? null : new FirebaseAppInvite(data.getInvitationId());
    }

    public String getInvitationId() {
        return invitationId;
    }
}
