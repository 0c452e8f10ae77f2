/*
 * Checks the order and point balance, then shows a dialog telling the user their points fall short
 * of the price and offering a top-up. A missing input sends the flow to CHECK_ERROR with a code
 * naming the absent one. The positive button works in two steps, driven by the dialog's
 * buttonAction. On CHARGE it opens the charge URL and switches to REFRESH, leaving the dialog
 * open; on any other value it dismisses the dialog and advances the state. Cancel dismisses the
 * dialog and moves to CANCEL, and every path that sets a state also sets the lock-guarded finished
 * flag for isBlocking.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.Bundle
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.app.dialog.ShortageDialog
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.getRemainingTime
import com.galratix.games.android.vending.billing.extensions.openUri
import com.galratix.games.android.vending.billing.extensions.toMillis
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ShowShortagePresenter : StateAction {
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
    if (productOrder == null) {
      context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_ORDER_AT_SHOW_SHORTAGE))
      finished = true
      return
    }
    // 引数が無い場合はデータ不正として次の状態へ遷移します
    if (pointBalance == null) {
      context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_POINT_BALANCE_AT_SHOW_SHORTAGE))
      finished = true
      return
    }
    context.retry()
    val applicationContext = context.activity.applicationContext
    val fragmentManager = context.activity.fragmentManager
    ShortageDialog().apply {
      // 状態を渡します
      arguments = Bundle().also { arguments ->
        arguments.putString("price", productOrder.toMillis().toString())
        // The shortage figure comes from getRemainingTime on the balance with the order, stored as
        // a string like the price.
        arguments.putString("shortage", pointBalance.getRemainingTime(productOrder).toString())
      }
      positiveCallback = {
        when (buttonAction) {
          ShortageDialog.Companion.ButtonAction.CHARGE -> {
            if (applicationContext != null) {
              applicationContext.openUri(authInfo.pointChargeUrl)
            }
            // Switching here means the same button ends the flow on its next press, and the charge
            // URL is not reopened unless buttonAction is set back to CHARGE.
            buttonAction = ShortageDialog.Companion.ButtonAction.REFRESH
          }
          else -> {
            dismiss()
            context.setState(context.state.nextState())
            finished = true
          }
        }
      }
      negativeCallback = {
        dismiss()
        context.setState(State.CANCEL)
        finished = true
      }
      show(fragmentManager, ShortageDialog::class.java.name)
    }
  }

  /**
   * Stays false while the dialog is open, including after a CHARGE tap.
   */
  override fun isBlocking(): Boolean {
    return finished
  }
}
