/*
 * Fetches purchases with a GET on "/v1/receipts" and decodes them into a PurchaseDataList. Unlike
 * the other requests here, its accessToken parameter is non-null. Parsing walks three lists:
 * purchase data, signatures and receipt infos. It logs every non-null entry.
 */
package com.galratix.games.android.vending.billing.receipts

import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.recibo.HttpMethod
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList

class PurchasesRequest(
         appKey: String,
         openId: String?,
        accessToken: String) : ApiRequest<PurchaseDataList>(appKey, openId, accessToken) {
    override val path: String
        get() = "/v1/receipts"

    override val httpMethod: HttpMethod
        get() = HttpMethod.GET

    /**
     * The safe calls and the per-item checks let a reply omit any list, or hold null entries,
     * without the logging throwing. Entries of the first two lists go to Logger.log as they are.
     * Receipt infos go through toString.
     */
    override fun parseResponse(json: String): PurchaseDataList {
        val data = gson.fromJson(json, PurchaseDataList::class.java)
        if (data != null) {

            data.inappPurchaseDataList?.forEach {
                if (it != null) {
                    Logger.log(it)
                }
            }

            data.inappDataSignatureList?.forEach {
                if (it != null) {
                    Logger.log(it)
                }
            }

            data.receiptInfoList?.forEach {
                if (it != null) {
                    Logger.log(it.toString())
                }
            }
        }
        return data
    }
}
