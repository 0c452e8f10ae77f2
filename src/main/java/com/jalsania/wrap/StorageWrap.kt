/*
 * Reports free and total space for the internal data directory and external storage, and whether
 * external storage is mounted. The sizes come from StorageUtils for the file system holding each
 * directory. The param arguments are never read.
 */
@file:JvmName("StorageWrap")

package com.jalsania.wrap

import android.os.Environment
import com.jalsania.storage.StorageUtils

/**
 * 获取手机内部剩余存储空间
 *
 * @param param 随便写，用不用
 */
fun getAvailableInternalSize(param: String): Long {
    // This is the data partition used for internal storage.
    val dataDirectory = Environment.getDataDirectory()

    return StorageUtils.getFileSystemAvailableSize(dataDirectory)
}

/**
 * 获取手机内部总存储空间
 *
 * @param param 随便写，用不用
 */
fun getTotalInternalSize(param: String): Long {
    val dataDirectory = Environment.getDataDirectory()

    return StorageUtils.getFileSystemTotalSize(dataDirectory)
}

/**
 * 判断sdcard是否存在
 *
 * @param param 随便写，用不用
 */
fun isSdCardExist(param: String): Boolean {
    // This is true only for MEDIA_MOUNTED, so storage mounted read-only or removed counts as
    // absent.
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

/**
 * 获取sd卡剩余存储空间
 *
 * @param param 随便写，用不用
 */
fun getAvailableExternalSize(param: String): Long {
    // This reads the primary external storage directory, with no check that it is mounted;
    // isSdCardExist makes that check separately.
    val externalStorageDirectory = Environment.getExternalStorageDirectory()

    return StorageUtils.getFileSystemAvailableSize(externalStorageDirectory)
}

/**
 * 获取sd卡总存储空间
 *
 * @param param 随便写，用不用
 */
fun getTotalExternalSize(param: String): Long {
    val externalStorageDirectory = Environment.getExternalStorageDirectory()

    return StorageUtils.getFileSystemTotalSize(externalStorageDirectory)
}
