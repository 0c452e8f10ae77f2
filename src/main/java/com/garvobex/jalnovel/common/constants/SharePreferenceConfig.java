/*
 * In SharedPreferences file SP_WX_NAME, key SP_WX_KEY holds either LOGIN or SHARE as the pending
 * WeChat action.
 */
package com.garvobex.jalnovel.common.constants;

public class SharePreferenceConfig {
	//微信用于标识是登录还是分享所用的SharePreference保存的信息
	public static final String SP_WX_NAME = "sp_weixin";
	public static final String SP_WX_KEY = "sp_weixin_action";
	public static final String SP_WX_VALUE_LOGIN = "LOGIN";
	public static final String SP_WX_VALUE_SHARE = "SHARE";
}
