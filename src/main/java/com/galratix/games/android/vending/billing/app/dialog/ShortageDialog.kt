/*
 * Shows that the point balance falls short of a price. Price and shortage come from the fragment
 * arguments and are written into formatted labels, and the negative and positive buttons call
 * negativeCallback and positiveCallback. buttonAction switches the positive button's label between
 * charge and refresh, relabelling it at once when the view exists. The negative callback is
 * cleared after it runs, but the positive one stays set and fires on every tap until dismiss
 * clears it.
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

/**
 * ポイント不足ダイアログ
 *
 *
 */
internal class ShortageDialog : BaseBillingDialog() {

    /** チャージ・ポイント不足ダイアログボタン動作設定 */
    var buttonAction = ShortageDialog.Companion.ButtonAction.CHARGE
        set(value) {
            // The field is assigned first because the label choice below reads buttonAction back
            // through this property.
            field = value
            // A local copy of the fragment's view allows the null check to smart-cast. While no
            // view exists, only the field changes and the label is left untouched.
            val view = view
            if (view != null) {
                with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_shortage_positive)) {
                    this?.apply {
                        text = getString(
                                if (buttonAction == ShortageDialog.Companion.ButtonAction.CHARGE)
                                    R.string.dmm_games_billing_dialog_button_charge
                                else
                                    R.string.dmm_games_billing_dialog_button_refresh)
                    }
                }
            }
        }

    override fun initContent(view: View): View {

        arguments.apply {

            // Read untyped from the arguments bundle; absent keys give null and are logged and
            // formatted as the text null.
            val price = this.get("price")      // 価格
            val shortage = this.get("shortage")  // 不足分

            // ログ
            LoggerHolder.logger.log("ReciboUI", "price : $price, shortage : $shortage")

            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_point)) {
                this?.apply {
                    text = getString(R.string.dmm_games_billing_dialog_price, price)
                }
            }
            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_shortage_text)) {
                this?.apply {
                    text = getString(R.string.dmm_games_billing_dialog_shortage, shortage)
                }
            }

            with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_shortage_negative)) {
                this?.apply {

                    isClickable = true
                    setOnClickListener { runNegative() }
                }
            }
            with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_shortage_positive)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runPositive() }
                }
            }

            // Every build resets the action to CHARGE, overwriting any value set beforehand.
            buttonAction = ShortageDialog.Companion.ButtonAction.CHARGE
        }

        return view
    }

    private val negativeLock = ReentrantLock()

    /** キャンセルコールバック */
    var negativeCallback: (() -> Unit)? = null
        get() = negativeLock.withLock { field }
        set(value) = negativeLock.withLock { field = value }

    private val positiveLock = ReentrantLock()

    /** Yesコールバック */
    var positiveCallback: (() -> Unit)? = null
        get() = positiveLock.withLock { field }
        set(value) = positiveLock.withLock { field = value }

    /**
     * Clearing positiveCallback before the base dismiss is the only place this class resets it, so
     * taps that arrive afterwards do nothing.
     */
    override fun dismiss() {
        positiveCallback = null
        super.dismiss()
    }

    /** キャンセル実行 */
    private fun runNegative() {
        negativeLock.withLock {
            negativeCallback?.invoke()
            negativeCallback = null
        }
    }

    /** ダイアログ実行 */
    private fun runPositive() {
        // The callback stays assigned, so repeated taps call it again. Because it runs under
        // positiveLock, calling dismiss from inside it on the same thread re-enters the lock
        // instead of blocking.
        positiveLock.withLock {
            positiveCallback?.invoke()
        }
    }

    override fun getContentId(): Int = R.id.dmm_games_billing_dialog_parts_shortage

    /**
     * Holds the ButtonAction enum, which is therefore referenced as
     * ShortageDialog.Companion.ButtonAction.
     */
    companion object {

        /**
         * チャージ・ポイント不足ダイアログボタン動作
         * ShortageDialog#buttonAction
         */
        enum class ButtonAction {
            /** チャージ */
            CHARGE,

            /** ポイント残高更新 */
            REFRESH
        }

    }

}
