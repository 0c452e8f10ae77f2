/*
 * Holds a purchase's raw JSON string, its signature and an optional ReceiptInfo, all filled by
 * Gson. getReceiptInfo parses the raw string into ReceiptInfo on first use and keeps the result in
 * the same field.
 */
package com.galratix.games.android.vending.billing.api.response.receipts.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * 購入データとその署名をJSONからオブジェクト化する。
 *
 */
public class PurchaseData implements Serializable {

    @SerializedName("inappPurchaseData")
    private String inappPurchaseData;
    @SerializedName("receiptInfo")
    private ReceiptInfo receiptInfo;
    @SerializedName("inappDataSignature")
    private String inappDataSignature;

    public String getInappPurchaseData() {
        return inappPurchaseData;
    }

    public ReceiptInfo getReceiptInfo() {
        // Parsing happens only when no ReceiptInfo came in the JSON and a signature is present;
        // with a null signature the method returns null, and once set the stored value is reused
        // on later calls.
        if(receiptInfo == null && inappDataSignature != null) {
            Gson gson = new Gson();
            receiptInfo = gson.fromJson(inappPurchaseData, ReceiptInfo.class);
        }
        return receiptInfo;
    }

    public String getInappDataSignature() {
        return inappDataSignature;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "========================================================\n"
                + "inappPurchaseData  : %s\n"
                + "inappDataSignature : %s\n"
                + "========================================================",
                this.inappPurchaseData,
                this.inappDataSignature);
    }
}
