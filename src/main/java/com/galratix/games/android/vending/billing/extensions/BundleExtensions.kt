/*
 * Stores and reads the billing library's model objects, a response code and errors in an Android
 * Bundle, so they can be passed between components or kept in saved state. Every typed getter
 * reads with getSerializable and casts with as?. A missing key, a null value or an object of
 * another type therefore all give null rather than throwing.
 */
package com.galratix.games.android.vending.billing.extensions

import android.os.Bundle
import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseData
import com.galratix.games.android.vending.billing.api.response.receipts.model.PurchaseDataList
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.state.ReciboStateMachine

fun Bundle.getProductOrder(key: String): ProductOrder? {
    // For example, a key that holds a PurchaseData returns null here instead of failing on the
    // cast.
    return getSerializable(key)as? ProductOrder
}

fun Bundle.putProductOrder(key: String, value: ProductOrder?) {
    putSerializable(key, value)
}

fun Bundle.getPurchaseDataList(key: String): PurchaseDataList? {
    return getSerializable(key)as? PurchaseDataList
}

fun Bundle.putPurchaseDataList(key: String, value: PurchaseDataList?) {
    putSerializable(key, value)
}

fun Bundle.getPointBalance(key: String): PointBalance? {
    return getSerializable(key)as? PointBalance
}

fun Bundle.putPointBalance(key: String, value: PointBalance?) {
    putSerializable(key, value)
}

fun Bundle.getAuthSession(key: String): AuthSession? {
    return getSerializable(key)as? AuthSession
}

fun Bundle.putAuthSession(key: String, value: AuthSession?) {
    putSerializable(key, value)
}

/**
 * Only the enum's int code is stored, so this key reads back as an Int, not as a ResponseCode.
 */
fun Bundle.putResponseCode(key: String, code: ResponseCode) {
    putInt(key, code.code)
}

fun Bundle.getOrderPayload(key: String): OrderPayload? {
    return getSerializable(key)as? OrderPayload
}

fun Bundle.putOrderPayload(key: String, value: OrderPayload?) {
    putSerializable(key, value)
}

/**
 * Internal, so the state machine can be stored and restored only from within this module.
 */
internal fun Bundle.getStateMachine(key: String): ReciboStateMachine? {
    return getSerializable(key)as? ReciboStateMachine
}

internal fun Bundle.putStateMachine(key: String, value: ReciboStateMachine?) {
    putSerializable(key, value)
}

fun Bundle.putError(key: String, value: Throwable?) {
    putSerializable(key, value)
}

fun Bundle.getPurchaseData(key: String): PurchaseData? {
    return getSerializable(key)as? PurchaseData
}

fun Bundle.putPurchaseData(key: String, value: PurchaseData?) {
    putSerializable(key, value)
}

/**
 * Builds a debugging text of every entry, with each value rendered through its toString and
 * wrapped in quotes; a null value shows as the text null.
 */
fun Bundle.bundleToString(): String {
    val sb = StringBuilder()
    sb.append("{")
    for (key in keySet()) {
        // Each entry ends with a comma and a newline, so a Bundle holding a mapped to 1 gives {, a
        // tab, "a" : "1", a comma, a newline and then }, and an empty Bundle gives {}.
        sb.append("\t\"$key\" : \"${get(key)}\",\n")
    }
    sb.append("}")
    return sb.toString()
}
