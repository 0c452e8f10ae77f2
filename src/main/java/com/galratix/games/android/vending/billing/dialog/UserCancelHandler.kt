/*
 * Handles a user cancellation. It calls context.retry() and sends a delete request for the order
 * when one exists. It then returns USER_CANCELED to the calling activity with RESULT_CANCELED and
 * finishes it. The delete request is sent before the result is set, and finished is set in finally
 * on every path.
 */
package com.galratix.games.android.vending.billing.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galratix.games.android.vending.billing.orders.DeleteOrderRequest
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.constants.ResponseKey
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import org.json.JSONException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class UserCancelHandler : StateAction {
	private val lock = ReentrantLock()
	private var finished: Boolean = false
		set(value) {
			lock.withLock { field = value }
		}
		get() {
			lock.withLock { return field }
		}

	/**
	 * This annotation declares JSONException as thrown so Java callers see it. Nothing is caught
	 * here, so an exception from the delete request skips setting the result and finishing the
	 * activity, while finally still sets finished.
	 */
	@Throws(JSONException::class)
	override fun execute(context: StateContext,
						 authInfo: AuthSession,
						 sku: OrderPayload,
						 productOrder: ProductOrder?,
						 pointBalance: PointBalance?,
						 purchaseDataList: PurchaseDataList?,
						 purchaseData: PurchaseData?,
						 exception: Exception?) {

		try {
			context.retry()

			// Without an order there is nothing to delete, but the cancel result is still
			// returned.
			if (productOrder != null) {
				// オーダーがある場合のみリクエストを送信する
				DeleteOrderRequest(authInfo.applicationKey, authInfo.openId, authInfo.accessToken, productOrder.orderId).send()
			}

			val activity = context.activity
			val resultIntent = Intent()
			val bundle = Bundle()
			// Unlike the completion path, the code is stored here as a plain Int taken from
			// ResponseCode.USER_CANCELED.code.
			bundle.putInt(ResponseKey.RESPONSE_CODE.keyName, ResponseCode.USER_CANCELED.code)
			resultIntent.putExtras(bundle)
			activity.setResult(Activity.RESULT_CANCELED, resultIntent)
			activity.finish()
		} finally {
			finished = true
		}
	}

	override fun isBlocking(): Boolean = finished
}
