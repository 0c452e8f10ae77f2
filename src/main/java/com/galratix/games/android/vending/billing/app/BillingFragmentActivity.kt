/*
 * Runs a point-payment purchase as a state machine behind a full-screen Activity. onCreate takes
 * the auth session and order payload from the launch intent or the saved state, and finishes with
 * RESULT_CANCELED if either is missing. StateFactory builds each state's action, which runs on a
 * private HandlerThread and reports back through setState. setState stores any new order, balance
 * or receipt data, advances ReciboStateMachine and schedules the next action. A lock-guarded pause
 * flag holds actions back while paused, and every piece of progress is saved so a recreated
 * Activity carries on.
 */
package com.galratix.games.android.vending.billing.app

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.app.dialog.ProgressDialog
import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.constants.ResponseKey
import com.galratix.games.android.vending.billing.error.BillingErrorCode
import com.galratix.games.android.vending.billing.error.BillingException
import com.galratix.games.android.vending.billing.extensions.bundleToString
import com.galratix.games.android.vending.billing.extensions.getAuthSession
import com.galratix.games.android.vending.billing.extensions.getPointBalance
import com.galratix.games.android.vending.billing.extensions.getProductOrder
import com.galratix.games.android.vending.billing.extensions.getOrderPayload
import com.galratix.games.android.vending.billing.extensions.getStateMachine
import com.galratix.games.android.vending.billing.extensions.getPurchaseData
import com.galratix.games.android.vending.billing.extensions.getPurchaseDataList
import com.galratix.games.android.vending.billing.extensions.putPointBalance
import com.galratix.games.android.vending.billing.extensions.putAuthSession
import com.galratix.games.android.vending.billing.extensions.putOrderPayload
import com.galratix.games.android.vending.billing.extensions.putProductOrder
import com.galratix.games.android.vending.billing.extensions.putPurchaseData
import com.galratix.games.android.vending.billing.extensions.putStateMachine
import com.galratix.games.android.vending.billing.extensions.putPurchaseDataList
import com.galratix.games.android.vending.billing.extensions.putResponseCode
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.state.ReciboStateMachine
import com.galratix.games.android.vending.billing.state.State
import com.galratix.games.android.vending.billing.state.StateAction
import com.galratix.games.android.vending.billing.state.StateContext
import com.galratix.games.android.vending.billing.state.StateFactory
import java.util.concurrent.locks.ReentrantLock

/**
 * ポイント支払い課金のUI
 */
internal class BillingFragmentActivity : Activity(), StateContext {

    /**
     * Bundle keys shared by the launch intent extras and the saved-instance-state bundle, so both
     * sources are read with the same names.
     */
    enum class ExtraKey(private val value: String) {

        AUTH_KEY("dmm_games_receipt_auth_key"),

        ORDER_PAYLOAD("dmm_games_receipt_order_payload"),

        ORDER_INFO("dmm_games_receipt_order_info"),

        PROCESS_STATE("dmm_games_receipt_process_state"),

        USER_INFO("dmm_games_receipt_user_info"),

        RECEIPT("dmm_games_receipt_receipt"),

        RECEIPT_LIST("dmm_games_receipt_receipt_list");

        val key: String
            get() = value
    }

    enum class RequestType(
        val code: Int
    ) {
        BUY_INTENT(
            0x00080001
        )
    }

    /**
     * Written on the main thread by onPause and onResume and read on the handler thread, so it is
     * only touched under stateLock.
     */
    private var paused: Boolean = false

    private lateinit var authInfo: AuthSession

    private lateinit var orderPayload: OrderPayload

    /**
     * Results from actions, stored by setState; each keeps its last non-null value and is passed
     * to every later action.
     */
    private var orderInfo: ProductOrder? = null

    private var userInfo: PointBalance? = null

    private var receipt: PurchaseData? = null

    private var receiptList: PurchaseDataList? = null

    /**
     * Last error an action reported; a null error in setState never clears it, only a
     * BillingException with NO_ERROR does.
     */
    private var error: Exception? = null

    /**
     * Action for the current state. While it is non-null and not blocking, runProcedure leaves it
     * in place and creates nothing new.
     */
    private var procedure: StateAction? = null

    private val stateLock: ReentrantLock = ReentrantLock()

    /**
     * Started as soon as it is built because the handler below takes its looper. The handler must
     * stay declared after this field, or its initializer would read a null thread.
     */
    private val handlerThread: HandlerThread = HandlerThread("Acme Billing Handler").also {
        it.start()
    }

    private var processState: ReciboStateMachine = ReciboStateMachine()

    private val handler = Handler(handlerThread.looper)

    private fun setPaused(paused: Boolean) {
        stateLock.lock()
        try {
            this.paused = paused
        } finally {
            stateLock.unlock()
        }
    }

    private fun isPaused(): Boolean {
        stateLock.lock()
        try {
            return paused
        } finally {
            stateLock.unlock()
        }
    }

    /**
     * Steps always run on the handler thread, one at a time and in posting order. A new action is
     * built only when none is held or the held one reports isBlocking; otherwise the posted step
     * does nothing.
     */
    private fun runProcedure() {
        handler.post {
            // A paused screen skips the step; onResume posts it again.
            if (isPaused()) {
                return@post
            }

            val currentProcedure = procedure
            if (currentProcedure == null || currentProcedure.isBlocking()) {
                try {
                    procedure = StateFactory.createAction(processState.state)?.also {
                        Logger.instance.log("ReciboProcedure", "Call procedure : ${it.javaClass.simpleName}")
                        it.execute(this, authInfo, orderPayload, orderInfo, userInfo, receiptList, receipt, error)
                    }
                } catch (se: IllegalStateException) {
                    // The action is dropped so a later run can rebuild it. The exception is
                    // rethrown on the handler thread only if the screen is not paused, and
                    // swallowed otherwise.
                    se.printStackTrace()
                    procedure = null
                    Logger.instance.log("Current Procedure set null.")
                    if (!isPaused()) {
                        throw se
                    }
                }
            }
        }
    }

    override val state: State
        get() = processState.state

    /**
     * Null arguments keep the stored values, so an action passes only what changed. For example,
     * setState(next, null, balance, null, null, null) replaces userInfo and leaves orderInfo, both
     * receipts and error as they were.
     */
    override fun setState(
        state: State,
        orderInfo: ProductOrder?,
        userInfo: PointBalance?,
        receiptList: PurchaseDataList?,
        receipt: PurchaseData?,
        error: Exception?
    ) {
        orderInfo?.let {
            this.orderInfo = it
        }
        userInfo?.let {
            this.userInfo = it
        }
        receiptList?.let {
            this.receiptList = it
        }
        receipt?.let {
            this.receipt = it
        }
        error?.let {
            this.error = it
            // Since a null error cannot clear the field, a BillingException carrying NO_ERROR is
            // the way to reset error to null.
            if (it is BillingException && it.errorCode == BillingErrorCode.NO_ERROR) {
                this.error = null
            }
        }
        processState.state = state
        // Clearing procedure lets runProcedure build the next state's action even when the old one
        // was not blocking.
        procedure = null
        runProcedure()
    }

    override val previousState: State
        get() = processState.previousState ?: ReciboStateMachine.INITIAL_STATE

    override val activity: Activity
        get() = this

    /**
     * Shows the ProgressDialog, tagged with its class name, so repeated calls never stack a second
     * copy.
     */
    override fun dismiss() {
        val oldFragment = fragmentManager.findFragmentByTag(ProgressDialog::class.java.name)
        if (oldFragment != null) {
            return
        }
        Logger.instance.log("ReciboUI", "Show progress dialog")
        val fragment = ProgressDialog()
        fragment.show(fragmentManager, ProgressDialog::class.java.name)
    }

    override fun retry() {
        Logger.instance.log("ReciboUI", "Close progress dialog")
        val fragment = fragmentManager.findFragmentByTag(ProgressDialog::class.java.name)
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismiss()
        }
    }

    /**
     * Not calling super keeps the back key from closing the Activity mid-flow.
     */
    override fun onBackPressed() {
        // NOP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            Logger.instance.log("ReciboUI", "Saved Instance State : " + savedInstanceState.bundleToString())

            // All three keys must be present to restore anything. If any is missing, authInfo
            // stays unset and the check below cancels the Activity.
            if (savedInstanceState.containsKey(ExtraKey.AUTH_KEY.key) &&
                savedInstanceState.containsKey(ExtraKey.ORDER_INFO.key) &&
                savedInstanceState.containsKey(ExtraKey.PROCESS_STATE.key)
            ) {
                savedInstanceState.getAuthSession(ExtraKey.AUTH_KEY.key)?.let {
                    authInfo = it
                }
                savedInstanceState.getOrderPayload(ExtraKey.ORDER_PAYLOAD.key)?.let {
                    orderPayload = it
                }
                // The state machine is read back from the PROCESS_STATE key written by
                // putStateMachine in onSaveInstanceState.
                savedInstanceState.getStateMachine(ExtraKey.PROCESS_STATE.key)?.let {
                    processState = it
                }
                orderInfo = savedInstanceState.getProductOrder(ExtraKey.ORDER_INFO.key)
                userInfo = savedInstanceState.getPointBalance(ExtraKey.USER_INFO.key)
                receipt = savedInstanceState.getPurchaseData(ExtraKey.RECEIPT.key)
                receiptList = savedInstanceState.getPurchaseDataList(ExtraKey.RECEIPT_LIST.key)
            }
        } else {
            // On a fresh launch with extras, the machine starts at INITIAL_STATE; no action runs
            // until onResume calls runProcedure.
            intent?.extras?.let {
                Logger.instance.log("ReciboUI", "Intent bundle : " + it.bundleToString())

                it.getAuthSession(ExtraKey.AUTH_KEY.key)?.let { auth ->
                    authInfo = auth
                }
                it.getOrderPayload(ExtraKey.ORDER_PAYLOAD.key)?.let { payload ->
                    orderPayload = payload
                }
                processState.state = ReciboStateMachine.INITIAL_STATE
            }
        }

        // runProcedure passes both of these to every action, so without them the caller gets
        // RESULT_CANCELED with ResponseCode.ERROR under the RESPONSE_CODE key.
        if (!::authInfo.isInitialized || !::orderPayload.isInitialized) {
            Intent().apply {
                putExtras(
                    Bundle().apply {
                        putResponseCode(ResponseKey.RESPONSE_CODE.keyName, ResponseCode.ERROR)
                    }
                )
            }.also {
                setResult(Activity.RESULT_CANCELED, it)
            }
            finish()
        } else {
            // A process started for this screen alone has no API domain set yet.
            ApiRequest.domain = authInfo.domain
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the handler thread's looper; steps still queued there are discarded.
        handlerThread.quit()
    }

    override fun onPause() {
        setPaused(true)
        super.onPause()
    }

    override fun onResume() {
        setPaused(false)
        super.onResume()
        // This both starts the flow after onCreate and resumes it after a pause, because posts
        // made while paused return early.
        runProcedure()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Every field is written under the key onCreate reads it back from, so a recreated
        // Activity continues in the same state with the same results.
        outState.apply {
            putAuthSession(ExtraKey.AUTH_KEY.key, authInfo)
            putOrderPayload(ExtraKey.ORDER_PAYLOAD.key, orderPayload)
            putProductOrder(ExtraKey.ORDER_INFO.key, orderInfo)
            putStateMachine(ExtraKey.PROCESS_STATE.key, processState)
            putPointBalance(ExtraKey.USER_INFO.key, userInfo)
            putPurchaseData(ExtraKey.RECEIPT.key, receipt)
            putPurchaseDataList(ExtraKey.RECEIPT_LIST.key, receiptList)
        }
        super.onSaveInstanceState(outState)
    }

}
