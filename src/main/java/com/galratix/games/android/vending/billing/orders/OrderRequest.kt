/*
 * Builds a POST to "/v1/orders" and decodes the reply into a ProductOrder. The JSON body is
 * assembled once in init from the constructor arguments. locale is always written. The productId,
 * quantity and payload keys are added only when their arguments are non-null.
 */
package com.galratix.games.android.vending.billing.orders

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.recibo.putValue
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder as Order
import org.json.JSONObject

class OrderRequest(
         appKey: String,
         openId: String?,
        accessToken: String?,

         locale: String,
              productId: String?,
              quantity: Int?,
              developerPayload: String?) : ApiRequest<Order>(appKey, openId, accessToken) {
    override val body: JSONObject

    override val path: String
        get() = "/v1/orders"

    override val httpMethod: HttpMethod
        get() = HttpMethod.POST

    /**
     * For example, OrderRequest(key, openId, token, "en", "sku1", null, null) yields a body with
     * only the locale and productId keys. Passing quantity 2 as well would add a third key,
     * quantity.
     */
    init {
        body = JSONObject()
        body.putValue("locale", locale)
        if (productId != null) {
            body.putValue("productId", productId)
        }
        if (quantity != null) {
            body.putValue("quantity", quantity)
        }
        if (developerPayload != null) {
            // The developerPayload argument is sent under the key "payload", not under its own
            // name.
            body.putValue("payload", developerPayload)
        }
    }

    override fun parseResponse(json: String): Order {
        val order = gson.fromJson(json, Order::class.java)
        Logger.log(order.toString())
        return order
    }
}
