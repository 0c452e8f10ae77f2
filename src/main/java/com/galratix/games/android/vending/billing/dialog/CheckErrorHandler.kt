/*
 * Maps the exception carried into the error-check step onto the state that should handle it. A
 * missing exception is itself reported as CHECK_ERROR with its own code, and the method returns
 * early. An ApiException is split by whether a response arrived and by the code in its error body.
 * Every other exception leads to the error dialog. The chosen state is applied once with setState,
 * and finished is set in finally whatever happens.
 */
package com.galratix.games.android.vending.billing.dialog

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.error.ApiException
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class CheckErrorHandler : StateAction {
	/**
	 * The finished accessors share this lock, so the flag set in execute is seen by callers of
	 * isBlocking on other threads.
	 */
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
			if (exception == null) {
				// 例外が無い場合の障害を通知する
				context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_EXCEPTION_AT_CHECK_ERROR))
				return
			}

			val state = when (exception) {
				is ApiException -> {
					// The no-response test runs first, so an ApiException without a response never
					// has its error body inspected.
					if (exception.isNoResponse) {
						// 応答が無い場合はリトライダイアログを表示する
						State.SHOW_RETRY_DIALOG
					} else if (exception.errorBody?.code == 416) {
						// エラーコードが 416 の場合は残高を再取得する
						State.GET_BALANCE
					} else {
						// それ以外はエラーダイアログを表示する
						State.SHOW_ERROR_DIALOG
					}
				}
				else -> {
					State.SHOW_ERROR_DIALOG
				}
			}

			// This is reached only when exception is non-null, because the null case returned
			// above after its own setState, so one state is set per call.
			context.setState(state)
		} finally {
			finished = true
		}
	}

	override fun isBlocking(): Boolean = finished
}
