package com.garvobex.seasdk.btcore.common.constant;

/**
 * Kinds of SdkEvent.
 */
public enum EventType {
    /** The answer to the forced-permission request. */
    CHECK_PERMISSIONS_RES
}
