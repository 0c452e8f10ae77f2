/*
 * Immutable holder of one DMM payment order: the user, server code, level, credit id, product id
 * and remark. All are set in the constructor and only read afterwards, and Serializable lets the
 * whole object travel as an Intent extra.
 */
package com.talnora.dmm.bean;

import java.io.Serializable;

/**
 * The order a DMM payment is for, handed to DmmBillingActivity under its "dmmOrderInfo" extra.
 */
public class EfunDmmOrderBean implements Serializable {
    /**
     * Kept fixed; changing it makes instances serialized under the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String userId;
    private final String serverCode;
    private final String efunLevel;
    private final String creditId;
    private final String productId;
    private final String remark;

    public EfunDmmOrderBean(String userId, String serverCode, String efunLevel, String creditId,
                            String productId, String remark) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.efunLevel = efunLevel;
        this.creditId = creditId;
        this.productId = productId;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getEfunLevel() {
        return efunLevel;
    }

    public String getCreditId() {
        return creditId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        // Lists every field for logging; any of them may print as null, since the constructor
        // checks none of them.
        return "EfunDmmOrderBean{userId=" + userId + ", serverCode=" + serverCode + ", efunLevel=" + efunLevel
                + ", creditId=" + creditId + ", productId=" + productId + ", remark=" + remark + "}";
    }
}
