/*
 * Builds a GET request for the SDK initialize endpoint and turns its JSON body into ShopUrls with
 * the base class's gson. The API key, open ID and access token go unchanged to ApiRequest.
 */
package com.galratix.games.android.vending.billing.api.initialize

import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger as ApiLogger
import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.api.response.shop.model.ShopUrls

/**
 * SDK初期化APIです
 */
internal class AuthInfoRequest(
    apiKey: String,
    openId: String,
    accessToken: String
) : ApiRequest<ShopUrls?>(apiKey, openId, accessToken) {

    override val httpMethod: HttpMethod
        get() = HttpMethod.GET

    override val path: String
        get() = "/v1/sdk/initialize"

    /**
     * Returns the parsed ShopUrls for the initialize endpoint, or null for an empty body.
     */
    override fun parseResponse(json: String): ShopUrls? {
        return parseJson(json)
    }

    protected fun parseJson(json: String): ShopUrls? {
        // The null check only decides whether ApiLogger writes the parsed object; an empty body
        // still returns null, with no log line.
        return gson.fromJson(json, ShopUrls::class.java).also {
            if (it != null) {
                ApiLogger.instance.log(it.toString())
            }
        }
    }
}
