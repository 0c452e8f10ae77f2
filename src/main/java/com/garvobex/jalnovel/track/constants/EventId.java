/*
 * Holds constant string event IDs. The init, login, web-load, session, game-entry and init-failure
 * codes form one numeric block, and the share, third-party login, payment and crash-capture codes
 * form a second block.
 */
package com.garvobex.jalnovel.track.constants;

/**
 * Holds only static constants, and the values are compared as exact strings, so each code must
 * keep its exact text and stay distinct from the others.
 */
public class EventId {

    /**
     * 初始化event id
     */
    public static final String INIT_START = "100001";

    /**
     * 初始化成功
     */
    public static final String INIT_SUCCEED = "100002";

    /**
     * 登录CALL
     */
    public static final String LOGIN_START = "100003";

    /**
     * 加载WebView
     */
    public static final String LOAD_WEB = "100004";

    /**
     * 加载网页（登录框）
     */
    public static final String LOAD_WEB_LOGIN = "100005";

    /**
     * 加载网页中
     */
    public static final String WEB_LOADING = "100006";

    /**
     * 加载网页成功
     */
    public static final String WEB_LOAD_SUCCEED = "100007";

    /**
     * 加载网页失败
     */
    public static final String WEB_LOAD_FAILED = "100008";

    /**
     * 登录失败
     */
    public static final String LOGIN_FAILED = "100009";

    /**
     * 登录成功
     */
    public static final String LOGIN_SUCCEED = "100010";

    /**
     * 获取session失败
     */
    public static final String GET_SESSION_FAILED = "100011";

    /**
     * 获取session成功
     */
    public static final String GET_SESSION_SUCCEED = "100012";

    // 进入游戏
    public static final String ENTER_GAME = "100013";

    // 初始化失败
    public static final String INIT_FAILED = "100015";

    /**
     * Others
     */
    // Other 分享
    public static final String OFFLINE_SHARE = "500264";

    // Other 启动三方登录
    public static final String THIRD_LOGIN_START = "500399";

    // Other 三方登录返回
    public static final String THIRD_LOGIN_CALLBACK = "500400";

    // 启动支付
    public static final String PAYMENT_START = "500766";
    // 支付回调
    public static final String PAYMENT_SUCCESS_CALLBACK = "500767";
    /**
     * Payment failure code, which follows the start and success callback codes in sequence.
     */
    public static final String PAYMENT_FAILED_CALLBACK = "500768";
    /**
     * The crash-capture code is not in sequence with the payment codes, so the next free code
     * cannot be found by incrementing the last value.
     */
    public static final String SDK_CRASH_CATCH = "500703";
}
