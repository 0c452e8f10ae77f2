/*
 * Sends JSON requests through one shared Volley queue, logging each request and its outcome.
 * Volley errors are converted into ApiException before they reach the caller's error callback. The
 * queue is created and started once, when the object is first used.
 */
package com.galratix.games.android.vending.billing.recibo

import com.galratix.games.android.vending.billing.api.request.http.json.JsonBodyRequest
import com.galratix.games.android.vending.billing.error.ApiException
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import org.json.JSONObject
import java.nio.charset.Charset

internal object ApiClient {

    private val requestQueue: RequestQueue = newRequestQueue()

    /**
     * Thirty-second timeout and no retries, so each request is attempted once.
     */
    private val retryPolicy = DefaultRetryPolicy(30000, 0, 1f)

    private fun newRequestQueue(): RequestQueue {

        // No response cache and a single network thread, so queued requests go out one at a time.
        val requestQueue = RequestQueue(
            NoCache(),
            BasicNetwork(HurlStack()),
            1
        )
        // Starting the queue is required before added requests are dispatched.
        requestQueue.start()
        return requestQueue

    }


    fun send(
            url: String,
            method: HttpMethod,
            headers: MutableMap<String, String>?,
            body: String?,
            onSuccess: ((result: String?) -> Unit)? = null,
            onError: ((error: ApiException) -> Unit)? = null
    ){
        Logger.logWithTag("ReciboAPI", "method : ${method.name}")
        Logger.logWithTag("ReciboAPI", "request to \"${url}\"")
        Logger.logWithTag("ReciboAPI", "headers : $headers")
        Logger.logWithTag("ReciboAPI", "body : $body")

        // A non-null body must be valid JSON text, otherwise JSONObject throws here before the
        // request is queued.
        val request = JsonBodyRequest(
                method.code,
                url,
                headers,
                if (body == null) null else JSONObject(body),
                { resultString ->
                    Logger.logWithTag("ReciboAPI", "success : $resultString")
                    onSuccess?.invoke(resultString)
                },
                {error ->
                    Logger.logWithTag("ReciboAPI", "error : $error")
                    try {
                        // Failures while decoding the error body are swallowed, so onError is
                        // still called.
                        error.networkResponse?.data?.let {
                            val charset = Charset.forName("utf-8")  // 利用したい Charset を選択
                            Logger.logWithTag("ReciboAPI", "error body : ${String(it, charset)}")
                        }

                    } catch (ignored: Throwable) {}
                    val e = ApiException(error)
                    onError?.invoke(e)
                }
        )
        request.setRetryPolicy(retryPolicy)
        requestQueue.add(request)
    }


}
