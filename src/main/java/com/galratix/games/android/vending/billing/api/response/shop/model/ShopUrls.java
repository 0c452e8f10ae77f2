/*
 * Holds the shop data the backend returns: a gamesId, a pointChargeUrl, a legalCommerceUrl and an
 * appLegalCommerceUrl. Gson fills each field from the key of the same name, each plain getter
 * returns null when its key was absent, and toString prints all four values between separator
 * lines for logging.
 */
package com.galratix.games.android.vending.billing.api.response.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class ShopUrls implements Serializable {

    @SerializedName("gamesId")
    private String gamesId;
    @SerializedName("pointChargeUrl")
    private String pointChargeUrl;
    @SerializedName("legalCommerceUrl")
    private String legalCommerceUrl;
    @SerializedName("appLegalCommerceUrl")
    private String appLegalCommerceUrl;

    public String getGamesId() {
        return gamesId;
    }

    public String getPointChargeUrl() {
        return pointChargeUrl;
    }

    public String getLegalCommerceUrl() {
        return legalCommerceUrl;
    }

    public String getAppLegalCommerceUrl() {
        return appLegalCommerceUrl;
    }

    @Override
    public String toString() {
        // Absent values print as the text null.
        return String.format(Locale.US,
                "========================================================\n"
                + "gamesId                : %s\n"
                + "pointChargeUrl         : %s\n"
                + "legalCommerceUrl       : %s\n"
                + "appLegalCommerceUrl    : %s\n"
                + "========================================================",
                this.gamesId,
                this.pointChargeUrl,
                this.legalCommerceUrl,
                this.appLegalCommerceUrl);
    }
}
