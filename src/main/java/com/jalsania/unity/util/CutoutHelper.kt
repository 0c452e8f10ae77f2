/*
 * Works out the screen area outside a display cutout and keeps it in one shared Square that
 * getSafeRect returns. initCutoutInfo first sets that rectangle to the full display size and then
 * narrows it. On API 28 and up it uses the window insets, read in a task posted to the content
 * view. On API 24 to 27 it probes vendor checks and passes one inset size to applyCutout, and
 * below API 24 the rectangle stays at the full size. On API 28 and up, a read straight after
 * initCutoutInfo still sees the full size, because the posted task has not run yet.
 */
package com.jalsania.unity.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

/**
 * 刘海屏合集
 **/
object CutoutHelper {
    private const val TAG = "CutoutHelper"
    /**
     * Feature flag passed to the vendor isFeatureSupport query in vivoCutout.
     */
    private const val VIVO_NOTCH = 0x00000020

    /**
     * A single instance changed in place by initCutoutInfo, applyCutout and the posted insets
     * task; getSafeRect hands out this same object, so callers see later updates through it.
     */
    private val safeRect = Square()

    @JvmStatic
    fun getSafeRect(): Square {
        return safeRect
    }

    /**
     * Only width and height are reset here, so on API 28 and up with no cutout, x and y keep
     * whatever an earlier call set.
     */
    @JvmStatic
    fun initCutoutInfo(activity: Activity) {
        // screenSize
        val screenSize = screenSize(activity)
        val screenWidth = screenSize[0]
        val screenHeight = screenSize[1]
        safeRect.width = screenWidth
        safeRect.height = screenHeight
        // Check safe area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val contentView = activity.findViewById<FrameLayout>(android.R.id.content)!!
            // The insets are read inside post because rootWindowInsets is only available once the
            // view is attached; the rectangle is filled in later, on the UI thread.
            contentView.post {
                // This local name refers to the same shared object as the field.
                val safeRect = getSafeRect()
                contentView.rootWindowInsets.also { windowInsets ->
                    windowInsets.displayCutout?.also {
                        // Width and height shrink by both opposite insets. For example, width
                        // 2340 with left 80 and right 80 gives x 80 and width 2180.
                        val lrDiff = it.safeInsetRight + it.safeInsetLeft
                        val tbDiff = it.safeInsetBottom + it.safeInsetTop
                        safeRect.x = it.safeInsetLeft
                        safeRect.y = it.safeInsetTop
                        safeRect.width -= lrDiff
                        safeRect.height -= tbDiff
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The checks run in this order and the first match wins; a device that matches none
            // falls back to the status bar height as the top inset.
            when {
                oppoCutout(activity) -> {
                    val cutout = getOppoCutout()
                    applyCutout(activity, cutout, screenWidth, screenHeight)
                }
                miuiCutout() -> {
                    val cutout = getMiuiCutout(activity)
                    applyCutout(activity, cutout, screenWidth, screenHeight)
                }
                vivoCutout(activity) -> {
                    val cutout = getVivoCutout(activity)
                    applyCutout(activity, cutout, screenWidth, screenHeight)
                }
                huaweiCutout(activity) -> {
                    val cutout = getHuaweiCutout(activity)
                    applyCutout(activity, cutout, screenWidth, screenHeight)
                }
                else -> {
                    // Default status_bar
                    val cutout = getDefaultCutout(activity)
                    applyCutout(activity, cutout, screenWidth, screenHeight)
                }
            }
        }
    }

    /**
     * Only cutout[1] is used, as the size taken off one edge: the top in portrait and the left in
     * landscape. Example: a portrait 1080x2340 screen with cutout[1] = 80 gives x 0, y 80, width
     * 1080, height 2260; a landscape 2340x1080 screen gives x 80, y 0, width 2260, height 1080.
     */
    private fun applyCutout(activity: Activity, cutout: IntArray, screenWidth: Int, screenHeight: Int) {
        // 适配竖屏
        when (isLandscape(activity)) {
            false -> {
                val safeRect = getSafeRect()
                safeRect.x = 0
                safeRect.y = cutout[1]
                safeRect.width = screenWidth
                safeRect.height = screenHeight - cutout[1]
            }
            true -> {
                val safeRect = getSafeRect()
                safeRect.x = cutout[1]
                safeRect.y = 0
                safeRect.width = screenWidth - cutout[1]
                safeRect.height = screenHeight
            }
        }
    }

    /**
     * Decides by the orientation the activity requested, not by the current rotation, so
     * unspecified or plain sensor orientations count as portrait even when the device is turned
     * sideways.
     */
    private fun isLandscape(activity: Activity): Boolean {
        val landscapeOrientations = mutableListOf(
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        )
        // SCREEN_ORIENTATION_USER_LANDSCAPE exists only from API 18, so it is added to the list
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            landscapeOrientations.add(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
        }
        return landscapeOrientations.contains(activity.requestedOrientation)
    }

    /**
     * True when the package manager reports this named system feature.
     */
    private fun oppoCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    /**
     * A fixed pair rather than a device query; applyCutout reads only the second entry.
     */
    private fun getOppoCutout(): IntArray {
        return intArrayOf(324, 80)
    }

    @SuppressLint("PrivateApi")
    private fun miuiCutout(): Boolean {
        var ret = false
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("getInt", String::class.java, Integer.TYPE)
            ret = get.invoke(systemProperties, "ro.miui.notch", -1) as Int == 1
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "miuiCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "miuiCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "miuiCutout Exception")
        }
        return ret
    }

    /**
     * Looks up framework dimension resources by name; a missing resource leaves that entry at 0.
     * applyCutout uses only the height.
     */
    private fun getMiuiCutout(context: Context): IntArray {
        var width = 0
        var height = 0
        var resourceId = context.resources.getIdentifier("notch_width", "dimen", "android")
        if (resourceId > 0) {
            width = context.resources.getDimensionPixelSize(resourceId)
        }
        resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId)
        }
        return intArrayOf(width, height)
    }

    @SuppressLint("PrivateApi")
    private fun vivoCutout(context: Context): Boolean {
        var ret = false
        try {
            val classLoader = context.classLoader
            val ftFeature = classLoader.loadClass("android.util.FtFeature")
            val method = ftFeature.getMethod("isFeatureSupport", Int::class.java)
            ret = method.invoke(ftFeature, VIVO_NOTCH) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "vivoCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "vivoCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "vivoCutout Exception")
        }
        return ret
    }

    /**
     * These sizes come from the app's own dimension resources, not from the device.
     */
    private fun getVivoCutout(context: Context): IntArray {
        val width = context.resources.getDimensionPixelSize(R.dimen.vivo_cutout_width)
        val height = context.resources.getDimensionPixelSize(R.dimen.vivo_cutout_height)
        return intArrayOf(width, height)
    }

    /**
     * Asks the vendor notch class through reflection. The final Throwable catch also swallows
     * errors without logging, so any failure returns false.
     */
    private fun huaweiCutout(context: Context): Boolean {
        var ret = false
        try {
            val classLoader = context.classLoader
            val hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "huaweiCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "huaweiCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "huaweiCutout Exception")
        } catch (e: Throwable) {
        }
        return ret
    }

    private fun getHuaweiCutout(context: Context): IntArray {
        // Starting at {0, 0} means any failure leaves applyCutout with a zero inset.
        var ret = intArrayOf(0, 0)
        try {
            val classLoader = context.classLoader
            val hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getHuaweiCutout")
            ret = get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "getHuaweiCutout ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "getHuaweiCutout NoSuchMethodException")
        } catch (e: Exception) {
            Log.e(TAG, "getHuaweiCutout Exception")
        } catch (e: Throwable) {
        }
        return ret
    }

    /**
     * Uses the framework status bar height as the top inset, or 0 when that resource is missing.
     */
    private fun getDefaultCutout(context: Context): IntArray {
        var height = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId)
        }
        return intArrayOf(0, height)
    }

    /**
     * Width and height follow the current rotation, so in landscape the width is the longer side.
     */
    private fun screenSize(activity: Activity): IntArray {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
