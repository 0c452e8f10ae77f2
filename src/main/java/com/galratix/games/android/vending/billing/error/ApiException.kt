/*
 * Turns a failed request's Throwable into an exception that exposes the HTTP status, the raw error
 * text and a parsed ErrorResponse. All fields are settled once in init. Only a VolleyError that
 * carries a networkResponse fills them in. Any other Throwable, or null, leaves statusCode at
 * Integer.MIN_VALUE, both error fields null and isNoResponse true.
 */
package com.galratix.games.android.vending.billing.error

import com.galratix.games.android.vending.billing.logging.LoggerHolder.Logger
import com.galratix.games.android.vending.billing.api.error.model.ErrorResponse
import com.android.volley.VolleyError
import com.google.gson.Gson
import java.nio.charset.Charset
import kotlin.jvm.Transient

class ApiException(exception: Throwable?) : RuntimeException() {
    /**
     * Stays Integer.MIN_VALUE whenever isNoResponse is true, since only the response branch
     * assigns it.
     */
    var statusCode: Int = Integer.MIN_VALUE
        private set
    private var errorJson: String? = null
    @Transient
    var errorBody: ErrorResponse? = null
        private set
    // true when the failure carried no HTTP response from the server
    val isNoResponse: Boolean

    init {
        var isNoResponse = true
        if (exception is VolleyError && exception.networkResponse != null) {
            isNoResponse = false

            val response = exception.networkResponse
            if (response != null) {
                statusCode = response.statusCode
                val data = response.data
                if (data != null) {
                    // The bytes are decoded with the platform default charset.
                    val charset = Charset.defaultCharset()
                    errorJson = String(data, charset)
                    Logger.log("ReciboAPI", "error json : " + errorJson)
                    // Malformed JSON makes Gson throw, and the catch leaves errorBody null.
                    // Callers still get statusCode and the raw text.
                    try {
                        errorBody = Gson().fromJson<ErrorResponse>(errorJson, ErrorResponse::class.java)
                    } catch (e: Exception) {
                        errorBody = null
                    }

                }
            }
        }
        this.isNoResponse = isNoResponse
    }
}
