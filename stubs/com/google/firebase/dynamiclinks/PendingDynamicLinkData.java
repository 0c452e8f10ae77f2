package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in: the deep link a received dynamic link carries, and its invitation id if any. */
public class PendingDynamicLinkData {
    private final Uri link;
    private final String invitationId;

    PendingDynamicLinkData(Uri link, String invitationId) {
        this.link = link;
        this.invitationId = invitationId;
    }

    public Uri getLink() {
        return link;
    }

    /** For the invites stand-in. */
    public String getInvitationId() {
        return invitationId;
    }
}
