/*
 * Holds an open ID, an access token, an optional purchase token and a sandbox flag, built either
 * from an intent bundle or from shared preferences. The bundle constructor prefers the production
 * keys and falls back to the sandbox keys as a set. saveToPreference writes the values that
 * restoreFromPreference later reads back, and the purchase token can be removed on its own.
 */
package com.galratix.games.android.linkage.model

import android.content.Context
import android.os.Bundle
import com.galratix.games.android.linkage.R

class DmmGamesLinkageAuthInfo {
    val openId: String
    val accessToken: String
    val purchaseToken: String?
    val isSandbox: Boolean

    constructor(bundle: Bundle) {
        var openId = bundle["dmm_games_open_id"]?.toString()
        var accessToken = bundle["dmm_games_access_token"]?.toString()
        var purchaseToken = bundle["dmm_games_paid_purchase_token"]?.toString()
        // Sandbox mode is chosen when either production credential is missing; for example, an
        // open ID without an access token still switches all three values to the sandbox keys.
        isSandbox = openId == null || accessToken == null
        if (isSandbox) {
            openId = bundle["dmm_games_sandbox_open_id"]?.toString()
            accessToken = bundle["dmm_games_sandbox_access_token"]?.toString()
            purchaseToken = bundle["dmm_games_sandbox_paid_purchase_token"]?.toString()
        }
        // Throws when the sandbox keys also lack either value; the activity relies on this to
        // finish without storing anything.
        if (openId == null || accessToken == null) throw IllegalArgumentException("Authorize parameter not found.")
        this.openId = openId
        this.accessToken = accessToken
        this.purchaseToken = purchaseToken
    }

    /**
     * Used by restoreFromPreference after it has checked that both credentials are present.
     */
    private constructor(openId: String, accessToken: String, sandbox: Boolean, purchaseToken: String?) {
        this.openId = openId
        this.accessToken = accessToken
        this.isSandbox = sandbox
        this.purchaseToken = purchaseToken
    }

    fun saveToPreference(context: Context) {
        val pref = context.getSharedPreferences(context.getString(R.string.dmm_games_android_linkage_pref), Context.MODE_PRIVATE)
        pref?.edit()?.apply {
            putString("pref_dmm_games_open_id", openId)
            putString("pref_dmm_games_access_token", accessToken)
            putBoolean("pref_dmm_games_sandbox_flag", isSandbox)
            // A null purchase token is not written, so any token already stored under that key
            // stays.
            purchaseToken?.also {
                putString("pref_dmm_games_purchase_token", purchaseToken)
            }
        }?.apply()
    }

    companion object {

        fun restoreFromPreference(context: Context): DmmGamesLinkageAuthInfo? {
            var sandbox = false
            var openId: String? = null
            var accessToken: String? = null
            var purchaseToken: String? = null
            context.getSharedPreferences(context.getString(R.string.dmm_games_android_linkage_pref), Context.MODE_PRIVATE)?.apply {
                sandbox = getBoolean("pref_dmm_games_sandbox_flag", false)
                openId = getString("pref_dmm_games_open_id", null)
                accessToken = getString("pref_dmm_games_access_token", null)
                purchaseToken = getString("pref_dmm_games_purchase_token", null)
            }
            // Returns null unless both credentials were stored; a missing sandbox flag reads as
            // false.
            return if (openId == null || accessToken == null) null
            else DmmGamesLinkageAuthInfo(openId!!, accessToken!!, sandbox, purchaseToken)
        }
        fun clearPurchaseTokenFromPreference(context: Context) {
            val pref = context.getSharedPreferences(context.getString(R.string.dmm_games_android_linkage_pref), Context.MODE_PRIVATE)
            pref?.edit()?.apply {
                remove("pref_dmm_games_purchase_token")
            }?.apply()
        }
    }
}
