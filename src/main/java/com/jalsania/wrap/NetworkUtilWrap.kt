@file:JvmName("NetworkUtilWrap")

package com.jalsania.wrap

import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.NetworkUtil

/**
 * Unlike the other bridge calls this takes no param. It returns NetworkUtil's value for the
 * NativeManager context.
 */
fun getCurrentNetworkType(): Int {
    return NetworkUtil.getCurrentNetworkType(NativeManager.getContext())
}
