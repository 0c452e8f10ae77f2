/*
 * Checks one permission, fixed at construction, and reports the result both as the return value of
 * check and through the abstract checkCall hook that subclasses implement.
 */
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
     * Every result, granted or denied, on any Android version, reaches checkCall.
     */
    public boolean check(Context context) {
        boolean isAllow = false;
        // From API 23 the runtime grant state is read through ContextCompat; older versions fall
        // through to PermissionChecker, and the flag it yields is passed on below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 未授权时回调 checkCall(false) 后返回
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                checkCall(false);
                return false;
            }
            checkCall(true);
            return true;
        } else isAllow = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

        checkCall(isAllow);
        return isAllow;
    }

    /**
     * Called synchronously inside check, before check returns, with the same value that check then
     * returns.
     */
    public abstract void checkCall(boolean isAllow);
}
