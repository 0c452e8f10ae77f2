package com.galratix.games.android.vending.billing.orders

import com.galratix.games.android.vending.billing.api.BillingRequest
import com.galratix.games.android.vending.billing.api.HttpMethod
import com.galratix.games.android.vending.billing.api.JsonUtils
import com.galratix.games.android.vending.billing.api.Logger
import com.galratix.games.android.vending.billing.api.requests.orders.model.Order
import org.json.JSONObject

class OrderRequest(
         appKey: String,
         openId: String?,
        accessToken: String?,

         locale: String,
              productId: String?,
              quantity: Int?,
              developerPayload: String?) : BillingRequest(appKey, openId, accessToken) {
    override val body: JSONObject

    override val path: String
        get() = "/v1/orders"

    override val httpMethod: HttpMethod
        get() = HttpMethod.POST

    /**
     * Only locale is always sent. productId, quantity and payload are added only when non-null, so
     * a null argument omits the key rather than sending a JSON null.
     */
    init {
        body = JSONObject()
        JsonUtils.put(body, "locale", locale)
        if (productId != null) {
            JsonUtils.put(body, "productId", productId)
        }
        if (quantity != null) {
            JsonUtils.put(body, "quantity", quantity)
        }
        // The developer payload is sent under the key "payload".
        if (developerPayload != null) {
            JsonUtils.put(body, "payload", developerPayload)
        }
    }

    override fun parseResponse(json: String): Order {
        val order = gson.fromJson(json, Order::class.java)
        Logger.log(order.toString())
        return order
    }
}
