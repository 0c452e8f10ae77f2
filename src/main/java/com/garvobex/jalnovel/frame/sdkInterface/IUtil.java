package com.garvobex.jalnovel.frame.sdkInterface;

/**
 * Utility calls. openMobileApp targets another app by package name and class name.
 */
public interface IUtil
{
    /**
     * 打开第三方app （比如设置为游戏图标即可刷新shortcutBadger）
     *
     * @param packageName
     * @param className
     * @return
     */
    public boolean openMobileApp(String packageName, String className);
}
