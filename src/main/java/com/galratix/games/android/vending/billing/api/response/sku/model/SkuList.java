/*
 * Holds the list of ProductDetail entries found under the key skus in a backend SKU response;
 * getSkus returns the list as parsed, and toString joins each entry's own text between dashed
 * lines.
 */
package com.galratix.games.android.vending.billing.api.response.sku.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * バックエンドAPIから返却されたSKUのレスポンスをオブジェクト化する。
 *
 */
public class SkuList implements Serializable {

    @SerializedName("skus")
    private List<ProductDetail> skus;

    public List<ProductDetail> getSkus() {
        return this.skus;
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder(
                "--------------------------------------------------------\n");
        // A null list, as when the key is missing, prints just the two dashed lines.
        if (this.skus == null) {
            return info.append("--------------------------------------------------------").toString();
        }
        for (ProductDetail sku : this.skus) {
            info.append(sku.toString());
            info.append('\n');
        }
        return info.append("--------------------------------------------------------").toString();
    }
}
