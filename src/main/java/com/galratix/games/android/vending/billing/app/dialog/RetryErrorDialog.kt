/*
 * Offers a choice between retrying and stopping after a billing error. The positive button runs
 * retryCallback and the negative view runs cancelCallback. Each callback is guarded by its own
 * ReentrantLock and cleared after it runs, so each assignment fires at most once.
 */
package com.galratix.games.android.vending.billing.app.dialog

import android.view.View
import android.widget.Button
import com.galratix.games.android.vending.billing.R
import com.galratix.games.android.vending.billing.app.ui.BaseBillingDialog
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * リトライ・終了選択
 *
 *
 */
internal class RetryErrorDialog : BaseBillingDialog() {
    override fun getContentId(): Int = R.id.dmm_games_billing_dialog_parts_retry_error

    override fun initContent(view: View): View {

        with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_retry_error_positive)) {
            this?.apply {
                setOnClickListener { runRetry() }
            }
        }
        // The negative control is looked up as a plain View, so any view type with this id can
        // serve as the cancel target.
        with(view.findViewById<View>(R.id.dmm_games_billing_dialog_retry_error_negative)) {
            this?.apply { setOnClickListener { runCancel() } }
        }

        return view
    }

    /**
     * Shared by the retryCallback accessors and runRetry, so setting the callback and invoking it
     * never overlap.
     */
    private val retryLock = ReentrantLock()

    /** リトライコールバック */
    var retryCallback: (() -> Unit)? = null
        get() = retryLock.withLock { field }
        set(value) = retryLock.withLock { field = value }

    private val cancelLock = ReentrantLock()

    /** キャンセルコールバック */
    var cancelCallback: (() -> Unit)? = null
        get() = cancelLock.withLock { field }
        set(value) = cancelLock.withLock { field = value }

    private fun runCancel() {
        cancelLock.withLock {
            cancelCallback?.invoke()
            cancelCallback = null
        }
    }

    private fun runRetry() {
        // The callback runs while holding retryLock and is then nulled, so a double tap on retry
        // invokes it only once.
        retryLock.withLock {
            retryCallback?.invoke()
            retryCallback = null
        }
    }
}
