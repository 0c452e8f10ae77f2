package com.talnora.google.invite;

/** Gets the invite of an incoming invite link: "<userId>.<serverCode>.<roleId>" of the inviter. */
public interface EfunFirebaseInviteCallback {
    void inviteSuccess(String invite);
}
