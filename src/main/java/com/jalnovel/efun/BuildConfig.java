package com.jalnovel.efun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talnora.zwfz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "zaowu2JpProduct";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.2.19";
}
