/*
 * Stops a purchase when the user already holds a receipt for the same product. It compares the
 * receipt list fetched earlier against the productId of the requested order payload. A null list
 * is reported as CHECK_ERROR with its own code, a match reports ITEM_ALREADY_PURCHASED, and no
 * match moves the context to its next state. Each early return still passes through finally, so
 * finished becomes true on every path.
 */
package com.galratix.games.android.vending.billing.dialog

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.api.response.receipts.model.ReceiptInfo
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class CheckOrderHandler : StateAction {
	private val lock = ReentrantLock()
	private var finished: Boolean = false
		set(value) {
			lock.withLock { field = value }
		}
		get() {
			lock.withLock { return field }
		}

	override fun execute(context: StateContext,
						 authInfo: AuthSession,
						 sku: OrderPayload,
						 productOrder: ProductOrder?,
						 pointBalance: PointBalance?,
						 purchaseDataList: PurchaseDataList?,
						 purchaseData: PurchaseData?,
						 exception: Exception?) {

		try {
			context.dismiss()

			// This check runs after dismiss, so the context is dismissed even when the list is
			// missing.
			if (purchaseDataList == null) {
				// purchaseDataList が null の場合は想定されない障害を通知する
				context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_RECEIPT_LIST_AT_CHECK_ORDER))
				return
			}

			// The loop stops at the first match: with receipts for products "a" and "b" and an
			// order for "b", it returns on the second entry. An empty list skips the loop and goes
			// straight to the next state.
			for (receiptInfo: ReceiptInfo in purchaseDataList.receiptInfoList) {
				// Only productId is compared; no other receipt field takes part in the duplicate
				// check.
				if (receiptInfo.productId == sku.productId) {
					// レシートの内容とオーダーの内容が一致した場合は重複エラーを通知して処理を中断する
					context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.ITEM_ALREADY_PURCHASED))
					return
				}
			}

			// 次のステートに処理を移す
			context.setState(context.state.nextState())
		} finally {
			finished = true
		}
	}

	override fun isBlocking(): Boolean = finished
}
