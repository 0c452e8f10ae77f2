package com.galratix.games.android.vending.billing.state

import android.app.Activity
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList

/**
 * setState's defaults let callers pass only the data the next state needs; anything omitted is
 * null.
 */
internal interface StateContext {
    /**
     * 現在の状態取得
     *
     * @return State
     */
    val state: State

    /**
     * 1つ前の状態取得
     *
     * @return State
     */
    val previousState: State

    /**
     * Activity取得
     *
     * @return Activity
     */
    val activity: Activity

    /**
     * 状態設定
     *
     * @param state             状態
     * @param productOrder      注文情報
     * @param pointBalance      残高情報
     * @param purchaseDataList  購入済み情報
     * @param purchaseData      購入情報
     * @param exception         例外
     */
    fun setState(
        state: State, productOrder: ProductOrder? = null, pointBalance: PointBalance? = null,
        purchaseDataList: PurchaseDataList? = null,
        purchaseData: PurchaseData? = null,
        exception: Exception? = null
    )

    /**
     * Dialog終了
     */
    fun dismiss()

    /**
     * 前処理のリトライ
     */
    fun retry()
}
