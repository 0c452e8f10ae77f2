/*
 * Unchecked exception carrying only a ResponseCode, with no message or cause.
 */
package com.galratix.games.android.vending.billing.error

import com.galratix.games.android.vending.billing.logging.ResponseCode

internal class WrappedErrorException(
    val errorCode: ResponseCode,
) : RuntimeException()
