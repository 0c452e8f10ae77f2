/*
 * Lists the steps of a purchase flow and, through nextState, the default successor of each step.
 */
package com.galratix.games.android.vending.billing.state

internal enum class State {
    /** 初期化 */
    INIT_SDK,

    /** 注文作成 */
    CREATE_ORDER,

    /** 購入済み商品取得 */
    GET_PURCHASED_RECEIPT_LIST,

    /** 注文が購入済みかチェック */
    CHECK_ORDER_PURCHASED,

    /** 残高取得 */
    GET_BALANCE,

    /** 残高チェック */
    CHECK_POINT_BALANCE,

    /** 注文確認 */
    SHOW_ORDER_DIALOG,

    /** 製品購入前確認 */
    SHOW_CONFIRM_DIALOG,

    /** 不足分購入 */
    SHOW_SHORTAGE_DIALOG,

    /** 製品購入前User チェック */
    USER_VALIDATE_BEFORE_PURCHASE,

    /** 製品購入確認 */
    PURCHASING,

    /** 製品購入後User チェック */
    USER_VALIDATE_AFTER_PURCHASE,

    /** 購入完了通知 */
    COMPLETE,

    /** エラー遷移 */
    CHECK_ERROR,

    /** エラーダイアログ表示 */
    SHOW_ERROR_DIALOG,

    /** リトライダイアログ表示 */
    SHOW_RETRY_DIALOG,

    /** キャンセル */
    CANCEL;

    /**
     * 次の状態を返す
     *
     * @return State
     */
    fun nextState(): State {
        // The success path runs from INIT_SDK through the receipt check, order creation, balance,
        // both dialogs and user checks to COMPLETE.
        return when (this) {
            INIT_SDK -> GET_PURCHASED_RECEIPT_LIST
            GET_PURCHASED_RECEIPT_LIST -> CHECK_ORDER_PURCHASED
            CHECK_ORDER_PURCHASED -> CREATE_ORDER
            // After a shortage dialog the balance is fetched again, as after creating an order.
            CREATE_ORDER, SHOW_SHORTAGE_DIALOG -> GET_BALANCE
            GET_BALANCE -> CHECK_POINT_BALANCE
            CHECK_POINT_BALANCE -> SHOW_ORDER_DIALOG
            SHOW_ORDER_DIALOG -> SHOW_CONFIRM_DIALOG
            SHOW_CONFIRM_DIALOG -> USER_VALIDATE_BEFORE_PURCHASE
            USER_VALIDATE_BEFORE_PURCHASE -> PURCHASING
            PURCHASING -> USER_VALIDATE_AFTER_PURCHASE
            USER_VALIDATE_AFTER_PURCHASE -> COMPLETE
            // CHECK_ERROR leads to the error dialog; every other state, including COMPLETE, CANCEL
            // and both dialogs, maps to CANCEL.
            CHECK_ERROR -> SHOW_ERROR_DIALOG
            else -> CANCEL
        }
    }
}
