/*
 * Converts the order's micro-unit price to whole units, dropping any fraction: 2_500_000 gives 2.
 */
package com.galratix.games.android.vending.billing.extensions

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder

fun ProductOrder.toMillis(): Long {
    return priceAmountMicros / 1_000_000L
}
