/*
 * Maps a failure to a ResponseCode, using the HTTP status for ApiException and DEVELOPER_ERROR for
 * any other Throwable.
 */
package com.galratix.games.android.vending.billing.extensions

import com.galratix.games.android.vending.billing.error.ApiException
import com.galratix.games.android.vending.billing.logging.ResponseCode

/**
 * Throwable を [ResponseCode] へ変換する拡張関数.
 */
fun Throwable.toResponseCode() = when (this) {
    is ApiException -> {
        if (isNoResponse) {
            ResponseCode.ERROR
        }
        // For example, 401 gives MUST_LOGIN and 500 falls through to ERROR.
        when (statusCode) {
            400, 403 -> ResponseCode.DEVELOPER_ERROR
            401 -> ResponseCode.MUST_LOGIN
            503 -> ResponseCode.MAINTENANCE
            else -> ResponseCode.ERROR
        }
    }
    else -> ResponseCode.DEVELOPER_ERROR
}
