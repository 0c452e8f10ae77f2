package com.galratix.games.android.vending.billing.logging

/**
 * Response codes the billing service and the purchase screen return under RESPONSE_CODE.
 * The first five follow the in-app billing v3 numbers; the last three are this SDK's own.
 */
enum class ResponseCode(val code: Int) {
    OK(0),
    USER_CANCELED(1),
    BILLING_UNAVAILABLE(3),
    DEVELOPER_ERROR(5),
    ERROR(6),

    /** No launcher credentials are stored: the app was not started through the launcher. */
    MUST_LOGIN(100),

    /** The stored account is not the one the service was initialised with. */
    USER_MISMATCH(101),

    /** The billing server is under maintenance (HTTP 503). */
    MAINTENANCE(102)
}
