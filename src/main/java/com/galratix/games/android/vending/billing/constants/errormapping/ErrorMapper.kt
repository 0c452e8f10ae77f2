/*
 * Turns an ApiException into an SdkException that wraps it, choosing the code from the error
 * body's code.
 */
@file:JvmName("ErrorMapper")

package com.galratix.games.android.vending.billing.constants.errormapping

import com.galratix.games.android.vending.billing.error.ApiException
import com.galratix.games.android.vending.billing.error.SdkErrorCode
import com.galratix.games.android.vending.billing.error.SdkException

internal fun ApiException.toPurchaseError(): SdkException {
    // No response, no body, or any code besides 401, 403 and 503 all give NETWORK_ERROR; a body
    // code of 503 gives MAINTENANCE.
    val errorCode = if (isNoResponse) {
        SdkErrorCode.NETWORK_ERROR
    } else {
         errorBody?.let {
             when (it.code) {
                 401 -> SdkErrorCode.USER_AUTHORIZATION_FAILED
                 403 -> SdkErrorCode.APPLICATION_AUTHORIZATION_FAILED
                 503 -> SdkErrorCode.MAINTENANCE
                 else -> SdkErrorCode.NETWORK_ERROR
             }
         }?: SdkErrorCode.NETWORK_ERROR
    }
    return SdkException(errorCode, this)
}
