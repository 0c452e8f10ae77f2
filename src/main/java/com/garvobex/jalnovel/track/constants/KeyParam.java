/*
 * Holds parameter key names for the login platform and login result values.
 */
package com.garvobex.jalnovel.track.constants;

public class KeyParam {

    /**
     * 登录平台
     */
    public static final String LOGIN_PLATFORM = "login_platform";

    // 登录结果
    public static final String LOGIN_RESULT = "login_result";

}
