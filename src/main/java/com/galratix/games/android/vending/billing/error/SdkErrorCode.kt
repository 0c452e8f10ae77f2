/*
 * Failure kinds attached to an SdkException through its private errorCode.
 */
package com.galratix.games.android.vending.billing.error

internal enum class SdkErrorCode {
    NETWORK_ERROR,
    APPLICATION_AUTHORIZATION_FAILED,
    USER_AUTHORIZATION_FAILED,
    MAINTENANCE,
}
