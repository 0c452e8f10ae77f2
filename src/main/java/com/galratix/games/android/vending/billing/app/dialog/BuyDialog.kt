/*
 * Builds the purchase confirmation content of a billing dialog. It reads the price and balance
 * from the fragment arguments and writes them into formatted text views. It then binds five
 * tappable views to callbacks that the caller assigns through public properties. Each callback has
 * its own ReentrantLock, which its getter, its setter and its run method all take. A tap invokes
 * the current callback under that lock and then clears it, so later taps do nothing until a new
 * callback is assigned.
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
 * 購入ダイアログ
 *
 *
 */
internal class BuyDialog : BaseBillingDialog() {
    /**
     * Called with the inflated layout. Each lookup tolerates a missing view: findViewById then
     * yields null and the ?.apply block is skipped, so that label or button simply goes unset.
     */
    override fun initContent(view: View): View {

        with(arguments) {
            // Both values are read untyped from the arguments bundle under the keys "price" and
            // "balance"; an absent key gives null, which String.format prints as the text null.
            val price = get("price")                      // 料金
            val balance = get("balance")            // 保有ポイント

            // ログ
            LoggerHolder.logger.log("ReciboUI", "price : \"%s\", balance : \"%s\"".format(price, balance))

            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_point)) {
                this?.apply {

                    // getString formats the resource with price as its argument, so the displayed
                    // wording comes from that resource's pattern.
                    text = getString(R.string.dmm_games_billing_dialog_price, price)
                }
            }
            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_buy_balance)) {
                this?.apply {
                    text = getString(R.string.dmm_games_billing_dialog_balance, balance)
                }
            }
            // The charge link forwards to runCharge, so chargeCallback fires at most once per
            // assignment.
            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_buy_charge)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runCharge() }
                }
            }
            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_buy_legal_commerce)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runLegalCommerce() }
                }
            }
            with(view.findViewById<TextView>(R.id.dmm_games_billing_dialog_buy_legal_commerce_dmm)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runLegalCommerceDmm() }
                }
            }

            // Cancel and confirm buttons follow the same one-shot pattern through runNegative and
            // runPositive.
            with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_buy_negative)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runNegative() }
                }
            }
            with(view.findViewById<Button>(R.id.dmm_games_billing_dialog_buy_positive)) {
                this?.apply {
                    isClickable = true
                    setOnClickListener { runPositive() }
                }
            }
        }

        return view
    }

    /**
     * Guards negativeCallback. The getter, the setter and runNegative share this lock, so an
     * assignment from another thread cannot interleave with an invocation in progress.
     */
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

    private val chargeLock = ReentrantLock()

    /** チャージコールバック  */
    var chargeCallback: (() -> Unit)? = null
        get() = chargeLock.withLock { field }
        set(value) = chargeLock.withLock { field = value }

    private val legalCommerceLock = ReentrantLock()

    /** 特商法  */
    var legalCommerceCallback: (() -> Unit)? = null
        get() = legalCommerceLock.withLock { field }
        set(value) = legalCommerceLock.withLock { field = value }

    private val legalCommerceDmmLock = ReentrantLock()

    /** 特商法 (DMM系)  */
    var legalCommerceDmmCallback: (() -> Unit)? = null
        get() = legalCommerceDmmLock.withLock { field }
        set(value) = legalCommerceDmmLock.withLock { field = value }

    /** キャンセル実行  */
    private fun runNegative() {
        // ReentrantLock lets the callback read or reassign negativeCallback on this thread without
        // deadlocking. Anything it assigns is wiped by the next line, so a replacement must be set
        // after the call returns.
        negativeLock.withLock {
            negativeCallback?.invoke()
            negativeCallback = null
        }
    }

    /** はい実行 */
    private fun runPositive() {
        // The same invoke-then-clear step as runNegative: a second tap on the confirm button finds
        // null and does nothing.
        positiveLock.withLock {
            positiveCallback?.invoke()
            positiveCallback = null
        }
    }

    /** チャージ実行 */
    private fun runCharge() {
        chargeLock.withLock {
            chargeCallback?.invoke()
            chargeCallback = null
        }
    }

    /** 特商法 実行  */
    private fun runLegalCommerce() {
        legalCommerceLock.withLock {
            legalCommerceCallback?.invoke()
            legalCommerceCallback = null
        }
    }

    /** 特商法 (DMM系) 実行  */
    private fun runLegalCommerceDmm() {
        legalCommerceDmmLock.withLock {
            legalCommerceDmmCallback?.invoke()
            legalCommerceDmmCallback = null
        }
    }

    /**
     * Supplies the buy content id to BaseBillingDialog.
     */
    override fun getContentId(): Int = R.id.dmm_games_billing_dialog_parts_buy

    companion object
}
