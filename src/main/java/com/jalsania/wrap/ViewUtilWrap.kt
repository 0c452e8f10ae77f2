/*
 * Entry points that take a parameter string and act on the current activity: forcing a relayout,
 * reporting the safe area as JSON, and resizing the player view. View changes are posted to the UI
 * thread, because views may only be changed there. initViewUtils hands the activity to
 * CutoutHelper, and getSafeArea serializes the safe rect that CutoutHelper returns.
 */
@file:JvmName("ViewUtilWrap")

package com.jalsania.wrap

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.CutoutHelper
import com.google.gson.Gson
import kotlin.jvm.JvmOverloads

private const val TAG = "ViewUtil"

fun forceDecorViewRequestLayout(param: String) {
    Log.d(TAG, "forceDecorViewRequestLayout param: $param")
    // Posted to the main looper so the layout request runs on the UI thread; the param is only
    // logged.
    Handler(Looper.getMainLooper()).post {
        val activity = NativeManager.getActivity()
        activity.window.decorView.requestLayout()
    }
}

fun getSafeArea(param: String): String {
    Log.d(TAG, "getSafeArea: $param")
    val safeArea = CutoutHelper.getSafeRect()
    val ret = Gson().toJson(safeArea)
    Log.d(TAG, "getSafeArea: $ret")
    return ret
}

/**
 * 外部调整布局尺寸用
 */
fun setLayoutParam(param: String) {
    val activity = NativeManager.getActivity()
    Log.d(TAG, "setLayoutParam: $param")
    val args = NativeManager.convertToJsonMap(param)
    // A missing or non-Int size falls back to MATCH_PARENT; for example, width 300 with no height
    // gives 300 wide by full height.
    val width = args["width"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT
    val height = args["height"] as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT
    Log.d(TAG, "setLayoutParam: $width, $height")

    activity.runOnUiThread {
        try {
            val cls: Class<*> = Class.forName("com.jalsania.unity.MainActivity")
            // The private field is looked up by reflection on MainActivity's superclass and read
            // from the given activity. Any failure is printed, and the size stays as it was.
            val unityPlayerField = cls.superclass.getDeclaredField("mUnityPlayer")
            unityPlayerField.isAccessible = true
            val view = unityPlayerField.get(activity) as View
            val layoutParams = view.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            // Assigning layoutParams back is what makes the view apply the new size and lay itself
            // out again.
            view.layoutParams = layoutParams
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}

/**
 * 初始化工具集
 */
@JvmOverloads
fun initViewUtils(activity: Activity = NativeManager.getActivity()) {
    CutoutHelper.initCutoutInfo(activity)
}
