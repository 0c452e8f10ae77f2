package com.garvobex.jalnovel.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Locale;

/**
 * Checks whether given packages are installed, using the application context held by SdkContextUtil.
 */
public class PackageManagerUtil {
    private static PackageManagerUtil instance = null;

    private PackageManagerUtil() {

    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static PackageManagerUtil getInstance() {
        if (instance == null) {
            instance = new PackageManagerUtil();
        }

        return instance;
    }

    /**
     * 判断对应包名的应用是否存在
     *
     * @param appName 应用的包名
     * @return true:表示对应的应用存在，false:表示不存在
     */
    public boolean isAppInstalled(String appName) {
        // Returns false without querying when no application context is available yet.
        if (SdkContextUtil.getInstance().getApplicationContext() == null) {
            return false;
        }

        PackageManager pm = SdkContextUtil.getInstance().getApplicationContext().getPackageManager();
        if (pm == null) return false;

        // Flag 0 requests no extra package details; only packageName is read.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            // Installed names are lower-cased with the English locale before comparison, so
            // appName must be all lower case to match. A null appName throws NullPointerException.
            if (appName.equals(pi.packageName.toLowerCase(Locale.ENGLISH))) {
                LogUtil.d("Application " + appName + " is installed");
                return true;
            }
        }

        return false;
    }

    /**
     * 描述：是否安装新浪微博客户端
     *
     * @return true 安装 false 未安装
     */
    public boolean isWeiboClientInstalled() {
        return isAppInstalled("com.sina.weibo");
    }

    /**
     * 描述：是否安装手机QQ或TIM客户端
     *
     * @return true 安装 false 未安装
     */
    public boolean isQQClientInstalled() {
        // Either package being installed is enough to return true.
        return (isAppInstalled("com.tencent.mobileqq") || (isAppInstalled("com.tencent.tim")));
    }

    /**
     * 描述：是否安装手机QQ或QQ空间客户端
     *
     * @return true 安装 false 未安装
     */
    public boolean isQQZoneClientInstalled() {
        return (isAppInstalled("com.tencent.mobileqq") || (isAppInstalled("com.qzone")));
    }

    /**
     * 描述：是否安装微信客户端
     *
     * @return true 安装 false 未安装
     */
    public boolean isWeixinClientInstalled() {
        return isAppInstalled("com.tencent.mm");
    }

    /**
     * 描述：是否安装TapTap客户端
     *
     * @return true 安装 false 未安装
     */
    public boolean isTapTapClientInstalled() {
        return isAppInstalled("com.taptap");
    }
}
