/*
 * Describes a DELETE on "/v1/orders" that targets one order, with "/" + orderId as the path
 * suffix. The JSON reply is decoded into a ProductOrder.
 */
package com.galratix.games.android.vending.billing.orders

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder as Order

class DeleteOrderRequest(
         appKey: String,
         openId: String?,
        accessToken: String?,
              private val orderId: String?) : ApiRequest<Order>(appKey, openId, accessToken) {
    override val path: String
        get() = "/v1/orders"

    override val pathSuffix: String?
        get() = "/" + orderId

    override val httpMethod: HttpMethod
        get() = HttpMethod.DELETE

    /**
     * Gson maps the reply straight onto the order model, which is logged through toString and then
     * returned unchanged.
     */
    override fun parseResponse(json: String): Order {
        val order = gson.fromJson(json, Order::class.java)
        Logger.log(order.toString())
        return order
    }
}
