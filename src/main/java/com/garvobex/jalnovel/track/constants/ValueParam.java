/*
 * Holds string values for the login keys. Platforms use positive codes, while a successful result
 * is zero and failure and cancel are negative.
 */
package com.garvobex.jalnovel.track.constants;

public class ValueParam {

    // 登录平台：微信（token）
    public static final String LOGIN_PLATFORM_WEIXIN_AUTH = "1";
    // 登录平台：微信（code）
    public static final String LOGIN_PLATFORM_WEIXIN_CODE = "2";
    // 登录平台：QQ
    public static final String LOGIN_PLATFORM_QQ = "3";
    // 登录平台：微博
    public static final String LOGIN_PLATFORM_WEIBO = "4";

    // 登录结果：成功
    public static final String LOGIN_RESULT_SUCCESS = "0";
    // 登录结果：失败
    public static final String LOGIN_RESULT_FAILED = "-1";
    // 登录结果：取消
    public static final String LOGIN_RESULT_CANCEL = "-2";
}
