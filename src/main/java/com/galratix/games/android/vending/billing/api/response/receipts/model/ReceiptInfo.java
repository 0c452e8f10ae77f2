/*
 * Holds the fields parsed from one inappPurchaseData JSON string: purchase token, order ID,
 * product ID, price string, quantity, purchase time and developer payload. PurchaseData and
 * PurchaseDataList create it with Gson from their raw strings; only the product ID has a getter,
 * and toString prints every field for logging.
 */
package com.galratix.games.android.vending.billing.api.response.receipts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * inappPurchaseData をJSONからオブジェクト化する。
 *
 */
public class ReceiptInfo implements Serializable {

    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("productId")
    private String productId;
    /**
     * The price stays the string given in the JSON.
     */
    @SerializedName("price")
    private String price;
    /**
     * quantity and purchaseTime are primitives, so missing keys read as 0.
     */
    @SerializedName("quantity")
    private int quantity;
    /**
     * The purchase time is kept as the raw number, with no conversion.
     */
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("developerPayload")
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "========================================================\n"
                + "purchaseToken      : %s\n"
                + "orderId            : %s\n"
                + "productId          : %s\n"
                + "price              : %s\n"
                + "quantity           : %d\n"
                + "purchaseTime       : %d\n"
                + "developerPayload   : %s\n"
                + "========================================================",
                this.purchaseToken,
                this.orderId,
                this.productId,
                this.price,
                this.quantity,
                this.purchaseTime,
                this.developerPayload);
    }
}
