/*
 * Checks that an order and a point balance reached this step, then shows a confirmation dialog
 * that carries the price and the balance as strings. If either input is missing, the context moves
 * to CHECK_ERROR with an error code that names the absent value. Accepting moves the context to
 * the state after its current one, and declining moves it to CANCEL. Each of these four outcomes
 * sets a lock-guarded finished flag, which isBlocking reports.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.Bundle
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.app.dialog.ConfirmDialog
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.toMillis
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ConfirmPurchaseStep : StateAction {
    /**
     * Guards finished, which is written from execute or from a dialog callback and read through
     * isBlocking, possibly on different threads.
     */
    private val lock = ReentrantLock()

    private var finished = false

    private fun setFinished(value: Boolean) {
        lock.withLock {
            finished = value
        }
    }

    private fun isFinished(): Boolean {
        lock.withLock {
            return finished
        }
    }

    /**
     * productOrder is checked before pointBalance, so when both are null the reported code is the
     * order one.
     */
    override fun execute(context: StateContext,
                         authInfo: AuthSession,
                         sku: OrderPayload,
                         productOrder: ProductOrder?,
                         pointBalance: PointBalance?,
                         purchaseDataList: PurchaseDataList?,
                         purchaseData: PurchaseData?,
                         error: Exception?) {
        if (productOrder == null) {
            context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_ORDER_AT_SHOW_CONFIRM))
            setFinished(true)
            return
        }
        if (pointBalance == null) {
            context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.VALIDATE_POINT_BALANCE_AT_SHOW_CONFIRM))
            setFinished(true)
            return
        }

        context.retry()

        val fragmentManager = context.activity.fragmentManager
        val dialog = ConfirmDialog()
        val bundle = Bundle()
        // ConfirmDialog receives both numbers as strings in its arguments bundle, not as numeric
        // values.
        bundle.putString("price", productOrder.toMillis().toString())
        bundle.putString("balance", pointBalance.pointBalance.toString())
        dialog.arguments = bundle
        // context.state is read when the button is tapped, so the next state comes from whatever
        // state the context holds at that moment, not when the dialog was built.
        dialog.positiveCallback = {
            dialog.dismiss()
            context.setState(context.state.nextState())
            setFinished(true)
        }
        dialog.negativeCallback = {
            dialog.dismiss()
            context.setState(State.CANCEL)
            setFinished(true)
        }
        // execute returns right after showing the dialog. The outcome arrives later through one of
        // the callbacks, and until then finished stays false.
        dialog.show(fragmentManager, ConfirmDialog::class.java.name)
    }

    /**
     * Returns true only after one of the outcomes above has set finished.
     */
    override fun isBlocking(): Boolean = isFinished()
}
