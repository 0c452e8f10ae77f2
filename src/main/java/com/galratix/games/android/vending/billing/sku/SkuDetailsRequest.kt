/*
 * Requests details for a batch of products with a POST to "/v1/batch/skus", and decodes the reply
 * into a SkuList. Unlike the other requests here, it passes only the key to ApiRequest, so no
 * openId or access token is supplied.
 */
package com.galratix.games.android.vending.billing.sku

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.recibo.putValue
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.sku.model.SkuList
import org.json.JSONArray
import org.json.JSONObject

class SkuDetailsRequest(
         apiKey: String, locale: String, stockKeepingUnitIds: List<String>) : ApiRequest<SkuList>(apiKey) {
    override val body: JSONObject

    override val path: String
        get() = "/v1/batch/skus"

    override val httpMethod: HttpMethod
        get() = HttpMethod.POST

    /**
     * The ids are copied in list order into a JSONArray sent under "productId". For example, ids
     * ["a", "b"] become that same two-element array, and an empty list sends an empty array.
     */
    init {
        body = JSONObject()
        body.putValue("locale", locale)
        val skuIdJsonArray = JSONArray()
        for (id in stockKeepingUnitIds) {
            skuIdJsonArray.put(id)
        }
        body.putValue("productId", skuIdJsonArray)
    }

    override fun parseResponse(json: String): SkuList {
        val skuList = gson.fromJson(json, SkuList::class.java)
        Logger.log(skuList.toString())
        return skuList
    }
}
