/*
 * Sends a DELETE to "/v1/receipts" with "/" + purchaseToken as the path suffix, and decodes the
 * reply into a PurchaseData. Logging is null-tolerant: the outer object and its nested receiptInfo
 * are each logged only when present.
 */
package com.galratix.games.android.vending.billing.receipts

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData as Receipt

class ConsumeRequest
    (appKey: String,
     openId: String?,
     accessToken: String?,
     private val purchaseToken: String?) : ApiRequest<Receipt>(appKey, openId, accessToken) {

    override val path: String
        get() = "/v1/receipts"

    override val pathSuffix: String?
        get() = "/" + purchaseToken

    override val httpMethod: HttpMethod
        get() = HttpMethod.DELETE

    override fun parseResponse(json: String): Receipt {
        val receiptInfo = gson.fromJson(json, Receipt::class.java)
        if (receiptInfo != null) {
            Logger.log(receiptInfo.toString())
            // The explicit !! is used because receiptInfo is a property of another object, so the
            // null check above gives no smart cast.
            if (receiptInfo.receiptInfo != null) {
                Logger.log(receiptInfo.receiptInfo!!.toString())
            }
        }
        return receiptInfo
    }
}
