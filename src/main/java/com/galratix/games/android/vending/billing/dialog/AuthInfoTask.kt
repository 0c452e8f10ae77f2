/*
 * Fetches account details for a billing session as one step of a state machine, then moves the
 * shared StateContext to its next state or to State.CHECK_ERROR. execute stores the context and
 * session, and advances at once if the games ID is already set. Otherwise the background task
 * sends an AuthInfoRequest, waits on a latch for either listener and copies fields into the
 * session. isBlocking reports a lock-guarded finished flag.
 */
package com.galratix.games.android.vending.billing.dialog

import android.os.AsyncTask
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.api.initialize.AuthInfoRequest
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock

internal class AuthInfoTask : AsyncTask<Int, Any?, Int>(), StateAction {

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
        // Writes come from the background and main threads, so both accessors take the same lock.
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
     * Marks the step finished before advancing, so the state after the current one is entered with
     * isBlocking already true.
     */
    private fun finishWithSuccess() {
        setFinished(true)
        context.setState(context.state.nextState())
    }

    /**
     * メインエントリ
     *
     * @param params パラメタ
     * @return 処理結果
     */
    override fun doInBackground(vararg params: Int?): Int {

        // Set only by the error listener; afterwards it stops a second CHECK_ERROR from replacing
        // that listener's exception.
        var isError = false

        //非同期処理の完了を待つためのラッチ
        val latch = CountDownLatch(1)

        //非同期処理で認証情報の取得を行う
        AuthInfoRequest(
                authInfo.applicationKey,
                authInfo.openId,
                authInfo.accessToken)
                .send(authInfoListener@{ result ->
                    try {
                        //認証情報から次に必要なデータだけ保持
                        authInfo.dmmGamesId = result?.gamesId
                        // With a null result every field here becomes null, so the outcome then
                        // rests on the games ID check after the wait.
                        authInfo.pointChargeUrl = result?.pointChargeUrl
                        // The app URL goes to legalCommerceUrl and the response's
                        // legalCommerceUrl goes to dmmLegalCommerceUrl.
                        authInfo.legalCommerceUrl = result?.appLegalCommerceUrl
                        authInfo.dmmLegalCommerceUrl = result?.legalCommerceUrl
                    } finally {
                        //次の処理に移行
                        latch.countDown()
                    }
                }, errorListener@{ err ->
                    try {
                        // 初期化失敗では正常系の次のステータスに移らない。
                        isError = true
                        context.setState(State.CHECK_ERROR, exception = err)
                    } finally {
                        //次の処理に移行
                        latch.countDown()
                    }
                })

        // 完了まで待機
        latch.await()

        // Success is read from the session, not the listener: a success callback that leaves the
        // games ID unset falls through to CAN_NOT_INITIALIZED, while a failed request skips it
        // because isError is true.
        if (authInfo.isDmmGamesIdSet) {
            finishWithSuccess()
            return 0
        } else if (!isError) {
            context.setState(State.CHECK_ERROR,
                    exception = BillingException(BillingErrorCode.CAN_NOT_INITIALIZED))
        }
        return -1
    }

    /**
     * doInBackground reads the lateinit fields, so they are assigned before execute(); when the
     * games ID is already set no request is made and the task never starts.
     */
    override fun execute(context: StateContext, authInfo: AuthSession,
                         sku: OrderPayload, order: ProductOrder?, balance: PointBalance?,
                         receipts: PurchaseDataList?, purchaseData: PurchaseData?, err: Exception?) {
        context.dismiss()
        this.context = context
        this.authInfo = authInfo
        if (authInfo.isDmmGamesIdSet) {
            finishWithSuccess()
            return
        } else {
            execute()
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the flag also becomes true on the failure
     * paths that never called finishWithSuccess.
     */
    protected override fun onPostExecute(result: Int?) {
        setFinished(true)
        super.onPostExecute(result)
    }

    override fun isBlocking() : Boolean {
        return readFinished()
    }
}
