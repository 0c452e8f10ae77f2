/*
 * Holds one entry of the errors array in a backend error JSON, filled by Gson through the keys
 * domain, reason and message; only message has a getter, and toString prints all three between
 * separator lines for logging.
 */
package com.galratix.games.android.vending.billing.api.error.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * バックエンドAPIから返却された Error レスポンスの errors の内容をJSONからオブジェクト化する
 * 
 */
public class ErrorDetail implements Serializable {

    @SerializedName("domain")
    private String domain;
    @SerializedName("reason")
    private String reason;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // A key missing from the JSON prints as the text null.
        return String.format(Locale.US,
                "============================\n" +
                "domain : %s\n" +
                "reason : %s\n" +
                "message : %s\n" +
                "============================",
                this.domain,
                this.reason,
                this.message);
    }
}
