/*
 * Looks up the purchase receipt for an order on an AsyncTask background thread and moves the state
 * context according to the result. The StateAction execute stores the context, order and session
 * in lateinit fields before starting the task, so doInBackground can read them. doInBackground
 * sends a ReceiptRequest and waits on a latch for either callback. A receipt advances the context
 * to the next state with the purchase data, an error callback becomes CHECK_ERROR, and no receipt
 * without an error becomes CHECK_ERROR with CAN_NOT_PURCHASING.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.AsyncTask
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.receipts.ReceiptRequest
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Is both an AsyncTask and a StateAction, and AsyncTask refuses a second start, so each instance
 * can run its lookup only once.
 */
internal class ReceiptCheckTask : AsyncTask<Int, Void, Int>(), StateAction {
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
     * These are set only by execute before the task starts. Reading them without that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: StateContext
    private lateinit var order: ProductOrder
    private lateinit var authInfo: AuthSession

    override fun execute(context: StateContext,
                         authInfo: AuthSession,
                         sku: OrderPayload,
                         productOrder: ProductOrder?,
                         pointBalance: PointBalance?,
                         purchaseDataList: PurchaseDataList?,
                         purchaseData: PurchaseData?,
                         error: Exception?) {
        // context.dismiss is called before branching, so it runs on both the order path and the
        // missing-order path.
        context.dismiss()
        if (productOrder != null) {
            this.context = context
            this.order = productOrder
            this.authInfo = authInfo
            // This is AsyncTask's execute with no arguments, not the overload above.
            // doInBackground gets an empty params array and ignores it.
            execute()
        } else {
            // Here finished is set before the error state, which is the reverse of the order used
            // in the other steps.
            setFinished(true)
            context.setState(State.CHECK_ERROR,
                exception = BillingException(BillingErrorCode.VALIDATE_ORDER_AT_PURCHASING))
        }
    }

    override fun doInBackground(vararg params: Int?): Int {
        var canPurchase = false
        var receipt: PurchaseData? = null

        // Blocks the background thread until one of the request callbacks has fired
        val latch = CountDownLatch(1)

        // send takes a success callback and then an error callback. Each one counts the latch down
        // in finally, so await returns even if storing the receipt or setState throws.
        ReceiptRequest(authInfo.applicationKey, authInfo.openId, authInfo.accessToken, order.orderId).send({ it ->
            try {
                receipt = it
            } finally {
                latch.countDown()
            }
        }, {
            try {
                // The request error goes to the context here and is marked as reported, so no
                // second error follows below. receipt stays null.
                canPurchase = true
                context.setState(State.CHECK_ERROR, exception = it)
            } finally {
                latch.countDown()
            }
        })

        // The wait has no timeout, so if neither callback fires, this background thread stays
        // blocked and onPostExecute never runs.
        latch.await()

        // Example: a receipt returns 0. An error callback leaves receipt null and canPurchase
        // true, so no second error is set and the method returns -1.
        if (receipt != null) {
            context.setState(context.state.nextState(), purchaseData = receipt)
            return 0
        }

        if (!canPurchase) {
            context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.CAN_NOT_PURCHASING))
        }

        return -1
    }

    /**
     * Runs on the main thread after doInBackground returns, whatever value it returned. The result
     * is only passed on to the superclass.
     */
    override fun onPostExecute(result: Int?) {
        setFinished(true)
        super.onPostExecute(result)
    }

    /**
     * True only once onPostExecute or the missing-order branch has set finished.
     */
    override fun isBlocking(): Boolean = isFinished()
}
