/*
 * Shows the error that reached this state to the user and, once the user acknowledges it, ends the
 * hosting activity with RESULT_CANCELED and a result intent carrying a response code and the
 * exception. A null error becomes a CHECK_ERROR with its own validation code instead. Maintenance
 * errors get a dialog whose positive button opens the error's info URI and whose negative button
 * ends the flow, and any other error gets a dialog with a single callback. Both ending paths go
 * through showErrorAndFinish, which sets the lock-guarded finished flag that isBlocking reports.
 */
package com.galratix.games.android.vending.billing.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.app.ui.BaseBillingDialog
import com.galratix.games.android.vending.billing.app.dialog.ErrorDialog
import com.galratix.games.android.vending.billing.app.dialog.MaintenanceDialog
import com.galratix.games.android.vending.billing.app.dialog.RetryErrorDialog
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.constants.ResponseKey
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.error.getInfoUrl
import com.galratix.games.android.vending.billing.error.isMaintenanceError
import com.galratix.games.android.vending.billing.error.toUserMessage
import com.galratix.games.android.vending.billing.extensions.openUri
import com.galratix.games.android.vending.billing.extensions.toResponseCode
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class ErrorDisplayStep : StateAction {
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

    override fun execute(context: StateContext,
                         authInfo: AuthSession,
                         sku: OrderPayload,
                         productOrder: ProductOrder?,
                         pointBalance: PointBalance?,
                         purchaseDataList: PurchaseDataList?,
                         purchaseData: PurchaseData?,
                         error: Exception?) {
        // With no exception there is nothing to show, so the step reports its own failure and
        // finishes at once without any dialog.
        if (error == null) {
            context.setState(State.CHECK_ERROR,
                exception = BillingException(BillingErrorCode.VALIDATE_EXCEPTION_AT_SHOW_RETRY))
            setFinished(true)
            return
        }

        context.retry()

        val fragmentManager = context.activity.fragmentManager
        val applicationContext = context.activity.applicationContext

        // The tag stays RetryErrorDialog's class name unless the maintenance branch replaces it,
        // so an ErrorDialog is shown under that name.
        var dialogName = RetryErrorDialog::class.java.name
        // The message and URI are both computed from the application context before a dialog is
        // chosen, although only the maintenance branch uses the URI.
        val message = error.toUserMessage(applicationContext)
        val uri = error.getInfoUrl(applicationContext)
        val dialog: BaseBillingDialog = if (error.isMaintenanceError()) {
            dialogName = MaintenanceDialog::class.java.name
            val maintenanceDialog = MaintenanceDialog()
            val args = Bundle()
            args.putString("massage", message)
            maintenanceDialog.arguments = args
            maintenanceDialog.negativeCallback = {
                showErrorAndFinish(context, maintenanceDialog, error)
            }
            // Opening the info page neither dismisses the dialog nor sets finished, so the user
            // can still end the flow through the negative button.
            maintenanceDialog.positiveCallback = {
                val pApplicationContext = context.activity.applicationContext
                if (pApplicationContext != null) {
                    pApplicationContext.openUri(uri)
                }
            }
            maintenanceDialog
        } else {
            val errorDialog = ErrorDialog()
            val args = Bundle()
            args.putString("error_message", message)
            errorDialog.arguments = args
            // ErrorDialog exposes a single callback, so any acknowledgement ends the flow the same
            // way as the maintenance dialog's negative button.
            errorDialog.callback = {
                showErrorAndFinish(context, errorDialog, error)
            }
            errorDialog
        }

        dialog.show(fragmentManager, dialogName)
    }

    override fun isBlocking(): Boolean = isFinished()


    /**
     * Dismisses the dialog, hands a cancelled result to whoever started the activity, finishes the
     * activity and only then marks the step finished. When error is null the response code falls
     * back to ResponseCode.ERROR.
     */
    private fun showErrorAndFinish(context: StateContext, dialog: BaseBillingDialog, error: Exception?) {
        dialog.dismiss()

        val responseCode = if (error != null) {
            error.toResponseCode()
        } else {
            ResponseCode.ERROR
        }

        val activity = context.activity
        val data = Intent()
        val extras = Bundle()
        // A caller reading this result must use the same ResponseKey keyName values. The exception
        // travels as a Serializable extra.
        extras.putInt(ResponseKey.RESPONSE_CODE.keyName, responseCode.code)
        extras.putSerializable(ResponseKey.THROWABLE.keyName, error)
        data.putExtras(extras)
        // RESULT_CANCELED is used for every error outcome, whatever response code is placed in the
        // extras.
        activity.setResult(Activity.RESULT_CANCELED, data)
        activity.finish()
        setFinished(true)
    }
}
