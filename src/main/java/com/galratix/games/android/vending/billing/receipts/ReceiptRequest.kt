/*
 * Sends a POST to "/v1/receipts" whose body may carry an orderId, and decodes the reply into a
 * PurchaseData. The body is built once in init. Parsing logs the receipt and then its nested
 * receiptInfo, skipping either one when absent.
 */
package com.galratix.games.android.vending.billing.receipts

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.recibo.putValue
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData as Receipt
import org.json.JSONObject

class ReceiptRequest(
         appKey: String,
         openId: String?,
        accessToken: String?,
             orderId: String?) : ApiRequest<Receipt>(appKey, openId, accessToken) {
    override val body: JSONObject

    override val path: String
        get() = "/v1/receipts"

    override val httpMethod: HttpMethod
        get() = HttpMethod.POST

    /**
     * With a null orderId the body stays an empty JSON object, {}, rather than omitting the body.
     */
    init {
        body = JSONObject()
        if (orderId != null) {
            body.putValue("orderId", orderId)
        }
    }

    override fun parseResponse(json: String): Receipt {
        val receiptInfo = gson.fromJson(json, Receipt::class.java)
        if (receiptInfo != null) {
            Logger.log(receiptInfo.toString())
            // Reading receiptInfo into a local lets the null check smart-cast it, so no !! is
            // needed here.
            val info = receiptInfo.receiptInfo
            if (info != null) {
                Logger.log(info.toString())
            }
        }
        return receiptInfo
    }
}
