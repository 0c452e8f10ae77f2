/*
 * Holds one SKU entry from the backend SKU response, filled by Gson: product ID, type, title,
 * description, display price, price in micros and currency code. It has no getters; toString
 * prints every field, and SkuList calls it for each entry when printing its list.
 */
package com.galratix.games.android.vending.billing.api.response.sku.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * バックエンドAPIから返却されたSKUのレスポンスを一つのデータとしてオブジェクト化する。
 *
 */
public class ProductDetail implements Serializable {

    @SerializedName("productId")
    private String productId;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("price")
    private String price;
    /**
     * A long in millionths of the currency unit, e.g. 120000000 for a price of 120; a missing key
     * gives 0.
     */
    @SerializedName("priceAmountMicros")
    private long priceAmountMicros;
    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;

    @Override
    public String toString() {
        // The labels for the two price fields use snake_case, unlike the camelCase JSON keys.
        return String.format(Locale.US,
                "========================================================\n" +
                "productId              : %s\n" +
                "type                   : %s\n" +
                "title                  : %s\n" +
                "description            : %s\n" +
                "price                  : %s\n" +
                "price_amount_micros    : %d\n" +
                "price_currency_code    : %s\n" +
                "========================================================",
            this.productId,
            this.type,
            this.title,
            this.description,
            this.price,
            this.priceAmountMicros,
            this.priceCurrencyCode);
    }
}
