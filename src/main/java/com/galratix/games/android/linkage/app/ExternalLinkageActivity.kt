/*
 * Takes credentials from the incoming intent's extras, stores them in preferences, starts the
 * app's launch intent and finishes itself without showing anything.
 */
package com.galratix.games.android.linkage.app

import android.app.Activity
import android.os.Bundle
import com.galratix.games.android.linkage.launcher.getLaunchIntent
import com.galratix.games.android.linkage.model.DmmGamesLinkageAuthInfo

class ExternalLinkageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without credentials nothing is stored and the app is not started.
        val info = try {
            // Null extras become an empty bundle, so the constructor's exception covers that case
            // too.
            DmmGamesLinkageAuthInfo(intent.extras ?: Bundle())
        } catch (e: IllegalArgumentException) {
            finish()
            return
        }
        info.saveToPreference(applicationContext)
        startActivity(applicationContext.getLaunchIntent())
        finish()
    }

}
