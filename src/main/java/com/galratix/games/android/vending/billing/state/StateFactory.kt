/*
 * Maps each State to a freshly built StateAction that runs that step. The when is exhaustive over
 * State, so adding a State fails to compile until it is mapped here. Although the return type is
 * nullable, this mapping never returns null.
 */
package com.galratix.games.android.vending.billing.state

import com.galratix.games.android.vending.billing.dialog.AuthInfoTask
import com.galratix.games.android.vending.billing.dialog.AuthVerifierImpl
import com.galratix.games.android.vending.billing.dialog.CheckBalanceHandler
import com.galratix.games.android.vending.billing.dialog.CheckErrorHandler
import com.galratix.games.android.vending.billing.dialog.CheckOrderHandler
import com.galratix.games.android.vending.billing.dialog.CompleteReceiptHandler
import com.galratix.games.android.vending.billing.dialog.ConfirmPurchaseStep
import com.galratix.games.android.vending.billing.dialog.CreateOrderTask
import com.galratix.games.android.vending.billing.dialog.ErrorDisplayStep
import com.galratix.games.android.vending.billing.dialog.FetchBalanceTask
import com.galratix.games.android.vending.billing.dialog.ReceiptCheckTask
import com.galratix.games.android.vending.billing.dialog.ReceiptListTask
import com.galratix.games.android.vending.billing.dialog.ShowOrderPresenter
import com.galratix.games.android.vending.billing.dialog.ShowRetryPresenter
import com.galratix.games.android.vending.billing.dialog.ShowShortagePresenter
import com.galratix.games.android.vending.billing.dialog.UserCancelHandler

/**
 * Only a companion object, so createAction is called on the class without an instance.
 */
internal class StateFactory {
    companion object {
        /**
         * Actionの生成
         *
         * @param state Actionの状態
         *
         * @return StateAction
         */
        fun createAction(state: State): StateAction? {
            // Each call builds a new action, so two visits to the same State get separate objects.
            return when (state) {
                State.INIT_SDK -> AuthInfoTask()
                State.CREATE_ORDER -> CreateOrderTask()
                State.GET_PURCHASED_RECEIPT_LIST -> ReceiptListTask()
                State.CHECK_ORDER_PURCHASED -> CheckOrderHandler()
                State.GET_BALANCE -> FetchBalanceTask()
                State.CHECK_POINT_BALANCE -> CheckBalanceHandler()
                State.SHOW_ORDER_DIALOG -> ShowOrderPresenter()
                State.SHOW_CONFIRM_DIALOG -> ConfirmPurchaseStep()
                State.SHOW_SHORTAGE_DIALOG -> ShowShortagePresenter()
                // Both user-validation states get the same action type; which check is meant is
                // available from StateContext.state.
                State.USER_VALIDATE_BEFORE_PURCHASE, State.USER_VALIDATE_AFTER_PURCHASE -> AuthVerifierImpl()
                State.PURCHASING -> ReceiptCheckTask()
                State.COMPLETE -> CompleteReceiptHandler()
                State.CHECK_ERROR -> CheckErrorHandler()
                State.SHOW_ERROR_DIALOG -> ErrorDisplayStep()
                // nextState never returns SHOW_RETRY_DIALOG, so reaching this action takes setting
                // the state explicitly.
                State.SHOW_RETRY_DIALOG -> ShowRetryPresenter()
                State.CANCEL -> UserCancelHandler()
            }
        }
    }
}
