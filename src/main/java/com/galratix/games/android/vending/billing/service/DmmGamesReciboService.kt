/*
 * Android bound service that gives clients a binder exposing the billing API. Each binder method
 * forwards its arguments, plus the service's application context, to a ReciboBillingService
 * instance. checkSupport instead calls isBillingSupported on the ReciboBillingService class
 * itself. onBind returns the same binder for every bind request, so all connected clients share
 * one binder and one ReciboBillingService.
 */
package com.galratix.games.android.vending.billing.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.galratix.games.android.vending.billing.BillingService
import com.galratix.games.android.vending.billing.constants.lookup.ReciboBillingService

/**
 * 公式版Billingサービス(サービス)
 */
class DmmGamesReciboService : Service() {

    /**
     * Created once with the service, so every client bound to this service instance gets this same
     * object.
     */
    private val binder = BillingBinder()

    /**
     * 公式版Billingバインダー
     */
    inner class BillingBinder : BillingService.BillingServiceStub() {
        // One instance per binder; because the binder is single, every forwarded call from every
        // client goes through this one object.
        private val api = ReciboBillingService()

        /**
         * {@inheritDoc}
         */
        override fun checkSupport(apiVersion: Int, packageName: String?, type: String?) =
            ReciboBillingService.isBillingSupported(apiVersion, packageName, type)

        
        /**
         * {@inheritDoc}
         */
        override fun getAccountInfo()
                = api.initialize(applicationContext)

        /**
         * {@inheritDoc}
         */
        override fun getSkuDetails(
            apiVersion: Int,
            packageName: String?,
            type: String?,
            skusBundle: Bundle?
        ) = api.getSkuDetails(applicationContext, apiVersion, packageName, type  ,skusBundle)

        /**
         * 購入情報の取得
         */
        override fun getPurchases(apiVersion: Int, packageName: String?, type: String?, continuationToken: String?) =
            api.getPurchases(applicationContext, apiVersion, packageName, type, continuationToken)
        
        /**
         * 購入処理開始
         */
        override fun getBuyIntent(apiVersion: Int, packageName: String?, sku: String?, type: String?, developerPayload: String?) =
            api.getBuyIntent(applicationContext, apiVersion, packageName, sku, type, developerPayload)
        
        /**
         * 購入情報のコンシューム
         */
        override fun consumePurchase(apiVersion: Int, packageName: String?, purchaseToken: String?) =
             api.consumePurchase(applicationContext, apiVersion, packageName, purchaseToken)
    }

    /**
     * {@inheritDoc}
     */
    override fun onBind(intent: Intent?): IBinder {
        // The intent is not inspected, so every caller receives the same binder.
        return binder
    }
}
