/*
 * Maps each supported HTTP verb to the Volley method code that ApiClient sends.
 */
package com.galratix.games.android.vending.billing.recibo

import com.android.volley.Request

enum class HttpMethod(val code: Int) {
    GET(Request.Method.GET),
    POST(Request.Method.POST),
    PUT(Request.Method.PUT),
    DELETE(Request.Method.DELETE)
}
