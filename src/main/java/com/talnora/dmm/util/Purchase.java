/*
 * Parses one purchase-data string into its order id, its product id (kept as the sku) and its
 * purchase token, and keeps the raw text for toString.
 */
package com.talnora.dmm.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service gives it: its purchase data, JSON with orderId, productId
 * and purchaseToken.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String purchaseData) throws JSONException {
        // Throws JSONException when the text is not a JSON object, "" included, and callers turn
        // that into an error result.
        JSONObject json = new JSONObject(purchaseData);
        mOriginalJson = purchaseData;
        // optString gives "" for a missing key, so a purchase without a token has an empty token,
        // which consume rejects.
        mOrderId = json.optString("orderId");
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
