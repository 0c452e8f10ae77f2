/*
 * Reports memory figures as strings for Unity. getMemoryInfo serializes the system-wide
 * ActivityManager.MemoryInfo to JSON with Gson. getDebugMemoryStats reads this process's
 * Debug.MemoryInfo and formats nine summary stats in MB, but only on API 23 and above; older
 * devices get a fixed message.
 */
@file:JvmName("MemoryUtilWrap")

package com.jalsania.wrap

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.support.annotation.RequiresApi
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.google.gson.Gson

private const val TAG = "MemoryUtilWrap"


/**
 * 返回一些当前内存状况数据
 */
fun getMemoryInfo(param: String): String {
    Log.d(TAG, "getMemoryInfo: $param")

    val activityManager = NativeManager.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()

    activityManager.getMemoryInfo(memoryInfo)

    Log.d(TAG, "getMemoryInfo: $memoryInfo")

    // Gson serializes the object's fields, such as availMem, totalMem, threshold and lowMemory.
    return Gson().toJson(memoryInfo)
}

/**
 * 返回一些android系统debug使用的内存返回数据
 */
@JvmOverloads
fun getDebugMemoryStats(param: String, activity: Activity = NativeManager.getActivity()): String {
    Log.d(TAG, "getDebugMemoryStats: $param")

    val processId = android.os.Process.myPid()
    val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Passing one pid returns a one-element array, which is read as processMemoryInfo[0] below.
    val processMemoryInfo = manager.getProcessMemoryInfo(intArrayOf(processId))
    // The message is returned unchanged below API 23, because getMemoryStat does not exist there.
    var debugMemoryStats = "low api level (<= m), no memory stats"

    // 23以下api无效
    val isApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    if (isApi23) {
        val statKeys = arrayListOf(
            "summary.java-heap", "summary.native-heap",
            "summary.code", "summary.stack",
            "summary.graphics", "summary.private-other",
            "summary.system", "summary.total-pss",
            "summary.total-swap"
        )
        val memoryStats = statKeys.map {
            getStatByName(processMemoryInfo[0], it)
        }

        // The pairs keep the order of statKeys in the resulting string, e.g.
        // "{summary.java-heap=12mb,     summary.native-heap=30mb, ...}".
        debugMemoryStats = memoryStats.toMap().toReadableString()

        Log.d(TAG, "getDebugMemoryStats: $debugMemoryStats")
    } else {
        Log.d(TAG, "device api level <= m, return getDebugMemoryStats empty")
    }

    return debugMemoryStats
}

/**
 * 获取api23及以上的一些android系统内部信息
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun getStatByName(
    memoryInfo: Debug.MemoryInfo,
    name: String
): Pair<String, String> {
    // The stat strings are in kB. An absent stat counts as 0, and integer division truncates, so
    // "1500" becomes "1mb" and "2048" becomes "2mb".
    return name to "${(memoryInfo.getMemoryStat(name)
        ?.toInt()
        ?: 0) / 1024}mb"
}

/**
 * 把map转成可读性直观的字符串
 */
private fun <K, V> Map<K, V>.toReadableString(): String {
    // This follows the form of the standard Map.toString but uses a wider ", " separator. An empty
    // map gives "{}", and a map that contains itself prints "(this Map)" instead of recursing.
    val iMax = this.size - 1
    val iterator = this.iterator()
    if (iMax == -1) return "{}"
    val builder = StringBuilder()
    builder.append('{')

    for (i in 0..iMax) {
        val entry: Map.Entry<K, V> = iterator.next()
        val key = entry.key
        val value = entry.value

        builder.append(if (key === this) "(this Map)" else key)
        builder.append('=')
        builder.append(if (value === this) "(this Map)" else value)
        if (i == iMax) return builder.append('}').toString()
        // separator
        builder.append(',').append("     ")
    }

    return ""
}
