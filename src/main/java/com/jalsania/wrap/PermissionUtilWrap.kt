/*
 * Checks and requests Android runtime permissions named in Unity JSON. Short names such as CAMERA
 * are prefixed with "android.permission.", checked or requested through EasyPermissions, and
 * results go back to Unity as key_permission_result messages. In those messages the prefix is
 * stripped again and statusCode is 0 for granted, -1 for denied.
 */
@file:JvmName("PermissionUtilWrap")

package com.jalsania.wrap

import android.app.Activity
import android.util.Log
import com.jalsania.bridge.NativeManager
import pub.devrel.easypermissions.EasyPermissions

private const val TAG = "PermissionUtilWrap"

/**
 * 校验各项权限是否拥有
 *
 * 示例格式 ["permission": "CAMERA,RECORD_AUDIO,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE"]
 *
 * @param param json字符串格式
 * @param activity 当前activity
 *
 * @return true: 拥有全部权限 false:相反
 */
@JvmOverloads
fun checkPermission(param: String, activity: Activity = NativeManager.getActivity()): Boolean {
    Log.d(TAG, "checkPermission: $param")

    val jsonMap = NativeManager.convertToJsonMap(param)

    // For example, "CAMERA, RECORD_AUDIO" becomes ["android.permission.CAMERA",
    // "android.permission.RECORD_AUDIO"]. Each piece is trimmed, so spaces after commas are
    // allowed.
    val requestPermissions = (jsonMap["permission"] as? String ?: "")
        .split(",")
        .map { "android.permission.${it.trim()}" }
        .toTypedArray()

    // This is true only when every listed permission is already held.
    return EasyPermissions.hasPermissions(activity.applicationContext, *requestPermissions)
}

/**
 * 请求权限
 *
 * 示例格式 ["permission": "CAMERA,RECORD_AUDIO,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE", requestCode: 0, rational: "为了正常拍照, 我们需要拥有权限"]
 *
 * 请使用 @see onPermissionsUtilWrapGranted 和 @see onPermissionsUtilWrapDenied 接收结果
 *
 * @param param json字符串格式
 * * @param activity 当前activity
 */
@JvmOverloads
fun requestPermission(param: String, activity: Activity = NativeManager.getActivity()) {
    Log.d(TAG, "requestPermission: $param")

    val jsonMap = NativeManager.convertToJsonMap(param)

    val requestPermissions = (jsonMap["permission"] as? String ?: "")
        .split(",")
        .map { "android.permission.${it.trim()}" }
        .toTypedArray()

    // This text is shown to the user as the rationale, and an absent value becomes an empty
    // string. A requestCode that is not an Int falls back to 0.
    val rational = jsonMap["rational"] as? String ?: ""
    val requestCode = jsonMap["requestCode"] as? Int ?: 0

    // 所有的已经通过
    if (EasyPermissions.hasPermissions(activity.applicationContext, *requestPermissions)) {
        // When everything is already granted, no dialog appears, and Unity is told immediately
        // with statusCode 0 and the full list.
        notifyUnityPermissionResult(requestCode, requestPermissions.toMutableList(), 0)
    } else {
        EasyPermissions.requestPermissions(
            activity,
            rational,
            requestCode,
            *requestPermissions
        )
    }
}

/**
 * 通知unity权限请求的结果
 */
private fun notifyUnityPermissionResult(
    requestCode: Int, permission: List<String>, statusCode: Int
) {
    Log.d(
        TAG,
        "notifyUnityPermissionResult: requestCode: $requestCode, permission: $permission, statusCode: $statusCode"
    )

    // 通知unity权限的申请结果
    NativeManager.sendMessage(
        NativeManager.convertToJsonString(
            mutableMapOf(
                "msgkey" to "key_permission_result",
                "requestCode" to requestCode,
                "permission" to permission.joinToString(",") {
                    // Only the text after the last dot is kept, so "android.permission.CAMERA" is
                    // reported as "CAMERA".
                    it.substring(it.lastIndexOf(".") + 1)
                },
                "statusCode" to statusCode
            )
        )
    )
}

/**
 * Reports the given permissions to Unity with statusCode -1.
 */
fun onPermissionsUtilWrapDenied(requestCode: Int, perms: List<String>) {
    notifyUnityPermissionResult(requestCode, perms, -1)
}

/**
 * Reports the given permissions to Unity with statusCode 0.
 */
fun onPermissionsUtilWrapGranted(requestCode: Int, perms: List<String>) {
    notifyUnityPermissionResult(requestCode, perms, 0)
}
