/*
 * Rereads the music volume on every settings change and sends a notification only when it differs
 * from the cached value.
 */
package com.jalsania.wrap

import android.content.Context
import android.database.ContentObserver

internal class VolumeSettingObserver(val context: Context) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val current = getCurrentVolume(context)
        if (current != currentVolume) {
            currentVolume = current
            notifyUnityVolumeChanged()
        }
    }
}
