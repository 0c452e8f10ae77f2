/*
 * Holds the values for one rewarded-video load without changing them: the constructor sets every
 * field once and each getter returns its field as given, with no checks or defaults.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.admob.callback.EfunAdMobLoadCallback;

/**
 * One rewarded-video load for EfunAds.loadAds: the ad unit, the player's ids, and who hears
 * the load's outcome.
 */
public class EfunAdEntity {
    private final String adUnitId;
    private final String userId;
    private final String roleId;
    private final String serverCode;
    private final EfunAdMobLoadCallback efunAdMobLoadCallback;

    /**
     * No argument is checked, so a null ad unit, id or callback is stored as it is and reaches
     * whatever reads it later.
     */
    public EfunAdEntity(String adUnitId, String userId, String roleId, String serverCode,
                        EfunAdMobLoadCallback efunAdMobLoadCallback) {
        this.adUnitId = adUnitId;
        this.userId = userId;
        this.roleId = roleId;
        this.serverCode = serverCode;
        this.efunAdMobLoadCallback = efunAdMobLoadCallback;
    }

    public String getAdUnitId() {
        return adUnitId;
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

    public EfunAdMobLoadCallback getEfunAdMobLoadCallback() {
        return efunAdMobLoadCallback;
    }
}
