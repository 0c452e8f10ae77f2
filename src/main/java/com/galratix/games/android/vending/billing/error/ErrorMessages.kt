/*
 * Turns a caught exception into what the user sees: a localized message, a maintenance check and
 * an info URL. ApiException status 503 counts as maintenance. Other API statuses are formatted
 * into the API error text.
 */
package com.galratix.games.android.vending.billing.error

import android.content.Context
import android.net.Uri
import com.galratix.games.android.vending.billing.R

internal fun Exception.toUserMessage(context: Context): String = if (this is ApiException) {
    if (statusCode != 503) {
        context.getString(R.string.dmm_games_billing_sdk_error_api, statusCode)
    } else {
        context.getString(R.string.dmm_games_billing_sdk_maintenance)
    }
} else if (this is BillingException) {
    // Every code except ITEM_ALREADY_PURCHASED shares the internal error text.
    val resId = when (errorCode) {
        BillingErrorCode.ITEM_ALREADY_PURCHASED -> R.string.dmm_games_billing_sdk_error_already_purchased
        else -> R.string.dmm_games_billing_sdk_error_internal
    }
    context.getString(resId)
} else {
    context.getString(R.string.dmm_games_billing_sdk_error_fatal)
}

internal fun Exception.isMaintenanceError(): Boolean {
    return this is ApiException && statusCode == 503
}

internal fun Exception.getInfoUrl(context: Context): String {
    try {
        if (this is ApiException) {
            // Only the first error's message is used, and only if it parses with an http or https
            // scheme. An empty errors list throws and ends at the default URL.
            val url = errorBody?.errors?.get(0)?.message
            if (url != null) {
                Uri.parse(url).run {
                    if (scheme.equals("http", ignoreCase = true)
                        || scheme.equals("https", ignoreCase = true)
                    ) {
                        return url
                    }
                }
            }
        }
    } catch (e: Throwable) {
        // Any failure falls back to the default maintenance URL.
    }
    return context.getString(R.string.dmm_games_default_maintenance_url)
}
