/*
 * Validates the order and point balance handed in by the state machine, then shows a purchase
 * confirmation dialog whose buttons decide the next state. If either input is missing, the context
 * goes straight to CHECK_ERROR with a code naming the absent input. Once the dialog is up, the
 * link callbacks open URLs from the session and leave the dialog open. The confirm and cancel
 * buttons dismiss the dialog, set the next state and mark the action finished. The finished flag
 * is shared between the dialog callbacks and isBlocking, and one lock guards it.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.Bundle
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.app.dialog.BuyDialog
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.openUri
import com.galratix.games.android.vending.billing.extensions.toMillis
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ShowOrderPresenter : StateAction {
  private val lock = ReentrantLock()
  /**
   * Starts false and becomes true on each path that sets a new state. Every read and write takes
   * the same lock, so a value written in a dialog callback is seen by a later isBlocking call on
   * another thread.
   */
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
      // The productOrder check runs first, so when both inputs are null the reported code is
      // VALIDATE_ORDER_AT_SHOW_ORDER.
      context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_ORDER_AT_SHOW_ORDER))
      finished = true
      return
    }
    // 引数が無い場合はデータ不正として次の状態へ遷移します
    if (pointBalance == null) {
      context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_POINT_BALANCE_AT_SHOW_ORDER))
      finished = true
      return
    }
    // Reached only when both inputs are present, so the error paths above never call retry.
    context.retry()
    // Captured before the dialog is built; the link callbacks below skip opening a URL when it is
    // null.
    val applicationContext = context.activity.applicationContext
    val fragmentManager = context.activity.fragmentManager
    // 購入確認ダイアログにcallbackを設定して遷移させます
    BuyDialog().apply {
      // 状態を渡します
      arguments = Bundle().also { arguments ->
        arguments.putString("price", productOrder.toMillis().toString())
        arguments.putString("balance", pointBalance.pointBalance.toString())
      }
      chargeCallback = {
        if (applicationContext != null) {
          applicationContext.openUri(authInfo.pointChargeUrl)
        }
      }
      legalCommerceCallback = {
        if (applicationContext != null) {
          applicationContext.openUri(authInfo.legalCommerceUrl)
        }
      }
      legalCommerceDmmCallback = {
        if (applicationContext != null) {
          applicationContext.openUri(authInfo.dmmLegalCommerceUrl)
        }
      }
      // Confirm moves to whatever nextState returns for the current state, read when the button is
      // tapped rather than when execute ran.
      positiveCallback = {
        dismiss()
        context.setState(context.state.nextState())
        finished = true
      }
      negativeCallback = {
        dismiss()
        context.setState(State.CANCEL)
        finished = true
      }
      show(fragmentManager, BuyDialog::class.java.name)
    }
  }

  /**
   * Returns the finished flag, which stays false while the dialog waits for confirm or cancel.
   */
  override fun isBlocking(): Boolean {
    return finished
  }
}
