/*
 * Turns a JSON string argument into a manifest meta-data lookup. Each method parses the string
 * with NativeManager, takes its "key" entry and reads that key through ManifestUtil using the
 * NativeManager context, falling back to -1, false or an empty string.
 */
package com.jalsania.unity

import com.jalsania.bridge.NativeManager
import com.jalsania.unity.util.ManifestUtil

object ManifestUtilWrap {

    @JvmStatic
    fun getIntMetaData(param: String): Int {
        val json = NativeManager.convertToJsonMap(param)
        // A missing or non-string "key" entry makes this cast throw.
        val key = json["key"] as String
        return ManifestUtil.getIntMetaData(NativeManager.getContext(), key, -1)
    }

    @JvmStatic
    fun getBooleanMetaData(param: String): Boolean {
        val json = NativeManager.convertToJsonMap(param)
        val key = json["key"] as String
        return ManifestUtil.getBooleanMetaData(NativeManager.getContext(), key, false)
    }

    @JvmStatic
    fun getStringMetaData(param: String): String {
        val json = NativeManager.convertToJsonMap(param)
        val key = json["key"] as String
        return ManifestUtil.getMetaData(NativeManager.getContext(), key, "")
    }

}
