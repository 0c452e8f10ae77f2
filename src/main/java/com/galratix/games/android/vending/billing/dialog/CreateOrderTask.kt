/*
 * Creates one product order as a single step of a billing state machine, doing the network work on
 * an AsyncTask background thread. The StateContext calls execute, which stores the context,
 * session and payload and then starts the task. doInBackground sends an OrderRequest and waits
 * until its success or failure callback has run. It then moves the context either to the next
 * state, carrying the order, or to CHECK_ERROR. onPostExecute sets a lock-guarded finished flag,
 * which isBlocking reports back to the state machine.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.AsyncTask
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.orders.OrderRequest
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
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

internal class CreateOrderTask : AsyncTask<Int, Int, Int>(), StateAction {

    /**
     * Guards finished, because it is written in onPostExecute and read separately through
     * isBlocking.
     */
    private val lock = ReentrantLock()
    private var finished = false
    private lateinit var context: StateContext
    private lateinit var authInfo: AuthSession
    private lateinit var sku: OrderPayload

    private fun setFinished(value: Boolean) {
        lock.withLock {
            this.finished = value
        }
    }

    private fun isFinished(): Boolean {
        lock.withLock {
            return this.finished
        }
    }

    /**
     * Returns 0 after moving the context forward with the new order, and -1 on any other outcome.
     */
    private fun createOrder(vararg param: Int?): Int {
        // set once the failure callback has already reported its error
        var ok = false
        var order: ProductOrder? = null
        // released by whichever callback runs
        val latch = CountDownLatch(1)
        // Credentials come from the session and order details from the payload; send takes the
        // success callback first and the failure callback second.
        OrderRequest(authInfo.applicationKey, authInfo.openId, authInfo.accessToken, sku.locale, sku.productId, sku.quantity, sku.developerPayload)
                .send({
                    try {
                        order = it
                    } finally {
                        // Counting down in finally releases the waiting thread even if the
                        // assignment throws.
                        latch.countDown()
                    }
                }, {
                    try {
                        ok = true
                        context.setState(State.CHECK_ERROR, exception = it)
                    } finally {
                        latch.countDown()
                    }
                })
        // The latch starts at 1, so one countDown from either callback is enough to release this
        // wait.
        latch.await()
        // Success path, which advances to whatever state follows the current one.
        order?.let {
            context.setState(context.state.nextState(), productOrder = it)
            return 0
        }
        // Reached when no order was stored and the failure callback has not already set
        // CHECK_ERROR, so the error state is set exactly once.
        if (!ok) {
            context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.CAN_NOT_CREATE_ORDER))
        }
        return -1
    }

    /**
     * Only the context, session and payload are used. They must be stored before execute() starts
     * the task, because doInBackground reads them.
     */
    override fun execute(context: StateContext, authInfo: AuthSession, sku: OrderPayload, productOrder: ProductOrder?,
                         pointBalance: PointBalance?, purchaseDataList: PurchaseDataList?, purchaseData: PurchaseData?,
                         e: Exception?) {
        context.dismiss()
        this.context = context
        this.authInfo = authInfo
        this.sku = sku
        // Calls AsyncTask.execute with no parameters; Android allows each AsyncTask instance to be
        // executed only once.
        execute()
    }

    private fun finish(result: Int?) {
        setFinished(true)
        super.onPostExecute(result)
    }

    /**
     * Stays false while the request is pending and becomes true only once onPostExecute has run.
     */
    override fun isBlocking(): Boolean = isFinished()

    override fun doInBackground(vararg params: Int?): Int {
        return createOrder(*params)
    }

    override fun onPostExecute(result: Int?) = finish(result)
}
