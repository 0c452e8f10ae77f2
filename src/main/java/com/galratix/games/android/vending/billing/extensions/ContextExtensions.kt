/*
 * Small Context helpers that open a URL in another app, check for the main thread and read the
 * app's own icon.
 */
package com.galratix.games.android.vending.billing.extensions

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

fun Context.openUri(url: String?) {
    if (url != null) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Needed because the receiver may be a non-Activity context such as an Application.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}

fun Context.isMainThread(): Boolean {
    return Thread.currentThread() == mainLooper.thread
}

val Context.appIcon: Drawable
    get() {
        return packageManager.getApplicationIcon(packageName)
    }
