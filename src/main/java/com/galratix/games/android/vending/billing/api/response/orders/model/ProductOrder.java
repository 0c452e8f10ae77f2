/*
 * Holds one order record returned by the backend, filled by Gson from JSON keys matching the field
 * names: identifiers, SKU, locale, type, title, display price, price in micros, currency,
 * quantity, timestamps and developer payload. Only the order ID and the micros price have getters;
 * toString prints every field in an aligned block for logging.
 */
package com.galratix.games.android.vending.billing.api.response.orders.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * バックエンドAPIから返却された注文情報を javaオブジェクトに変換する。
 *
 */
public class ProductOrder implements Serializable {

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("purchaseId")
    private String purchaseId;
    @SerializedName("sku")
    private String sku;
    @SerializedName("locale")
    private String locale;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    /**
     * Micros are millionths of the currency unit, so a price of 1.99 arrives as 1990000; a missing
     * key leaves 0.
     */
    @SerializedName("priceAmountMicros")
    private long priceAmountMicros;
    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;
    /**
     * A missing quantity key leaves 0, since the field is a primitive.
     */
    @SerializedName("quantity")
    private int quantity;
    /**
     * createdAt and updatedAt stay as the raw JSON strings; no date parsing happens here.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("developerPayload")
    private String developerPayload;

    public String getOrderId() {
        return this.orderId;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.US,
                "========================================================\n"
                + "orderId            : %s\n"
                + "purchaseId         : %s\n"
                + "sku                : %s\n"
                + "locale             : %s\n"
                + "type               : %s\n"
                + "title              : %s\n"
                + "price              : %s\n"
                + "priceAmountMicros  : %d\n"
                + "priceCurrencyCode  : %s\n"
                + "quantity           : %d\n"
                + "createdAt          : %s\n"
                + "updatedAt          : %s\n"
                + "developerPayload   : %s\n"
                + "========================================================",
                this.orderId,
                this.purchaseId,
                this.sku,
                this.locale,
                this.type,
                this.title,
                this.price,
                this.priceAmountMicros,
                this.priceCurrencyCode,
                this.quantity,
                this.createdAt,
                this.updatedAt,
                this.developerPayload);
    }
}
