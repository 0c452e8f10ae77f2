/*
 * Exception carrying a BillingErrorCode; the one-argument constructor leaves message and cause
 * null.
 */
package com.galratix.games.android.vending.billing.error

internal class BillingException(
    val errorCode: BillingErrorCode,
    message: String?,
    cause: Throwable?,
) : Exception(message, cause) {
    constructor(errorCode: BillingErrorCode) : this(errorCode, null, null)
}
