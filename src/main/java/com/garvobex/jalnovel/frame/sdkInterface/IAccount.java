/*
 * Account operations for an SDK to implement: starting login and logging out, reading the current
 * user's type and id, and opening the user center or BBS page. Every method takes no arguments.
 */
package com.garvobex.jalnovel.frame.sdkInterface;

public interface IAccount {
    /**
     * 唤起sdk登陆界面
     */
    void sdkLogin();

    /**
     * 注销当前登陆用户
     */
    void sdkLogout();

    /***
     * 获取当前用户类型(0标识为游客登录，1标识为正式账号用户（包括Facebook，google等））
     */
    int getUserType();

    /***
     * 获取当前用户的账号Id
     */
    String getCurrentUserId();

    /**
     * 显示当前用户中心
     */
    void showUserCenter();

    /**
     * 显示BBS界面
     */
    void showBBSpage();
}
