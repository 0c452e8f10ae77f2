/*
 * Maps a page message's action to a handler: post, get and call are known, while null, empty or
 * other actions give null.
 */
package com.jalsania.android.webview.bridge.web

import android.app.Activity

fun createActionHandler(action: String?, activity: Activity): ActionHandler? {
    return if (action.isNullOrEmpty()) {
        null
    } else when (action) {
        "post" -> PostActionHandler()
        "get" -> GetActionHandler()
        "call" -> CallActionHandler(activity)
        else -> null
    }
}
