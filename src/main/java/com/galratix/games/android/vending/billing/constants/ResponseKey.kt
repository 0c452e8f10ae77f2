package com.galratix.games.android.vending.billing.constants

/**
 * Responseのアクセス用Key定義
 *
 * [RESPONSE_CODE]           : リクエストレスポンスコードのKey名
 * [DMM_GAMES_ID]            : ユーザーIDのKey名
 * [THROWABLE]               : エラーオブジェクトのKey名
 * [PURCHASE_DATA_LIST]      : PurchaseDataListのKey名
 * [DATA_SIGNATURE_LIST]     : DataSignatureListのKey名
 * [PURCHASE_ITEM_LIST]      : PurchaseItemListのKey名
 * [BUY_INTENT]              : BuyIntentリクエストで返却されるPendingIntentのKey名
 * [DETAILS_LIST]            : DetailListのKey名
 */
enum class ResponseKey(val keyName: String) {
    RESPONSE_CODE("RESPONSE_CODE"),
    DMM_GAMES_ID("DMM_GAMES_ID"),
    /**
     * keyName differs from the enum name here, so look entries up by keyName, not by name.
     */
    THROWABLE("ERROR_OBJECT"),
    /**
     * These three keys carry an INAPP_ prefix that the enum names drop.
     */
    PURCHASE_DATA_LIST("INAPP_PURCHASE_DATA_LIST"),
    DATA_SIGNATURE_LIST("INAPP_DATA_SIGNATURE_LIST"),
    PURCHASE_ITEM_LIST("INAPP_PURCHASE_ITEM_LIST"),
    BUY_INTENT("BUY_INTENT"),
    DETAILS_LIST("DETAILS_LIST");

    val key: String get() = keyName
}
