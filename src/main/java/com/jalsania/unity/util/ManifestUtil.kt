/*
 * Reads typed values from the meta-data bundle of the app's own package. Every method returns the
 * caller's default when the key is empty or any exception is thrown, including when the manifest
 * has no meta-data and metaData is null.
 */
package com.jalsania.unity.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

object ManifestUtil {

    @JvmStatic
    fun getIntMetaData(context: Context, key: String, defaultValue: Int): Int {
        if (TextUtils.isEmpty(key)) {
            return defaultValue
        }
        try {
            val appInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val value = appInfo.metaData.getInt(key)
            // A stored 0 cannot be told apart from an absent key, so both give defaultValue.
            if (value != 0) {
                return value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultValue
    }

    @JvmStatic
    fun getBooleanMetaData(context: Context, key: String, defaultValue: Boolean): Boolean {
        if (TextUtils.isEmpty(key)) {
            return defaultValue
        }
        try {
            val appInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // getBoolean itself returns defaultValue when the key is absent.
            return appInfo.metaData.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultValue
    }

    @JvmStatic
    fun getMetaData(context: Context, key: String, defaultValue: String): String {
        if(TextUtils.isEmpty(key)) {
            return defaultValue
        }
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            var value = appInfo.metaData.getString(key)
            // A missing or empty string gives defaultValue.
            if(TextUtils.isEmpty(value)) {
                return defaultValue
            }
            // A leading x_ or X_ prefix is removed, so "x_123" returns "123". A value that is only
            // the prefix returns defaultValue.
            if (value!!.startsWith("x_") || value.startsWith("X_")) {
                value = value.substring(2)
                if(TextUtils.isEmpty(value)) {
                    value = defaultValue
                }
            }
            return value!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultValue
    }
}
