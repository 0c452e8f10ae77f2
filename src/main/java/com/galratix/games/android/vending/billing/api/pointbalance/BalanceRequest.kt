/*
 * Builds a GET request for the user's point-balance endpoint and parses the JSON reply into
 * PointBalance with the base class's gson, logging each parsed result. The credentials go
 * unchanged to ApiRequest.
 */
package com.galratix.games.android.vending.billing.api.pointbalance

import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger as ApiLogger
import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance

/**
 * 決済ポイント残高取得APIです
 */
class BalanceRequest(
    apiKey: String,
    openId: String,
    accessToken: String
) : ApiRequest<PointBalance>(apiKey, openId, accessToken) {

    override val httpMethod: HttpMethod
        get() = HttpMethod.GET

    override val path: String
        get() = "/v1/users/point-balance"

    override fun parseResponse(json: String): PointBalance {
        return parseJson(json)
    }

    protected fun parseJson(json: String): PointBalance {
        // The null check guards only the log call; whatever Gson returns is handed back unchanged.
        return gson.fromJson(json, PointBalance::class.java).also {
            if (it != null) {
                ApiLogger.instance.log(it.toString())
            }
        }
    }
}
