/*
 * Fetches the user's point balance as a single step of a billing state machine, doing the network
 * call on an AsyncTask background thread. execute stores the context and session and then starts
 * the task. doInBackground sends a BalanceRequest and waits until either callback releases a
 * latch. It then moves the context to the next state with the balance, or to CHECK_ERROR.
 * onPostExecute sets a lock-guarded flag that isBlocking returns.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.AsyncTask
import com.galratix.games.android.vending.billing.api.pointbalance.BalanceRequest
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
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

internal class FetchBalanceTask : AsyncTask<Int, Int, Int>(), StateAction {

    /**
     * Serializes the write in onPostExecute with the reads made through isBlocking.
     */
    private val lock = ReentrantLock()
    private var finished = false
    private lateinit var context: StateContext
    private lateinit var authInfo: AuthSession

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
     * Returns 0 when a balance was received and passed on, otherwise -1.
     */
    private fun fetchBalance(vararg params: Int?): Int {
        // set once the failure callback has already reported its error
        var ok = false
        var balance: PointBalance? = null
        // released by whichever callback runs
        val latch = CountDownLatch(1)
        // Only the session's application key, open id and access token are needed; the first
        // lambda handles success and the second handles failure.
        BalanceRequest(authInfo.applicationKey, authInfo.openId, authInfo.accessToken)
                .send({
                    try {
                        balance = it
                    } finally {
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
        // Blocks the background thread until one callback counts the single-count latch down to
        // zero.
        latch.await()
        balance?.let {
            // Carries the balance into whatever state follows the current one.
            context.setState(context.state.nextState(), pointBalance = it)
            return 0
        }
        // Covers the case where no balance was stored and the failure callback has not already set
        // an error, so CHECK_ERROR is set only once with CAN_NOT_GET_BALANCE.
        if (!ok) {
            context.setState(State.CHECK_ERROR, exception = BillingException(BillingErrorCode.CAN_NOT_GET_BALANCE))
        }
        return -1
    }

    /**
     * The payload and the other arguments are ignored. The context and session are assigned before
     * execute() because the background work reads them.
     */
    override fun execute(context: StateContext, authInfo: AuthSession, sku: OrderPayload, productOrder: ProductOrder?,
                         pointBalance: PointBalance?, purchaseDataList: PurchaseDataList?, purchaseData: PurchaseData?,
                         e: Exception?) {
        context.dismiss()
        this.context = context
        this.authInfo = authInfo
        execute()
    }

    private fun finish(result: Int?) {
        setFinished(true)
        super.onPostExecute(result)
    }

    /**
     * Reports true only after the task's result has been delivered to onPostExecute.
     */
    override fun isBlocking(): Boolean = isFinished()

    override fun doInBackground(vararg params: Int?): Int {
        return fetchBalance(*params)
    }

    override fun onPostExecute(result: Int?) = finish(result)
}
