/*
 * Gives the order's whole price units minus the balance, or -1 when no order is given; 5_000_000
 * micros and a balance of 3 give 2.
 */
package com.galratix.games.android.vending.billing.extensions

import com.galratix.games.android.vending.billing.api.response.orders.model.ProductOrder
import com.galratix.games.android.vending.billing.api.response.point.model.PointBalance

fun PointBalance.getRemainingTime(productOrder: ProductOrder?): Long {
    return productOrder?.run {
        this.toMillis() - this@getRemainingTime.pointBalance
    } ?: -1L
}
