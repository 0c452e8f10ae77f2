/*
 * Decides, after dismissing the context, whether a purchase may go ahead on the current point
 * balance. Missing balance or order data sends the flow to CHECK_ERROR, with a different error
 * code for each. Otherwise the result of getRemainingTime picks between the shortage dialog and
 * the context's next state. Every path sets finished in a finally block, so isBlocking reports
 * true once execute has returned or thrown.
 */
package com.galratix.games.android.vending.billing.dialog

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.getRemainingTime
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class CheckBalanceHandler : StateAction {
	private val lock = ReentrantLock()
	/**
	 * This flag is read and written only under lock, so a thread polling isBlocking sees the value
	 * set at the end of execute.
	 */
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

			when {
				// The balance is checked first, so when both balance and order are null the error
				// reported is VALIDATE_POINT_BALANCE_AT_CHECK_BALANCE.
				pointBalance == null -> context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_POINT_BALANCE_AT_CHECK_BALANCE))
				productOrder == null -> context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_ORDER_AT_CHECK_BALANCE))
				else -> {
					// Only a strictly positive result shows the shortage dialog: a result of 1
					// does, while 0 or any negative value moves on to the next state.
					if (pointBalance.getRemainingTime(productOrder) > 0L) {
						// 残高不足ダイアログを表示
						context.setState(State.SHOW_SHORTAGE_DIALOG)
					} else {
						// 次のステートに処理を移す
						context.setState(context.state.nextState())
					}
				}
			}
		} finally {
			finished = true
		}
	}

	override fun isBlocking(): Boolean = finished
}
