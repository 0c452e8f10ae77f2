package com.jalsania.storage;

import android.os.StatFs;

import java.io.File;

/** Sizes of the file system that holds a path, in bytes. */
public class StorageUtils {

    public static long getFileSystemAvailableSize(File path) {
        return new StatFs(path.getPath()).getAvailableBytes();
    }

    public static long getFileSystemTotalSize(File path) {
        return new StatFs(path.getPath()).getTotalBytes();
    }
}
