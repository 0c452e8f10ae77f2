/*
 * Base class for API calls: subclasses supply the path, the HTTP method, an optional URL suffix
 * and body, and parse the response text into T. execute builds the URL from the shared domain,
 * adds key and credential headers, sends through ApiClient and routes the parsed result or an
 * ApiException to the callbacks. domain must be assigned before the first request.
 */
package com.galratix.games.android.vending.billing.recibo

import com.galratix.games.android.vending.billing.error.ApiException
import com.google.gson.Gson
import org.json.JSONObject

abstract class ApiRequest<T> constructor(private val apiKey: String , private val openId: String? =  null, private val accessToken: String? = null){
    protected val gson = Gson()

    private var response: String? = null

    companion object {
        /**
         * Shared by all requests; reading it before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var domain: String
    }

    /***
     * APIのパスの取得
     * */
    abstract val path: String

    /***
     * HTTPメソッドの取得
     * */
    abstract val httpMethod: HttpMethod

    /***
     * エンドポイントの取得
     * */
    private fun buildUrl(): String {
        val url = StringBuilder("https://$domain$path")

        pathSuffix?.let {
            url.append(it)
        }

        return url.toString()
    }

    /**
     * クエリパラメータの取得
     * */
    open val pathSuffix: String?
        get() = null

    /**
     * ヘッダータイプ
     */
    private enum class HeaderName(private val headerName: String) {
        OPEN_ID("X-DMMGAMES-OPEN-ID"),
        ACCESS_TOKEN("X-DMMGAMES-ACCESS-TOKEN"),
        API_KEY("X-DMMGAMES-API-KEY");

        override fun toString(): String {
            return headerName
        }
    }

    /***
     * ヘッダーの取得
     * */
    protected open fun getHeaders() : HashMap<String, String> {
        val headers = hashMapOf<String, String>()
        headers[HeaderName.API_KEY.toString()] = apiKey

        // Credential headers are added only when the values were passed, so key-only requests send
        // just the API key.
        openId?.let {
            headers[HeaderName.OPEN_ID.toString()] = it
        }

        accessToken?.let {
            headers[HeaderName.ACCESS_TOKEN.toString()] = it
        }

        headers["Content-Type"] = "application/json;charset=UTF-8"

        return headers
    }


    /***
     * ボディの取得
     */
    open val body: JSONObject?
        get() = null

    /***
     * レスポンスのパースの要求
     * */
    protected abstract fun parseResponse(response: String) : T


    /***
     * リクエストの実行
     * */
    fun execute(onSuccess: ((result: T) -> Unit)? = null, onError: ((error: ApiException) -> Unit)? = null) {
        val url = buildUrl()
        ApiClient.send(
                url = url,
                method = httpMethod,
                headers = getHeaders(),
                body = body?.toString(),
                onSuccess = {response ->
                    if (response != null){
                        this@ApiRequest.response = response
                        // parseResponse runs inside the success callback, and its result goes
                        // straight to onSuccess.
                        onSuccess?.invoke(parseResponse(response))
                    }
                    else {
                        // A null response body is reported as an error rather than parsed.
                        val error = ApiException(null)
                        onError?.invoke(error)
                    }
                },
                onError = {
                    onError?.invoke(it)
                }
        )
    }

    /** Sends the request; the same as [execute]. */
    fun send(onSuccess: ((result: T) -> Unit)? = null, onError: ((error: ApiException) -> Unit)? = null) =
        execute(onSuccess, onError)
}
