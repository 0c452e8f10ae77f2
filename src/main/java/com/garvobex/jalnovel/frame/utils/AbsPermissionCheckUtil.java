package com.garvobex.jalnovel.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/**
 * 检测权限帮助类
 */

public abstract class AbsPermissionCheckUtil {

    public String permission;

    public AbsPermissionCheckUtil(String permission) {
        this.permission = permission;
    }

    /**
     * On Android M and above a denied permission returns false without calling checkCall. Only a
     * granted result, or any result below M, reaches checkCall.
     */
    public boolean check(Context context) {
        boolean isAllow = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 未授权时直接返回，不回调 checkCall
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            checkCall(true);
            return true;
        } else isAllow = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        checkCall(isAllow);
        return isAllow;
    }

    public abstract void checkCall(boolean isAllow);
}
