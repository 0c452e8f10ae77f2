/*
 * Maintenance dialog that shows the string stored under ARGUMENT_MESSAGE in the maintenance part
 * of the shared layout, with negative and positive buttons. Each button runs its callback under a
 * separate lock and then clears it. A callback therefore fires at most once per assignment, and
 * later clicks do nothing.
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

class MaintenanceDialog : BaseBillingDialog() {

    private val negativeLock = ReentrantLock()
    var negativeCallback: (() -> Unit)? = null
        get() = negativeLock.withLock { field }
        set(value) = negativeLock.withLock { field = value }

    private val positiveLock = ReentrantLock()
    var positiveCallback: (() -> Unit)? = null
        get() = positiveLock.withLock { field }
        set(value) = positiveLock.withLock { field = value }

    override fun getContentId(): Int {
        return R.id.dmm_games_billing_dialog_parts_maintenance
    }

    override fun initContent(view: View): View {
        // getString returns null for an absent or non-string value, which leaves the message view
        // empty.
        val message = arguments.getString(ARGUMENT_MESSAGE)
        LoggerHolder.logger.log(LOG_TAG, "maintenance Message : \"$message\"")
        view.findViewById<TextView>(R.id.dmm_games_billing_dialog_maintenance_message)?.apply {
            text = message
        }
        view.findViewById<Button>(R.id.dmm_games_billing_dialog_maintenance_negative)?.apply {
            isClickable = true
            setOnClickListener {
                invokeNegativeCallback()
            }
        }
        view.findViewById<Button>(R.id.dmm_games_billing_dialog_maintenance_positive)?.apply {
            isClickable = true
            setOnClickListener {
                invokePositiveCallback()
            }
        }
        return view
    }

    /**
     * Invoke, then set null while still holding the lock, so a repeated click finds null instead
     * of running the callback again; the positive path works the same way.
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

        /**
         * Callers must use this exact key when filling the arguments Bundle, because it is read as
         * given here.
         */
        private const val ARGUMENT_MESSAGE = "massage"

    }

}
