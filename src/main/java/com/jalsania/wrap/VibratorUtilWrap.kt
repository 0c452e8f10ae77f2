/*
 * Parses a JSON parameter string and runs one vibration of the requested length. It returns true
 * once the vibration has been requested, and false when there is no vibrator or the duration is
 * not positive.
 */
@file:JvmName("VibratorUtilWrap")

package com.jalsania.wrap

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.jalsania.bridge.NativeManager
import kotlin.jvm.JvmOverloads

private const val TAG = "VibratorUtilWrap"

/**
 * 震动打开函数
 */
@JvmOverloads
fun vibrate(param: String, context: Context = NativeManager.getContext()): Boolean {
    Log.d(TAG, "vibrate: $param")
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // This is checked before parsing, so a device without a vibrator returns false whatever the
    // param holds.
    if (!vibrator.hasVibrator()) {
        Log.d(TAG, "no vibrator")
        return false
    }
    val args = NativeManager.convertToJsonMap(param)
    // The "seconds" value is used directly as milliseconds; a missing or non-Int value becomes 0,
    // and no positive duration means no vibration.
    val milliseconds = (args["seconds"] as? Int ?: 0).toLong()
    if (milliseconds <= 0) {
        return false
    }

    // API 26 and later use a one-shot effect with the given amplitude, or the default amplitude
    // when no Int is supplied.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val amplitude = args["amplitude"] as? Int
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude ?: VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(milliseconds)
    }
    return true
}
