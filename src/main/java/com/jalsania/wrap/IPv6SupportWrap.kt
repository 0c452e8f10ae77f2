/*
 * Resolves a domain name sent from Unity to one IP address and reports it back asynchronously. The
 * JSON param is parsed on the caller's thread, the lookup runs on a new thread, and the reply is
 * posted through ipv6Handler so that sendMessage runs on the main thread.
 */
@file:JvmName("IPv6SupportWrap")

package com.jalsania.wrap

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jalsania.bridge.NativeManager
import java.net.InetAddress

private const val TAG = "IPv6SupportWrap"

@get:JvmName("getHandler")
val ipv6Handler = Handler(Looper.getMainLooper())

/**
 * 根据域名获取ip地址, 异步执行并且可能抛出异常
 */
fun adaptIPv6(param: String) {
    Log.d(TAG, "adaptIPv6 $param")

    // unity回调格式
    val result = mutableMapOf<String, Any>("msgkey" to "onReceiveAvailableIP")

    // 域名字符串
    val domain = NativeManager.convertToJsonMap(param)["address"] as String

    Thread(Runnable {
        //异常捕获
        try {
            val addresses = InetAddress.getAllByName(domain).map {
                it.hostAddress
            }

            // 获取结果
            if (addresses.isNotEmpty()) {
                // Only the first resolved address is sent, and it may be IPv4 or IPv6. A
                // statusCode of 0 means success, and -1 covers both an empty result and any
                // exception.
                result["address"] = addresses[0]
                result["statusCode"] = 0
            } else {
                result["statusCode"] = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()

            result["statusCode"] = -1
        }

        Log.d(TAG, "adaptIPv6 result = $result")

        ipv6Handler.post {
            // 把结果通知给u3d
            NativeManager.sendMessage(NativeManager.convertToJsonString(result))
        }
    }).start()
}
