/*
 * Unchecked exception tagged with an SdkErrorCode that only this class can read.
 */
package com.galratix.games.android.vending.billing.error

internal class SdkException(
    private val errorCode: SdkErrorCode,
    message: String?,
    cause: Throwable?,
) : RuntimeException(message, cause) {
    constructor(errorCode: SdkErrorCode, cause: Throwable?) : this(errorCode, null, cause)
}
