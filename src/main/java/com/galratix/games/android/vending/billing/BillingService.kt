package com.galratix.games.android.vending.billing

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface

/**
 * The calls the bound billing service (DmmGamesReciboService) answers. A client in the app's own
 * process gets it from the binder with [BillingServiceStub.asInterface].
 */
interface BillingService : IInterface {

    /** Response code: OK when [type] is "inapp". */
    fun checkSupport(apiVersion: Int, packageName: String?, type: String?): Int

    /** Initialises the session: RESPONSE_CODE and DMM_GAMES_ID. */
    fun getAccountInfo(): Bundle

    /** SKU details of the item [type] for the ids under ITEM_ID_LIST in [skusBundle]. */
    fun getSkuDetails(apiVersion: Int, packageName: String?, type: String?, skusBundle: Bundle?): Bundle

    /** The owned purchases of the item [type]. */
    fun getPurchases(apiVersion: Int, packageName: String?, type: String?, continuationToken: String?): Bundle

    /** BUY_INTENT: the PendingIntent that opens the purchase screen for [sku]. */
    fun getBuyIntent(apiVersion: Int, packageName: String?, sku: String?, type: String?, developerPayload: String?): Bundle

    /** Consumes the purchase with [purchaseToken]; returns the response code. */
    fun consumePurchase(apiVersion: Int, packageName: String?, purchaseToken: String?): Int

    /** Local binder the service returns from onBind. */
    abstract class BillingServiceStub : Binder(), BillingService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        companion object {
            const val DESCRIPTOR = "com.galratix.games.android.vending.billing.BillingService"

            /** The service behind a binder from onServiceConnected, or null for another binder. */
            @JvmStatic
            fun asInterface(binder: IBinder?): BillingService? =
                binder?.queryLocalInterface(DESCRIPTOR) as? BillingService
        }
    }
}
