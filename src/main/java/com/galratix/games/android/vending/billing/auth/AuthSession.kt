/*
 * Holds the credentials and URLs a billing session needs. The Context constructor reads a billing
 * key and an application id from a JSON asset, whose file name comes from a string resource. It
 * then copies the sandbox flag, open id and access token from a linkage record kept in
 * preferences. If no record exists, the open id stays unset and construction fails. A session
 * built this way therefore has its key fields assigned and an open id, and its sandbox flag picks
 * the host that domain returns.
 */
package com.galratix.games.android.vending.billing.auth

import android.content.Context
import com.galratix.games.android.linkage.model.DmmGamesLinkageAuthInfo
import com.galratix.games.android.vending.billing.R
import org.json.JSONObject
import java.io.Serializable
import java.nio.charset.Charset

class AuthSession : Serializable {
    /**
     * Only the restored linkage record sets this, and it stays false when no record is found.
     */
    private var sandbox: Boolean = false
    lateinit var openId: String
        private set
    lateinit var accessToken: String
    lateinit var applicationKey: String
        private set
    lateinit var applicationId: String
        private set
    var pointChargeUrl: String? = null
    var legalCommerceUrl: String? = null
    var dmmLegalCommerceUrl: String? = null
    var dmmGamesId: String? = null
    val isSandbox: Boolean get() = sandbox
    val isDmmGamesIdSet: Boolean get() = dmmGamesId != null
    val domain: String
        get() = if (isSandbox) "sandbox.billing.example" else "billing.example"

    /**
     * This constructor leaves every lateinit field unset. Reading openId, accessToken,
     * applicationKey or applicationId before assigning them throws
     * UninitializedPropertyAccessException, and toString reads three of those.
     */
    constructor()

    constructor(context: Context) : this() {
        // A missing or unreadable key asset fails like missing credentials.
        try {
            applicationKey = readBillingKey(context)
            applicationId = readApplicationId(context)
        } catch (e: Exception) {
            throw IllegalStateException("Application key not readable.", e)
        }
        restoreFromPreference(context)
        // Reached when preferences hold no linkage record, because on this path only
        // restoreFromPreference assigns openId.
        if (!this::openId.isInitialized) throw IllegalStateException("Denied standalone launch.")
    }

    private fun restoreFromPreference(context: Context) {
        val authInfo = DmmGamesLinkageAuthInfo.restoreFromPreference(context)
        if (authInfo != null) {
            sandbox = authInfo.isSandbox
            openId = authInfo.openId
            accessToken = authInfo.accessToken
        }
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("openId : \"").append(openId).append("\"\n")
        builder.append("accessToken : \"").append(accessToken).append("\"\n")
        builder.append("applicationKey : \"").append(applicationKey).append("\"\n")
        builder.append("pointChargeUrl : \"").append(pointChargeUrl).append("\"\n")
        builder.append("legalCommerceUrl : \"").append(legalCommerceUrl).append("\"\n")
        builder.append("dmmLegalCommerceUrl : \"").append(dmmLegalCommerceUrl).append("\"\n")
        builder.append("dmmGamesId : \"").append(dmmGamesId).append("\"\n")
        builder.append("isSandbox : \"").append(sandbox).append("\"\n")
        builder.append("domain : \"").append(domain).append("\"\n")
        return builder.toString()
    }

    companion object {
        private fun readBillingKey(context: Context?): String {
            if (context != null) {
                val stream = context.assets?.open(context.getString(R.string.dmm_games_application_key_file_name))
                if (stream != null) {
                    return stream.bufferedReader(Charset.forName("UTF-8")).use { reader ->
                        JSONObject(reader.readText()).getString("billing")
                    }
                }
            }
            // A null context or asset manager yields an empty key instead of an error. A missing
            // asset file or absent JSON field throws, and the constructor wraps that error.
            return ""
        }

        private fun readApplicationId(context: Context?): String {
            if (context != null) {
                val stream = context.assets?.open(context.getString(R.string.dmm_games_application_key_file_name))
                if (stream != null) {
                    return stream.bufferedReader(Charset.forName("UTF-8")).use { reader ->
                        JSONObject(reader.readText()).getString("applicationId")
                    }
                }
            }
            return ""
        }
    }
}
