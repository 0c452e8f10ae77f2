/*
 * Returns this app's launch intent from the package manager, throwing IllegalStateException when
 * there is none.
 */
package com.galratix.games.android.linkage.launcher

import android.content.Context
import android.content.Intent

fun Context.getLaunchIntent(): Intent {
    return packageManager
        .getLaunchIntentForPackage(packageName)
        ?: throw IllegalStateException("No launch intent for $packageName")
}
