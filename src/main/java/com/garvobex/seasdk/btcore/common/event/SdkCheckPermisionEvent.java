/*
 * Carries the permission names and their grant results with the CHECK_PERMISSIONS_RES type fixed
 * by the constructor.
 */
package com.garvobex.seasdk.btcore.common.event;

import com.garvobex.seasdk.btcore.common.constant.EventType;

/**
 * The answer to a forced-permission request, as onRequestPermissionsResult gives it.
 */
public class SdkCheckPermisionEvent extends SdkEvent {
    /**
     * Parallel to results: results[i] is the grant result for permissions[i]; both arrays are kept
     * as given, not copied.
     */
    private final String[] permissions;
    private final int[] results;

    public SdkCheckPermisionEvent(String[] permissions, int[] results) {
        super(EventType.CHECK_PERMISSIONS_RES);
        this.permissions = permissions;
        this.results = results;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getResults() {
        return results;
    }
}
