/*
 * Plain mutable holder for what an invite needs: each setter only stores its value, nothing is
 * checked, and any field left unset reads as null.
 */
package com.talnora.google.invite;

import android.net.Uri;

/** What an invite carries: its texts and image, the inviter's role, and where its link leads. */
public class EfunFirebaseInviteBean {
    private String inviteTitle;
    private String inviteMessage;
    /**
     * Held as an android.net.Uri, so a caller with a string must parse it first; left unset, it is
     * null.
     */
    private Uri imageUri;
    private String downloadText;
    /**
     * The inviter's user, server and role are three separate strings here; nothing in this class
     * joins them into one value.
     */
    private String userId;
    private String serverCode;
    private String roleId;
    /**
     * Stored as given, with no check of its form; the same holds for officialUrl.
     */
    private String deepLinkUrl;
    private String officialUrl;
    private String iosClientId;
    private String iosBundleId;

    /** The invitation's title. */
    public String getInviteTitle() {
        return inviteTitle;
    }

    /**
     * Each setter overwrites the field, null included, and returns nothing, so the bean is filled
     * one call at a time, unlike the entities made by Builders.
     */
    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /** The call-to-action text. */
    public String getDownloadText() {
        return downloadText;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    /** The inviter. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /** The dynamic links' domain prefix. */
    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    /** The page the link opens (the invite is added to it). */
    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getIosClientId() {
        return iosClientId;
    }

    public void setIosClientId(String iosClientId) {
        this.iosClientId = iosClientId;
    }

    public String getIosBundleId() {
        return iosBundleId;
    }

    public void setIosBundleId(String iosBundleId) {
        this.iosBundleId = iosBundleId;
    }
}
