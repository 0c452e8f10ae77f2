package com.galratix.games.android.linkage.app

import android.app.Activity
import android.os.Bundle
import com.galratix.games.android.linkage.launcher.LaunchIntentHelper
import com.galratix.games.android.linkage.model.DmmGamesLinkageAuthInfo

class ExternalLinkageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val info = DmmGamesLinkageAuthInfo(intent.extras)
        info.saveToPreference(applicationContext)
        startActivity(LaunchIntentHelper.getLaunchIntent(applicationContext))
        finish()
    }

}
