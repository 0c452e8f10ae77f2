/*
 * Field names for tracking reports, grouped as basic event fields, game and role fields, analytics
 * fields and server-side fields; the class holds only string constants. The constant names do not
 * predict the values: NONE_BT_ISP is "ext", and BASIC_EVENT_ID and NONE_SA_EVENT_ID share
 * "eventId", so code must go by the string value. Case matters and varies, from camel case to
 * snake case (original_id, distinct_id) and upper case (IP, VIPLevel).
 */
package com.garvobex.jalnovel.common.entity;

public class TrackInfoData
{
    /**二代上报*/
    public static final String BASIC_DATA_APP_ID     = "dataAppId";
    public static final String BASIC_TERMINAL        = "terminal";
    public static final String BASIC_EVENT_ID        = "eventId";
    /**
     * imsi and imei use the same spelling as the BaseDeviceProperties fields that hold those
     * values.
     */
    public static final String BASIC_IMSI            = "imsi";
    public static final String BASIC_IMEI            = "imei";
    public static final String BASIC_LOG_TIME        = "logTime";
    /**
     * enterTime is a separate key from logTime, so a report can carry both.
     */
    public static final String BASIC_ENTER_TIME        = "enterTime";
    public static final String BASIC_TOPIC_ID        = "topicId";
    public static final String BASIC_PLATFORM_ID     = "platformId";
    public static final String BASIC_TOPIC_NAME      = "topicName";


    /**
     * The game fields describe the player's account, character and area. They also include a
     * second platform id, separate from BASIC_PLATFORM_ID's platformId.
     */
    public static final String GAME_ACCOUNT_ID         = "accountId";
    public static final String GAME_CHAR_ID            = "charId";
    public static final String GAME_AREA_ID            = "areaId";
    public static final String GAME_USER_NAME               = "userName";
    public static final String GAME_USER_LEVEL         = "userLevel";
    public static final String GAME_IS_VIP             = "isVIP";
    public static final String GAME_VIP_LEVEL          = "VIPLevel";
    public static final String GAME_USER_GENDER        = "userGender";
    public static final String GAME_USER_BIRTHDAY      = "userBirthday";
    public static final String GAME_USER_ID           = "userId";
    public static final String GAME_PLATFORM_ID_SECOND      = "platformIdSecond";
    public static final String GAME_AREA_NAME          = "areaName";
    public static final String GAME_ROLE_REG_TIME      = "roleRegTime";
    /**
     * The device entries from here down use the same names as BaseDeviceProperties fields, except
     * this one: phoneSysVersion, where the field is called sysVersion.
     */
    public static final String GAME_PHONE_SYSTEM_VERSION= "phoneSysVersion";
    public static final String GAME_PHONE_MODEL         = "phoneModel";
    public static final String GAME_DENSITY_DPI         = "densityDpi";
    public static final String GAME_VERSION_CODE        = "gameVersionCode";
    public static final String GAME_DISPLAY_SCREEN_WIDTH  = "displayScreenWidth";
    public static final String GAME_DISPLAY_SCREEN_HEIGHT = "displayScreenHeight";
    public static final String GAME_NETWORK_INFO          = "networkInfo";


    /**神策上报需要数据*/
    public static final String NONE_SA_ID              = "id";
    public static final String NONE_SA_ORIGINAL_ID     = "original_id";
    public static final String NONE_SA_FIRST_ID        = "first_id";
    public static final String NONE_SA_SECOND_ID       = "second_id";
    /**
     * packageName and gameVersionName keep the camel-case style of the game fields, even inside
     * this analytics group.
     */
    public static final String NONE_SA_PACKAGE_NAME    = "packageName";
    public static final String NONE_SA_DATETIME        = "datetime";
    /**
     * event, events and eventId are three separate keys that differ only by suffix.
     */
    public static final String NONE_SA_EVENT           = "event";
    public static final String NONE_SA_DATE            = "date";
    public static final String NONE_SA_TIME            = "time";
    public static final String NONE_SA_EVENT_ID        = "eventId";
    public static final String NONE_SA_CARRIER         = "carrier";
    public static final String NONE_SA_GAME_VERSION_NAME         = "gameVersionName";
    public static final String NONE_SA_MODEL                     = "model";
    public static final String NONE_SA_MANUFACTURER              = "manufacturer";
    public static final String NONE_SA_EVENTS                    = "events";
    public static final String NONE_SA_USERS                     = "users";
    public static final String NONE_SA_PROPERTIES                = "properties";
    public static final String NONE_SA_IS_FIRST_DAY              = "isFirstDay";
    public static final String NONE_SA_DISTINCT_ID               = "distinct_id";
    public static final String NONE_SA_STATICS_SDK_VERSION         = "staticsSdkVersion";

    /**服务端上报数据*/
    public static final String NONE_BT_ISP            = "ext";
    public static final String NONE_BT_PROVINCE       = "province";
    public static final String NONE_BT_CITY           = "city";
    public static final String NONE_BT_IP             = "IP";
    public static final String NONE_BT_COUNTRY        = "country";
    /**
     * colA, colB and colC are generic column names whose meaning this class does not fix.
     */
    public static final String NONE_BT_A              = "colA";
    public static final String NONE_BT_B              = "colB";
    public static final String NONE_BT_C              = "colC";

}
