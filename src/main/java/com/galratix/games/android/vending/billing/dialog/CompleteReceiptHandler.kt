/*
 * Ends a successful purchase by showing a completion dialog and, after a delay, returning the
 * receipt data to the calling activity. After context.retry(), a null purchaseData is reported as
 * CHECK_ERROR and nothing is shown. Otherwise the dialog is added through the activity's fragment
 * manager. A Runnable posted one second later dismisses it, fills a result Intent and finishes the
 * activity. Because finished is set when execute returns, isBlocking turns true before the delayed
 * Runnable has run.
 */
package com.galratix.games.android.vending.billing.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.app.dialog.CompleteDialog
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.constants.ResponseKey
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.putResponseCode
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class CompleteReceiptHandler : StateAction {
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
			context.retry()

			// The null check must come before the posted Runnable, which captures purchaseData and
			// reads its two fields when it runs.
			if (purchaseData == null) {
				// purchaseData が null の場合は想定されない事象なので障害を通知して処理を中断する
				context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_RECEIPT_AT_COMPLETE))
				return
			}

			val fragmentManager = context.activity.fragmentManager
			val dialog = CompleteDialog()
			// The dialog is shown with the class name as its tag, and the same reference is kept
			// for the dismiss call in the Runnable.
			dialog.show(fragmentManager, CompleteDialog::class.java.name)

			// 1秒待ってからダイアログを閉じて結果を返す
			val handler = Handler()
			handler.postDelayed(object : Runnable {
				override fun run() {
					// ダイアログを閉じる
					dialog.dismiss()

					// リクエスト元にレスポンスを返却する
					val activity = context.activity
					val resultIntent = Intent()
					val bundle = Bundle()
					// The response code goes in through the putResponseCode extension, while the
					// purchase data and its signature are stored as plain strings under fixed
					// keys.
					bundle.putResponseCode(ResponseKey.RESPONSE_CODE.keyName, ResponseCode.OK)
					bundle.putString("INAPP_PURCHASE_DATA", purchaseData.inappPurchaseData)
					bundle.putString("INAPP_DATA_SIGNATURE", purchaseData.inappDataSignature)
					resultIntent.putExtras(bundle)
					// RESULT_OK with this Intent is the result delivered to the activity that
					// started this one, once finish completes it.
					activity.setResult(Activity.RESULT_OK, resultIntent)
					activity.finish()
				}
			}, 1000L)
		} finally {
			finished = true
		}
	}

	override fun isBlocking(): Boolean = finished
}
