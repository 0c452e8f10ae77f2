/*
 * Follows the music stream volume by watching system settings, keeps the last value in
 * currentVolume and sends a JSON message when it changes. Registering starts the watch and seeds
 * the cache. Unregistering stops the watch and resets the cache to -1.
 */
@file:JvmName("VolumeUtilWrap")

package com.jalsania.wrap

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.provider.Settings
import com.jalsania.bridge.NativeManager

private var settingsContentObserver: ContentObserver? = null
/**
 * -1 means the volume is not being followed (not registered yet, or unregistered).
 */
var currentVolume = -1

internal fun getCurrentVolume(context: Context): Int {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}

/**
 * @param context 用于注册音量监听的Context
 */
fun registerVolumeChangeReceiver(context: Context) {
    // Only one observer is kept, and it holds the context it was first created with until it is
    // unregistered.
    if (settingsContentObserver == null){
        settingsContentObserver = VolumeSettingObserver(context)
    }
    context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver!!)
    currentVolume = getCurrentVolume(context)
}

fun unregisterVolumeChangeReceiver(context: Context) {
    settingsContentObserver?.let {
        context.contentResolver.unregisterContentObserver(it)
    }
    settingsContentObserver = null
    currentVolume = -1
}


internal fun notifyUnityVolumeChanged() {
    // The message carries the cached volume under "volume", with msgkey set to
    // key_sdk_volume_changed.
    val json = NativeManager.convertToJsonString(mutableMapOf(
        "msgkey" to "key_sdk_volume_changed",
        "volume" to currentVolume
    ))

    NativeManager.sendMessage(json)
}

fun getCurrentVolume(param: String): Int {
    // While the volume is not followed, it is read live without being stored.
    return if (currentVolume == -1) {
        getCurrentVolume(NativeManager.getContext())
    } else {
        currentVolume
    }
}
