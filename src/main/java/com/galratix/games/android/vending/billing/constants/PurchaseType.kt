/*
 * Maps two purchase kinds to strings inapp and subs, read through value.
 */
package com.galratix.games.android.vending.billing.constants

/**
 * 決済タイプ
 *
 * [INAPP]       : アプリ内アイテムの購入
 * [SUBSCRIPTION]: 定期購入アイテムの購入
 */
enum class PurchaseType(val typeName: String) {
    INAPP("inapp"),
    SUBSCRIPTION("subs");

    val value: String get() = typeName
}
