/*
 * Loads the user's purchase records as one step of a billing state machine and hands them to the
 * next state of the shared StateContext, or reports State.CHECK_ERROR. execute stores the context
 * and session and always starts the background task. doInBackground sends a PurchasesRequest,
 * waits on a latch for either listener, and chooses the next state from what arrived. The finished
 * flag behind isBlocking is set only in onPostExecute, after the background work has set the
 * state.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.AsyncTask
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.receipts.PurchasesRequest
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock

internal class ReceiptListTask : AsyncTask<Int, Any?, Int>(), StateAction {

    /**
     * 処理完了を判定するフラグ
     */
    private var finished = false

    /**
     * Lockオブジェクト
     */
    private val lock = ReentrantLock()

    /**
     * 処理完了フラグの値を設定する
     *
     * @param value 値
     */
    private fun setFinished(value: Boolean) {
        // Guards the flag shared between onPostExecute on the main thread and isBlocking callers.
        lock.lock()
        try {
            finished = value
        } finally {
            lock.unlock()
        }
    }

    /**
     * 処理完了フラグを読み込む
     *
     * @return 完了の場合は{@code true} 未完了の場合は{@code false}
     */
    private fun readFinished(): Boolean {
        lock.lock()
        try {
            return finished
        } finally {
            lock.unlock()
        }
    }

    /** StateContext */
    private lateinit var context: StateContext

    /** 認証情報 */
    private lateinit var authInfo: AuthSession

    /**
     * Returns 0 when records were received and -1 otherwise; on every path the context's state is
     * set before returning.
     */
    protected override fun doInBackground(vararg params: Int?): Int {
        //購入記録取得のエラーフラグ
        var isError = false

        //取得した購入記録
        var receipts: PurchaseDataList? = null

        //非同期処理の完了を待つためのラッチ
        val latch = CountDownLatch(1)

        //非同期処理で購入記録取得を行う
        PurchasesRequest(
                authInfo.applicationKey,
                authInfo.openId,
                authInfo.accessToken)
                .send(receiptListener@{ receipt ->
                    try {
                        //購入記録を保持
                        receipts = receipt
                    } finally {
                        //次の処理に移行
                        latch.countDown()
                    }
                }, errorListener@ { err ->
                    try {
                        //エラーフラグを有効にして終了
                        isError = true
                        // isError keeps the code after the wait from overwriting this exception
                        // with CAN_NOT_GET_RECEIPT_LIST.
                        context.setState(State.CHECK_ERROR, exception = err)
                    } finally {
                        //次の処理に移行
                        latch.countDown()
                    }
                })

        // 処理が完了するまで待機
        latch.await()

        // A success callback with a null list also lands below: isError stays false, so
        // CAN_NOT_GET_RECEIPT_LIST is reported instead.
        if (receipts != null) {
            //購入記録を次の状態に渡す
            context.setState(context.state.nextState(), purchaseDataList = receipts)
            return 0
        }
        if (!isError) {
            context.setState(State.CHECK_ERROR,
                    exception = BillingException(BillingErrorCode.CAN_NOT_GET_RECEIPT_LIST))
        }
        return -1
    }

    /**
     * There is no early return, so the request is always made; the lateinit fields must be
     * assigned before execute() starts the task that reads them.
     */
    override fun execute(context: StateContext, authInfo: AuthSession,
            sku: OrderPayload, order: ProductOrder?, balance: PointBalance?,
            receipts: PurchaseDataList?, purchaseData: PurchaseData?, err: Exception?) {
        context.dismiss()
        this.context = context
        this.authInfo = authInfo
        execute()
    }

    override fun onPostExecute(result: Int?) {
        // The only place the flag is set, so isBlocking stays false until the background result
        // has been delivered to the main thread.
        setFinished(true)
        super.onPostExecute(result)
    }

    override fun isBlocking() : Boolean {
        return readFinished()
    }
}
