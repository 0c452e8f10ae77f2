/*
 * Serializable order request data compared by value, so it can be stored in a Bundle.
 */
package com.galratix.games.android.vending.billing.payload

import java.io.Serializable

data class OrderPayload(
        val productId: String,
        val quantity: Int,
        val developerPayload: String?,
        val locale: String
) : Serializable
