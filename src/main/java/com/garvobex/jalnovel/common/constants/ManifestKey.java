/*
 * Names of the meta-data entries a game declares in its AndroidManifest to configure the SDK:
 * running environment, server base addresses, SDK versions, channel, platform and game IDs,
 * offline and upload switches, third-party app ids and the game's entry activity. Each value must
 * equal the android:name attribute character for character. The names follow no single pattern (a
 * bt prefix, an sdk prefix, plain camel case, hyphenated names), so a key cannot be derived from
 * its constant name. KEY_DEBUG_CONFIG expects one of the DebugConfig numbers 1 to 5, and its own
 * note says the production line must not set it.
 */
package com.garvobex.jalnovel.common.constants;

/**
 * 工具包AndroidManifest配置项<br>
 * 
 * 接入方在接入过程:<br>
 * 1.平台、渠道、SDK版本号、游戏属性、调试运行模式等需要接入方对应到每个游戏的AndroidManifest中填写.<br>
 * 如常见内容: <br>
 * <meta-data android:name="btisShowUserCenterBtn" android:value="true" /> <br>
 * <meta-data android:name="debugconfig" android:value="1" /><br>
 * <meta-data android:name="garvobexId" android:value="9999999999" /><br>
 *
 */
public class ManifestKey
{
    /*
     *★★★★★mainfest debug config★★★★★
     *debugconfig (工具包配置debugconfig=1)
     *合入正式线，正式线不要配置这个!!!
     */
    public static final String KEY_DEBUG_CONFIG = "debugconfig";

    /*
     * 用户中心按钮控制
     *是否显示浮空窗口的个人中心按钮，布尔值
     */
    public static final String KEY_SHOW_USER_CENTER = "btisShowUserCenterBtn";

    /*
     * 日志打印配置
     */
    public static final String KEY_LOG_FLAG = "sdkLogConfig";

    /*
     * 异常捕捉开关
     */
    public static final String KEY_CRASH_HANDLE_ENABLE = "btCrashHandleEnable";

    /*
     * one 服务器地址
     */
    public static final String KEY_ONE_SERVER_URL = "bt_one_server_url";

    /*
     * yd_account服务器地址
     */
    public static final String KEY_YD_ACCOUNT_URL = "bt_yd_account_url";

    /*
     * yd pay地址
     */
    public static final String KEY_YD_PAY_URL = "bt_yd_pay_url";

    /*
     * yd sdk版本号
     */
    public static final String KEY_YD_SDK_VERSION = "bt_yd_sdk_version";

    /*
     * 框架SDK版本号
     */
    public static final String KEY_FRAME_SDK_VERSION = "bt_frame_sdk_version";
    /**
     * Manifest name for the splash setting. It is a different key from AssetsKey's splashtime
     * asset key, so a splash value given in the manifest and one given in assets are looked up
     * under separate names.
     */
    public static final String KEY_SPLASH            = "bt_splash";

    /*
     * 设置是否上传数据
     */
    public static final String KEY_UPLOAD_DATA = "bt_upload_data";

    /*
     * Data服务器地址
     */
    public static final String KEY_SA_SERVER_URL = "sdkSaServerUrl";

    /*
     * 渠道ID
     */
    public static final String KEY_CHANNEL_ID = "btchannelId";

    /*
     * 平台ID
     */
    public static final String KEY_PLATFORM_ID = "btplatformId";

    /*
     * one ID
     */
    public static final String KEY_ONE_ID = "btoneId";

    /*
     * 游戏ID
     */
    public static final String KEY_GAME_ID = "garvobexId";

    /**
     * 离线模式开关
     */
    public static final String KEY_IS_OFFLINE_SDK = "btIsOfflineSDK"; 
    
    /**
     * ReYun appKey
     */
    public static final String KEY_REYUN_APP_KEY = "btReYunAppKey"; 
    
    /*
     * 游戏微信appid
     */
    public static final String KEY_WEIXIN_APP_ID = "btWeixinAppId";
    
    /*
     * 游戏qq appid
     */
    public static final String KEY_QQ_APP_ID = "btQQAppId";
    
    /*
     * 游戏微博appid
     */
    public static final String KEY_WEIBO_APP_ID = "btWeiboAppId";
    
    /*
     * 游戏头条appid
     */
    public static final String KEY_TOUTIAO_APP_ID = "btTouTiaoAppId";
    
    /*
     * 游戏头条appName
     */
    public static final String KEY_TOUTIAO_APP_NAME = "btTouTiaoAppName";
    
    /*
    *mob appKey
    */
   public static final String KEY_MOB_APP_KEY = "Mob-AppKey";
   
   /*
   *mob appSECRET
   */
  public static final String KEY_MOB_APP_SECRET = "Mob-AppSecret";
  
  
  /*
   * 游戏入口Activity名
  */
 public static final String KEY_GAME_MAIN_ACT = "gameMainActivity";
 
 /*
  * 游戏权限模式
  */
 public static final String KEY_PERMISSION_MODE = "btPermissionMode";
}
