/*
 * Checks that the auth session passed to a billing step still matches the one stored for the app,
 * then moves the state machine on. execute builds a fresh AuthSession from the application context
 * and compares openId first, then accessToken. On a mismatch or an IllegalStateException it sets
 * CHECK_ERROR with a matching error code; otherwise it advances to the current state's next state.
 * Each of these paths first sets the lock-guarded verified flag, which isBlocking reports.
 */
package com.galratix.games.android.vending.billing.dialog

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 認証検証用クラスです.
 */
internal class AuthVerifierImpl(
) : StateAction {
    /**
     * Guards verified, so the flag written by execute and read through isBlocking stays consistent
     * across threads.
     */
    private val lock = ReentrantLock()
    private var verified = false
    
    /**
     * 認証検証完了済みフラグを保存します.
     * @param yesNo 完了済みフラグ
     */
    private fun setVerified(yesNo: Boolean) {
        lock.withLock {
            verified = yesNo
        }
    }

    /**
     * 認証検証完了済みフラグを取得します.
     */
    private fun getVerified(): Boolean {
        return lock.withLock { verified }
    }

    /**
     * Only context and authInfo are read here; the other arguments are ignored.
     */
    override fun execute(
        context: StateContext,
        authInfo: AuthSession,
        sku: OrderPayload,
        orderInfo: ProductOrder?,
        pointInfo: PointBalance?,
        receiptInfo: PurchaseDataList?,
        purchaseInfo: PurchaseData?,
        e: Exception?,
    ) {
        try {
            // A fresh session read from the stored app data is the reference that the passed-in
            // authInfo must match.
            AuthSession(context.activity.applicationContext).also {
                if (authInfo.openId != it.openId) {
                    // The flag is set before setState in every branch, so it is already true when
                    // the state changes.
                    setVerified(true)
                    context.setState(
                        State.CHECK_ERROR,
                        exception = BillingException(BillingErrorCode.OPEN_ID_MISMATCH),
                    )
                    return
                }
                // Reached only when the openIds match, so an openId mismatch is reported in
                // preference to a token mismatch.
                if (authInfo.accessToken != it.accessToken) {
                    setVerified(true)
                    context.setState(
                        State.CHECK_ERROR,
                        exception = BillingException(BillingErrorCode.ACCESS_TOKEN_MISMATCH),
                    )
                    return
                }
            }
        } catch (e: IllegalStateException) {

            // An IllegalStateException while building or reading the stored session is reported as
            // cleared auth data.
            setVerified(true)
            context.setState(
                State.CHECK_ERROR,
                exception = BillingException(BillingErrorCode.AUTH_DATA_CLEAR),
            )
            return
        }

        setVerified(true)
        context.setState(
            context.state.nextState()
        )
    }

    /**
     * False until execute reaches one of its setVerified calls, and true from then on.
     */
    override fun isBlocking() = getVerified()

}
