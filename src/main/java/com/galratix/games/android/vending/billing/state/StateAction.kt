/*
 * Defines one step run for a State: execute gets the flow context, session, order payload and the
 * optional order, balance, receipt and exception values.
 */
package com.galratix.games.android.vending.billing.state

import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import org.json.JSONException

internal interface StateAction {

    /**
     * JSON parsing inside a step may throw JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun execute(
        context: StateContext,
        authSession: AuthSession,
        orderPayload: OrderPayload,
        productOrder: ProductOrder?,
        pointBalance: PointBalance?,
        purchaseDataList: PurchaseDataList?,
        purchaseData: PurchaseData?,
        exception: Exception?
    )

    /**
     * Each implementation declares whether it is a blocking step.
     */
    fun isBlocking(): Boolean
}
