/*
 * Shows a retry dialog for an error passed in by the state machine and lets the user either cancel
 * or go back to the state that came before the error. With no exception there is nothing to
 * report, so it moves to CHECK_ERROR instead. Both buttons dismiss the dialog, set a state and
 * raise the lock-guarded finished flag that isBlocking returns.
 */
package com.galratix.games.android.vending.billing.dialog

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.app.dialog.RetryErrorDialog
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ShowRetryPresenter : StateAction {
  private val lock = ReentrantLock()
  private var finished = false
      set(value) {
        lock.withLock {
          field = value
        }
      }
      get() = lock.withLock {
        return@withLock field
      }

  override fun execute(context: StateContext,
                       authInfo: AuthSession,
                       sku: OrderPayload,
                       productOrder: ProductOrder?,
                       pointBalance: PointBalance?,
                       purchaseDataList: PurchaseDataList?,
                       purchaseData: PurchaseData?,
                       exception: Exception?) {
    // 引数が無い場合はデータ不正として次の状態へ遷移します
    if (exception == null) {
      context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_EXCEPTION_AT_SHOW_RETRY))
      finished = true
      return
    }
    context.retry()
    val fragmentManager = context.activity.fragmentManager
    RetryErrorDialog().apply {
      cancelCallback = {
        dismiss()
        context.setState(State.CANCEL)
        finished = true
      }
      retryCallback = {
        dismiss()
        context.setState(context.previousState, exception = BillingException(BillingErrorCode.NO_ERROR))
        finished = true
      }
      show(fragmentManager, RetryErrorDialog::class.java.name)
    }
  }

  /**
   * Returns false until the null check or one of the two buttons has set finished.
   */
  override fun isBlocking(): Boolean {
    return finished
  }
}
