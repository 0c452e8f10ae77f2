/*
 * Reads and sets the current activity window's brightness on a 0–100 scale. It converts to and
 * from the window's 0–1 screenBrightness, and it declares the shared main-looper handler.
 */
@file:JvmName("ScreenUtilWrap")

package com.jalsania.wrap

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jalsania.bridge.NativeManager

private const val TAG = "ScreenUtilWrap"

val handler = Handler(Looper.getMainLooper())

/**
 * 设置手机的亮度
 *
 * @param param 包含亮度数值
 *              示例格式: "{"brightness": 20}"
 */
fun setScreenBrightness(param: String) {
    // An absent or non-Int brightness falls back to -1, which gives -0.01f.
    val brightness = NativeManager.convertToJsonMap(param)["brightness"] as? Int ?: -1

    val activity = NativeManager.getActivity()

    // 主要的设置代码块 其他都是胶水
    val window = activity.window
    val attributes = window.attributes
    // The value becomes a fraction, e.g. 20 becomes 0.2f.
    attributes.screenBrightness = brightness / 100f
    // The attributes are reassigned on the main thread, because changing the object alone does not
    // update the window.
    handler.post { window.attributes = attributes }
}

/**
 * 获取手机的亮度
 *
 * @param param 随便谢的，有需求可以拓展，不使用的写字符串空""
 */
fun getScreenBrightness(param: String): Int {
    Log.d(TAG, "getScreenBrightness: $param")

    val activity = NativeManager.getActivity()

    val window = activity.window
    val attributes = window.attributes

    // For example, 0.2f gives 20. Without an override, screenBrightness is -1f, which gives -100.
    val result = (attributes.screenBrightness * 100).toInt()

    Log.d(TAG, "getScreenBrightness: result: $result")

    return result
}
