/*
 * Tracks the soft keyboard's visibility for Unity. After registerKeyboardVivibility is called,
 * each visibility change updates an immediate flag, schedules a delayed flag, and pushes a
 * key_keyboard_visibility message. The two isKeyboardOpen getters then read those flags.
 */
@file:JvmName("KeyboardUtilWrap")

package com.jalsania.wrap

import android.app.Activity
import android.util.Log
import com.jalsania.bridge.NativeManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

private const val TAG = "KeyboardUtilWrap"

/**
 * The wait, in milliseconds, before isKeyboardOpenDelay follows a change. A new value applies only
 * to changes posted after it is set.
 */
var delay: Long = 200L

/**
 * Both flags stay false until the first visibility event arrives.
 */
private var isKeyboardOpen = false
private var isKeyboardOpenDelay = false

fun registerKeyboardVivibility(activity: Activity) {
    KeyboardVisibilityEvent.setEventListener(activity, object : KeyboardVisibilityEventListener {
        override fun onVisibilityChanged(isOpen: Boolean) {
            isKeyboardOpen = isOpen
            // This uses the main-looper handler declared in ScreenUtilWrap. When the keyboard
            // toggles quickly, the queued posts run in order, so the delayed flag ends on the
            // latest state.
            handler.postDelayed({
                isKeyboardOpenDelay = isOpen
            }, delay)

            Log.d(TAG, "isOpen: $isOpen")

            // unity回调格式
            val result = mutableMapOf<String, Any>("msgkey" to "key_keyboard_visibility")
            result["isOpen"] = isOpen

            NativeManager.sendMessage(NativeManager.convertToJsonString(result))
        }
    })
}

fun isKeyboardOpen(param: String): Boolean {
    Log.d(TAG, "isKeyboardOpen: $param isOpen: $isKeyboardOpen")

    return isKeyboardOpen
}

fun isKeyboardOpenDelay(param: String): Boolean {
    Log.d(TAG, "isKeyboardOpenDelay: $param isOpen delay: $isKeyboardOpenDelay")

    return isKeyboardOpenDelay
}
