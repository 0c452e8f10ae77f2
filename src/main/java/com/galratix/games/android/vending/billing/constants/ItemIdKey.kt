/*
 * Names the request key for item IDs; key returns keyName unchanged.
 */
package com.galratix.games.android.vending.billing.constants

/**
 * ItemIDのリクエストKey定義
 *
 * [ITEM_ID_LIST] : Itemリクエスト用ItemIDのKey名
 */
enum class ItemIdKey(val keyName: String) {
    ITEM_ID_LIST("ITEM_ID_LIST");

    val key: String get() = keyName
}
