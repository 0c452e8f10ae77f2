/*
 * Purchase confirmation dialog that fills the confirm part of the shared layout with price and
 * balance from the fragment arguments. It wires the two buttons to one-shot callbacks set by the
 * caller. A click runs the matching callback under its own lock and then clears it, so each
 * assigned callback fires at most once.
 */
package com.galratix.games.android.vending.billing.app.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galratix.games.android.vending.billing.R
import com.galratix.games.android.vending.billing.app.ui.BaseBillingDialog
import com.galratix.games.android.vending.billing.logging.LoggerHolder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ConfirmDialog : BaseBillingDialog() {

    /**
     * Each callback has its own lock, so a click holds only the lock of its own button.
     */
    private val negativeLock = ReentrantLock()
    var negativeCallback: (() -> Unit)? = null
        get() = negativeLock.withLock { field }
        set(value) = negativeLock.withLock { field = value }

    private val positiveLock = ReentrantLock()
    var positiveCallback: (() -> Unit)? = null
        get() = positiveLock.withLock { field }
        set(value) = positiveLock.withLock { field = value }

    override fun getContentId(): Int {
        return R.id.dmm_games_billing_dialog_parts_confirm
    }

    override fun initContent(view: View): View {
        // The values are read without a type, so the string resources decide how price and balance
        // appear.
        val price = arguments.get("price")
        val balance = arguments.get("balance")
        LoggerHolder.logger.log(LOG_TAG, "price : $price, balance : $balance")
        view.findViewById<TextView>(R.id.dmm_games_billing_dialog_confirm_text)?.apply {
            text = getString(R.string.dmm_games_billing_dialog_confirm, price)
        }
        view.findViewById<TextView>(R.id.dmm_games_billing_dialog_confirm_balance)?.apply {
            text = getString(R.string.dmm_games_billing_dialog_confirm_balance, balance)
        }
        view.findViewById<Button>(R.id.dmm_games_billing_dialog_confirm_negative)?.apply {
            isClickable = true
            setOnClickListener {
                invokeNegativeCallback()
            }
        }
        view.findViewById<Button>(R.id.dmm_games_billing_dialog_confirm_positive)?.apply {
            isClickable = true
            setOnClickListener {
                invokePositiveCallback()
            }
        }
        return view
    }

    /**
     * The callback runs and is cleared under one reentrant lock. A second click finds null and
     * does nothing. The callback may read or set negativeCallback without deadlock, but anything
     * it sets is reset to null right after it returns.
     */
    private fun invokeNegativeCallback() {
        negativeLock.withLock {
            negativeCallback?.invoke()
            negativeCallback = null
        }
    }

    private fun invokePositiveCallback() {
        positiveLock.withLock {
            positiveCallback?.invoke()
            positiveCallback = null
        }
    }

    companion object {
        private const val LOG_TAG = "ReciboUI"
    }

}
