/*
 * Provides an in-app billing service whose public methods validate a cached authentication session
 * against a freshly built one, then answer either locally or by running an asynchronous request
 * and blocking on a CountDownLatch until its success or failure callback fires. Most methods
 * return a Bundle with a ResponseCode under RESPONSE_CODE, plus result lists, a PendingIntent or
 * an error; consumePurchase returns the raw integer code instead. The session is created lazily
 * under sessionLock, its domain is copied into ApiRequest.domain, and initialize clears and
 * rebuilds it when the signed-in account's openId changes. Only the inapp purchase type passes
 * billingSupportFor; every other type yields BILLING_UNAVAILABLE.
 */
package com.galratix.games.android.vending.billing.constants.lookup

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galratix.games.android.vending.billing.api.initialize.AuthInfoRequest
import com.galratix.games.android.vending.billing.receipts.ConsumeRequest
import com.galratix.games.android.vending.billing.receipts.PurchasesRequest
import com.galratix.games.android.vending.billing.sku.SkuDetailsRequest
import com.galratix.games.android.vending.billing.app.BillingFragmentActivity
import com.galratix.games.android.vending.billing.logging.LoggerHolder
import com.galratix.games.android.vending.billing.logging.ResponseCode
import com.galratix.games.android.vending.billing.util.logging.AccessLogger
import com.galratix.games.android.vending.billing.auth.AuthSession
import com.galratix.games.android.vending.billing.constants.ItemIdKey
import com.galratix.games.android.vending.billing.constants.PurchaseType
import com.galratix.games.android.vending.billing.constants.ResponseKey
import com.galratix.games.android.vending.billing.constants.errormapping.toPurchaseError
import com.galratix.games.android.vending.billing.error.WrappedErrorException
import com.galratix.games.android.vending.billing.payload.OrderPayload
import com.galratix.games.android.vending.billing.recibo.ApiRequest
import com.galratix.games.android.vending.billing.extensions.bundleToString
import com.galratix.games.android.vending.billing.extensions.isMainThread
import com.galratix.games.android.vending.billing.extensions.putError
import com.galratix.games.android.vending.billing.extensions.putResponseCode
import com.galratix.games.android.vending.billing.extensions.toResponseCode
import com.google.gson.Gson
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ReciboBillingService {

    /**
     * Must be reentrant: loadSession holds this lock while calling currentSession and setSession,
     * which take it again, so a non-reentrant lock would deadlock the thread on itself.
     */
    private val sessionLock: Lock = ReentrantLock()
    /**
     * Cached session shared by all calls; it is null until the first loadSession and again after
     * resolveSession resets it on USER_MISMATCH.
     */
    private var session: AuthSession? = null

    private val currentSession: AuthSession?
        get() {
            sessionLock.withLock {
                return session
            }
        }

    private fun setSession(value: AuthSession?) {
        sessionLock.withLock {
            session = value
        }
    }

    /**
     * The check and the creation run under one lock, so concurrent first calls build at most one
     * AuthSession. If the AuthSession constructor throws IllegalStateException, this becomes
     * MUST_LOGIN and the cache stays null.
     */
    private fun loadSession(context: Context): AuthSession? {
        sessionLock.withLock {
            if (currentSession == null) {
                try {
                    val session = AuthSession(context)
                    // The domain is set before the session is published, so any request built
                    // after this call targets that session's domain.
                    ApiRequest.domain = session.domain
                    setSession(session)
                } catch (exception: IllegalStateException) {
                    throw WrappedErrorException(ResponseCode.MUST_LOGIN)
                }
            }
            return currentSession
        }
    }

    /**
     * セッションの整合性を確認します。
     *
     * @param context コンテキスト
     * @return セッション
     */
    @SuppressWarnings("ThrowsCount")
    private fun validateSession(context: Context): AuthSession {
        val cachedSession = loadSession(context) ?: throw WrappedErrorException(ResponseCode.MUST_LOGIN)

        // A fresh session is built on every call and compared with the cached one. For example,
        // cached openId "A" and fresh openId "B" gives USER_MISMATCH, while matching ids with a
        // new token only refresh the token.
        val latestSession = try {
            AuthSession(context)
        } catch (exception: IllegalStateException) {
            throw WrappedErrorException(ResponseCode.MUST_LOGIN)
        }

        // OpenIdがアカウントと合致しない場合
        if (latestSession.openId != cachedSession.openId) {
            throw WrappedErrorException(ResponseCode.USER_MISMATCH)
        }

        // AccessTokenが不一致の場合は上書きする
        if (latestSession.accessToken != cachedSession.accessToken) {
            // The cached object is updated in place, so fields that only initialize fills in, such
            // as dmmGamesId and the commerce URLs, survive the token refresh.
            cachedSession.accessToken = latestSession.accessToken
        }

        // isSandboxが不一致の場合は異常と見做す
        if (latestSession.isSandbox != cachedSession.isSandbox) {
            throw WrappedErrorException(ResponseCode.DEVELOPER_ERROR)
        }

        return cachedSession
    }

    /**
     * 現在のセッションを検証し、必要ならリトライします。
     *
     * @param context コンテキスト
     * @return セッション
     */
    private fun resolveSession(context: Context): AuthSession {
        // On USER_MISMATCH the cache is cleared and validation runs again. The next loadSession
        // then builds from the current account, so the second pass normally succeeds. Any other
        // error code is rethrown unchanged. Only initialize goes through here; the other public
        // methods call validateSession directly and report USER_MISMATCH to the caller without
        // resetting the cache.
        return try {
            validateSession(context)
        } catch (error: WrappedErrorException) {
            when (error.errorCode) {
                // キャッシュとログイン中アカウントの不一致の場合のみリトライする
                ResponseCode.USER_MISMATCH -> {
                    setSession(null)
                    resolveSession(context)
                }
                else -> throw error
            }
        }
    }

    /**
     * サービスの初期化を行います。
     *
     * @param applicationContext アプリケーションコンテキスト
     */
    fun initialize(applicationContext: Context): Bundle {
        LoggerHolder.logger.log("ReciboService", "Call initialize()")
        // Throws IllegalStateException rather than returning an error Bundle. The method later
        // blocks on latch.await, which must not happen on the main thread.
        assertNotMainThread(applicationContext, "initialize")

        val session = try {
            resolveSession(applicationContext)
        } catch (e: WrappedErrorException) {
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, e.errorCode)
                putError(ResponseKey.THROWABLE.key, e)
            }
        }

        // When the games id is already cached, the result is returned at once, with no network
        // request and no access log.
        session.dmmGamesId?.let { dmmGamesId ->
            LoggerHolder.logger.log("ReciboService", "initialize returns \"$dmmGamesId\"")
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.OK)
                putString(ResponseKey.DMM_GAMES_ID.key, dmmGamesId)
            }
        }

        // The failure callback writes throwable, and it is read only after await. CountDownLatch
        // guarantees that writes made before countDown are visible after await returns.
        var throwable: Throwable? = null
        val latch = CountDownLatch(1)
        AuthInfoRequest(session.applicationKey,
            session.openId,
            session.accessToken).execute(
            {
                try {
                    // A null success result sets all four fields to null, and dmmGamesId then
                    // falls back to the empty string further down.
                    session.pointChargeUrl = it?.pointChargeUrl
                    session.legalCommerceUrl = it?.appLegalCommerceUrl
                    session.dmmLegalCommerceUrl = it?.legalCommerceUrl
                    session.dmmGamesId = it?.gamesId
                } finally {
                    // countDown sits in finally so that await is released even if an assignment
                    // throws.
                    latch.countDown()
                }
            },
            {
                try {
                    throwable = it
                } finally {
                    latch.countDown()
                }
            }
        )
        // There is no timeout, so this thread waits until one of the two callbacks runs.
        latch.await()

        throwable?.let { t ->
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, t.toResponseCode())
                putError(ResponseKey.THROWABLE.key, t)
            }
        }

        // When the server returns no games id, the call still reports OK with an empty string, and
        // the access log is still sent.
        val dmmGamesId = session.dmmGamesId ?: ""

        // アクセスログを送信する
        AccessLogger.sendAccessLog(session.applicationId, dmmGamesId, true, session.isSandbox)

        LoggerHolder.logger.log("ReciboService", "initialize returns \"$dmmGamesId\"")
        return Bundle().apply {
            putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.OK)
            putString(ResponseKey.DMM_GAMES_ID.key, dmmGamesId)
        }
    }

    /**
     * @param apiVersion  課金APIバージョン
     * @param packageName パッケージ名
     * @param skuBundle   itemId
     * @return Bundle     商品リスト,レスポンスコード
     */
    fun getSkuDetails(applicationContext: Context,
                       apiVersion: Int,
                       packageName: String?,
                       type: String?,
                       skuBundle: Bundle?): Bundle {
        LoggerHolder.logger.log("ReciboService",
            "Call getSkuDetails($apiVersion, \"$packageName\", \"${skuBundle?.bundleToString()}\")")
        assertNotMainThread(applicationContext, "getSkuDetails")

        val session = try {
            validateSession(applicationContext)
        } catch (e: WrappedErrorException) {
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, e.errorCode)
                putError(ResponseKey.THROWABLE.key, e)
            }
        }

        val bundle = Bundle()
        // The Bundle is seeded with ERROR, so any path that never overwrites the code ends as
        // ERROR.
        bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.ERROR)

        // A type other than inapp, e.g. "subs", gives BILLING_UNAVAILABLE, which is returned
        // without a request. The comparison ignores case.
        val responseCode = billingSupportFor(apiVersion, packageName, type)
        if (responseCode != ResponseCode.OK) {
            bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, responseCode)
            LoggerHolder.logger.log("ReciboService", "getSkuDetails returns ${bundle.bundleToString()}")
            return bundle
        }

        val latch = CountDownLatch(1)

        // Item ids come from ITEM_ID_LIST. A null skuBundle or a missing key sends an empty list,
        // and the language is always "ja-JP".
        SkuDetailsRequest(
            session.applicationKey,
            "ja-JP",
            skuBundle
                ?.getStringArrayList(ItemIdKey.ITEM_ID_LIST.key)
                ?.toList()
                .orEmpty()
        ).execute(
            { result ->
                try {
                    // Each SKU object is turned into its own JSON string with Gson, giving one
                    // string per entry in DETAILS_LIST.
                    bundle.putStringArrayList(
                        ResponseKey.DETAILS_LIST.key,
                        ArrayList(result.skus.map { Gson().toJson(it) })
                    )

                    bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.OK)

                } catch (e: Exception) {
                    // A failure while building the list is stored only as a response code, with no
                    // THROWABLE entry.
                    bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, e.toResponseCode())
                } finally {
                    latch.countDown()
                }
            },
            {
                try {
                    bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, it.toResponseCode())
                    // The request failure is stored both as a response code and as a purchase
                    // error produced by toPurchaseError.
                    bundle.putSerializable(ResponseKey.THROWABLE.key, it.toPurchaseError())
                } finally {
                    latch.countDown()
                }
            }
        )

        latch.await()

        LoggerHolder.logger.log("ReciboService", "getSkuDetails returns ${bundle.bundleToString()}")
        return bundle
    }

    /**
     * getPurchasesを行う。
     *
     * @param apiVersion        課金APIバージョン
     * @param packageName       パッケージ名
     * @param type              アイテムタイプ
     * @param continuationToken 継続トークン
     * @return Bundle 商品購入リスト,レスポンスコード
     */
    fun getPurchases(applicationContext: Context,
                      apiVersion: Int,
                      packageName: String?,
                      type: String?,
                      continuationToken: String?): Bundle {
        LoggerHolder.logger.log("ReciboService",
            "Call getPurchases($apiVersion, \"$packageName\", \"$type\", \"$continuationToken\")")
        assertNotMainThread(applicationContext, "getPurchases")

        val session = try {
            validateSession(applicationContext)
        } catch (e: WrappedErrorException) {
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, e.errorCode)
                putError(ResponseKey.THROWABLE.key, e)
            }
        }

        val bundle = Bundle()
        // Starts as ERROR, so a Bundle the callbacks never update reports ERROR.
        var code = ResponseCode.ERROR
        bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, code)

        val supportCode = billingSupportFor(apiVersion, packageName, type)
        if (supportCode != ResponseCode.OK) {
            // Any non-OK support result is reported as BILLING_UNAVAILABLE here, whatever code
            // billingSupportFor returned.
            code = ResponseCode.BILLING_UNAVAILABLE
            bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, code)
            LoggerHolder.logger.log("ReciboService", "getPurchases returns ${bundle.bundleToString()}")
            return bundle
        }

        val latch = CountDownLatch(1)
        // The continuationToken is only logged and is not passed to the request, so the result is
        // whatever a single request returns.
        val request = PurchasesRequest(session.applicationKey, session.openId, session.accessToken)
        request.execute({
            try {
                bundle.putStringArrayList(
                    ResponseKey.PURCHASE_DATA_LIST.key,
                    ArrayList(it.inappPurchaseDataList.toList())
                )
                bundle.putStringArrayList(
                    ResponseKey.DATA_SIGNATURE_LIST.key,
                    ArrayList(it.inappDataSignatureList.toList())
                )
                // A receipt with a null productId contributes an empty string, so this list keeps
                // one entry per receipt.
                bundle.putStringArrayList(
                    ResponseKey.PURCHASE_ITEM_LIST.key,
                    ArrayList(it.receiptInfoList.map { res -> res.productId.orEmpty() })
                )
                bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.OK)
            } catch (e: Exception) {
                bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, e.toResponseCode())
                // Unlike the failure callback, this branch stores the raw exception, not a
                // converted purchase error.
                bundle.putSerializable(ResponseKey.THROWABLE.key, e)
            } finally {
                latch.countDown()
            }
        }, {
            try {
                bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, it.toResponseCode())
                bundle.putSerializable(ResponseKey.THROWABLE.key, it.toPurchaseError())
            } finally {
                latch.countDown()
            }
        })

        latch.await()

        return bundle
    }

    /**
     * @param apiVersion       課金APIバージョン
     * @param packageName      パッケージ名
     * @param sku              商品ID
     * @param type             課金種別
     * @param developerPayload 開発者ペイロード
     * @return Bundle           PendingIntent,responseCode
     */
    fun getBuyIntent(applicationContext: Context,
                      apiVersion: Int,
                      packageName: String?,
                      sku: String?,
                      type: String?,
                      developerPayload: String?): Bundle {
        LoggerHolder.logger.log("ReciboService",
            "Call getBuyIntent($apiVersion, $packageName, $sku, $type, $developerPayload)")

        // There is no main-thread check here because nothing in this method waits on a latch.
        val session = try {
            validateSession(applicationContext)
        } catch (e: WrappedErrorException) {
            return Bundle().apply {
                putResponseCode(ResponseKey.RESPONSE_CODE.key, e.errorCode)
                putError(ResponseKey.THROWABLE.key, e)
            }
        }

        val bundle = Bundle()
        bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.ERROR)

        val code: ResponseCode = billingSupportFor(apiVersion, packageName, type)
        if (code != ResponseCode.OK) {
            bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.BILLING_UNAVAILABLE)
            LoggerHolder.logger.log("ReciboService", "getBuyIntent returns ${bundle.bundleToString()}")
            return bundle
        }

        // The support check runs first, so an unsupported type reports BILLING_UNAVAILABLE even
        // when sku is also null.
        if (sku == null) {
            bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.DEVELOPER_ERROR)
            LoggerHolder.logger.log("ReciboService", "getBuyIntent returns ${bundle.bundleToString()}")
            return bundle
        }

        // Each buy intent orders a quantity of 1 with language "ja-JP".
        val payload = OrderPayload(sku, 1, developerPayload, "ja-JP")
        // The PendingIntent starts BillingFragmentActivity with the session and order payload as
        // serializable extras. FLAG_CANCEL_CURRENT cancels any earlier intent that has the same
        // request code, so only the newest buy intent stays valid. FLAG_IMMUTABLE stops the holder
        // from changing its extras.
        bundle.putParcelable(
            ResponseKey.BUY_INTENT.key,
            PendingIntent.getActivity(
                applicationContext,
                BillingFragmentActivity.RequestType.BUY_INTENT.code,
                Intent().apply {
                    setClass(applicationContext, BillingFragmentActivity::class.java)
                    putExtras(Bundle().apply {
                        putSerializable(BillingFragmentActivity.ExtraKey.AUTH_KEY.key, session)
                        putSerializable(BillingFragmentActivity.ExtraKey.ORDER_PAYLOAD.key, payload)
                    })
                },
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        bundle.putResponseCode(ResponseKey.RESPONSE_CODE.key, ResponseCode.OK)
        LoggerHolder.logger.log("ReciboService", "getBuyIntent returns ${bundle.bundleToString()}")
        return bundle
    }

    /**
     * 購入済みアイテムを消費します。
     *
     * @param apiVersion    課金APIバージョン
     * @param packageName   パッケージ名
     * @param purchaseToken 現在のトランザクションID
     * @return 通信結果
     */
    fun consumePurchase(applicationContext: Context,
                        apiVersion: Int,
                        packageName: String?,
                        purchaseToken: String?): Int {
        // This method returns integer codes rather than a Bundle, so a session error gives only
        // its numeric code and no error object.
        assertNotMainThread(applicationContext, "consumePurchase")

        val session = try {
            validateSession(applicationContext)
        } catch (e: WrappedErrorException) {
            return e.errorCode.code
        }

        var code = ResponseCode.ERROR
        // The type is fixed to inapp, so under the current billingSupportFor rule this check
        // passes whatever the caller sends.
        val supportCode = billingSupportFor(apiVersion, packageName, PurchaseType.INAPP.value)
        if (supportCode != ResponseCode.OK) {
            code = ResponseCode.BILLING_UNAVAILABLE
            return code.code
        }

        val latch = CountDownLatch(1)

        // purchaseToken is passed on as given, including null.
        val request = ConsumeRequest(session.applicationKey,
            session.openId,
            session.accessToken,
            purchaseToken)
        request.execute(
            {
                try {
                    // code is written on the callback's thread and read after await; the latch
                    // makes that write visible.
                    code = ResponseCode.OK
                } finally {
                    latch.countDown()
                }
            },
            {
                try {
                    code = it.toResponseCode()
                } finally {
                    latch.countDown()
                }
            }
        )

        latch.await()

        return code.code
    }

    companion object {

        /**
         * Used by every method that blocks on a latch; it throws instead of returning a code, so
         * callers see an exception.
         */
        @SuppressWarnings("UseCheckOrError")
        private fun assertNotMainThread(context: Context, name: String) {
            if (context.isMainThread()) {
                throw IllegalStateException("method \"$name\" must not call in main thread.")
            }
        }

        /**
         * 指定のAPIバージョンが、指定のtypeでサポートされているか判定し、結果コードを返します。
         *
         * @param apiVersion   使用するIn-app Billing APIのバージョン
         * @param packageName  リクエストを行うアプリケーションのパッケージ名
         * @param type         ITEM_TYPE_*のいずれか
         * @return BILLING_RESPONSE_RESULT_*
         */
        @SuppressWarnings("UnusedPrivateMember")
        private fun billingSupportFor(apiVersion: Int, packageName: String?, type: String?): ResponseCode =
            when {
                // 買い切り(inapp)以外はUnavailableを返す
                !PurchaseType.INAPP.value.equals(type, ignoreCase = true) -> ResponseCode.BILLING_UNAVAILABLE

                else -> ResponseCode.OK
            }

        /**
         * 課金APIが有効かどうかを判定します。
         *
         * @param apiVersion  課金APIバージョン
         * @param packageName パッケージ名
         * @return レスポンスコード
         */
        fun isBillingSupported(apiVersion: Int, packageName: String?, type: String?): Int {
            // Lives in the companion object, so it needs no instance and no session. Only the type
            // decides the result: a case-insensitive match with PurchaseType.INAPP.value gives OK,
            // and anything else, including null, gives BILLING_UNAVAILABLE.
            LoggerHolder.logger.log("ReciboService",
                "Call isBillingSupported($apiVersion, \"$packageName\", \"$type\")")

            val response = billingSupportFor(apiVersion, packageName, type)

            // Returns the ResponseCode's integer code, as consumePurchase does, rather than a
            // Bundle.
            val result = response.code
            LoggerHolder.logger.log("ReciboService", "isBillingSupported returns $result")
            return result
        }
    }
}
