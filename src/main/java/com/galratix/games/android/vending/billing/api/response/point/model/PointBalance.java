/*
 * Wraps the point balance the backend returns under the key pointBalance, read by Gson as a long
 * (0 if absent) and exposed through a getter; toString prints it between separator lines for
 * logging.
 */
package com.galratix.games.android.vending.billing.api.response.point.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class PointBalance implements Serializable {

    @SerializedName("pointBalance")
    private long pointBalance;

    public long getPointBalance() {
        return this.pointBalance;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "========================================================\n" +
                "pointBalance  : %d\n" +
                "========================================================",
                this.pointBalance);
    }
}
