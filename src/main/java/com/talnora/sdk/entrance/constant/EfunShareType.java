package com.talnora.sdk.entrance.constant;

/**
 * Where an efun share goes.
 */
public enum EfunShareType {
    EFUN_SHARE_LINE
}
