/*
 * Error dialog that shows the value stored under error_message in the error part of the shared
 * layout. Its single button runs callback once under errorLock and then clears it.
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

class ErrorDialog : BaseBillingDialog() {

    private val errorLock = ReentrantLock()
    /**
     * The getter and setter share errorLock with invokeCallback, so an assignment waits while a
     * click's callback is running.
     */
    var callback: (() -> Unit)? = null
        get() = errorLock.withLock { field }
        set(value) = errorLock.withLock { field = value }

    override fun getContentId(): Int {
        return R.id.dmm_games_billing_dialog_parts_error
    }

    override fun initContent(view: View): View {
        val errorMessage = arguments.get(ARGUMENT_ERROR_MESSAGE)
        LoggerHolder.logger.log(LOG_TAG, "errorMessage : \"$errorMessage\"")
        view.findViewById<TextView>(R.id.dmm_games_billing_dialog_error_message)?.apply {
            // A missing argument gives null, which leaves the text view empty; any other value is
            // shown through toString().
            text = errorMessage?.toString()
        }
        view.findViewById<Button>(R.id.dmm_games_billing_dialog_error_negative)?.apply {
            isClickable = true
            setOnClickListener {
                invokeCallback()
            }
        }
        return view
    }

    /**
     * Clearing inside the lock makes later clicks do nothing until callback is assigned again.
     */
    private fun invokeCallback() {
        errorLock.withLock {
            callback?.invoke()
            callback = null
        }
    }

    companion object {

        private const val LOG_TAG = "ReciboUI"

        private const val ARGUMENT_ERROR_MESSAGE = "error_message"

    }

}
