package com.jalnovel.efun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * The prefix matches APPLICATION_ID; keep the two in step.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.talnora.zwfz.permission.C2D_MESSAGE";
    }
}
