/*
 * Routes calls from the native layer into the JalnoVel platform manager and the Efun manager, and
 * routes their asynchronous results back. Most public entry points parse their JSON argument with
 * NativeManager.convertToJsonMap, build an SDK object such as SDKPaymentInfo or GameRoleInfo, and
 * forward it. Query methods instead return their value directly. Results arrive through the
 * listeners registered in init, share, bindPhone and downloadObb, and each is sent back as a JSON
 * map through NativeManager.sendMessage, with a msgkey naming the operation. The class holds no
 * mutable state, only static constants.
 */
package com.jalsania.wrap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jalsania.bridge.NativeManager;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.NetworkUtil;
import com.garvobex.jalnovel.common.utils.SplashUtil;
import com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.jalnovel.frame.listener.OnSDKListener;
import com.garvobex.jalnovel.manager.BtJalnoVelManager;
import com.garvobex.jalnovel.manager.efun.BindListener;
import com.garvobex.jalnovel.manager.efun.EfunSdkManager;
import com.garvobex.jalnovel.manager.utils.PlatformUtil;
import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.seasdk.btcore.common.share.ShareObject;
import com.garvobex.ubsdk.social.ShareListener;
import com.garvobex.ubsdk.social.SocialManager;
import com.belravel.sdk.obblib.DownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static bridge between the native side (NativeManager) and the JalnoVel and Efun managers. Public
 * methods take a JSON string. Asynchronous results return as JSON messages of the form {"msgkey":
 * key, "statusCode": n}.
 */
public class JalnoVelWrap
{
    private static final String TAG = "JalnoVelWrap";

    /**
     * Reads isSupportRestart from the manifest meta-data, defaulting to false when it is absent.
     * isHideSplash is always passed as false on this path; the init(String) overload is the one
     * that lets the native side choose it.
     */
    public static void init(Activity activity)
    {
        boolean isSupportRestart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        Log.d(TAG, "isSupportRestart: " + isSupportRestart);
        init(activity, isSupportRestart, false);
    }

    /**
     * Registers a single OnSDKListener with sdkInit. Its callbacks may fire long after this call
     * returns, and each one turns an SDK status code into a native message. Login, pay and logout
     * outcomes are reported through this listener, not by the methods that start them.
     */
    public static void init(Activity activity, boolean isSupportReStart, boolean isHideSplash)
    {
        BtJalnoVelManager.sdkInit(getInitInfo(activity, isSupportReStart, isHideSplash), new OnSDKListener()
        {
            @Override
            public void onInit(int statusCode, String message)
            {
                Log.d(TAG, "onInit statusCode: " + statusCode);
                sendResult(KEY_INIT, statusCode);
            }

            @Override
            public void onLogin(LoginResultInfo info, int statusCode)
            {
                Log.d(TAG, "onLogin statusCode: " + statusCode);
                // Builds its own map instead of calling sendResult because a successful login
                // carries extra fields.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("msgkey", KEY_LOGIN);
                map.put("statusCode", statusCode);

                // Only a successful login (statusCode 0) reads info and adds sessionId, platformId
                // and desc. On failure info is never dereferenced, so a null info then does no
                // harm here.
                if (statusCode == STATUS_OK) {
                    Log.d(TAG, "onLogin platformId: " + info.platformId);
                    Log.d(TAG, "onLogin desc: " + info.desc);
                    map.put("sessionId", info.btSessionId);
                    map.put("platformId", info.platformId);
                    map.put("desc", info.desc);
                }

                NativeManager.sendMessage(NativeManager.convertToJsonString(map));
            }

            @Override
            public void onPay(int statusCode, String message)
            {
                Log.d(TAG, "onPay statusCode: " + statusCode);
                sendResult(KEY_PAY, statusCode);
            }

            @Override
            public void onExit(int statusCode, String message)
            {
                Log.d(TAG, "onExit statusCode: " + statusCode);
                // Exit is never reported to the native side. On success the SDK is destroyed first
                // and then the activity held by NativeManager is finished. Any other status is
                // only logged.
                if (statusCode == STATUS_OK) {
                    BtJalnoVelManager.getInstance().sdkDestroy();
                    NativeManager.getActivity().finish();
                }
            }

            @Override
            public void onLogout(int statusCode, String message)
            {
                Log.d(TAG, "onLogout statusCode: " + statusCode);
                sendResult(KEY_LOGOUT, statusCode);
            }
        });
    }

    /**
     * Packs the three init inputs into a fresh SDKInitInfo, with the activity stored as its
     * context.
     */
    private static SDKInitInfo getInitInfo(Activity activity, boolean isSupportReStart, boolean isHideSplash)
    {
        SDKInitInfo initInfo = new SDKInitInfo();
        initInfo.setmCtx(activity);
        initInfo.setSupportReStart(isSupportReStart);
        initInfo.setHideSplash(isHideSplash);
        return initInfo;
    }

    /**
     * Sends the standard two-field result. For example, sendResult(KEY_PAY, 0) serializes a map
     * with msgkey key_sdk_pay and statusCode 0 through NativeManager.convertToJsonString.
     */
    private static void sendResult(String key, int statusCode)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msgkey", key);
        map.put("statusCode", statusCode);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));
    }

    private static void sendResult(String key, int statusCode, Object content)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msgkey", key);
        map.put("statusCode", statusCode);
        map.put("content", content);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));
    }

    /**
     * isSupportRestart still comes from the manifest meta-data, not from the JSON; only
     * isHideSplash is taken from the JSON.
     */
    public static void init(String jsonString)
    {
        Log.d(TAG, "init " + jsonString);
        Activity activity = NativeManager.getActivity();

        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        boolean isSupportReStart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        Object isHideSplash = map.get("isHideSplash");

        // When present, isHideSplash must be a Boolean. A (boolean) cast on an Object unboxes
        // through Boolean, so a value such as the string "true" throws ClassCastException. When
        // the key is absent the value defaults to false.
        init(activity, isSupportReStart, isHideSplash != null ? (boolean) isHideSplash : false);
    }

    /**
     * The JSON argument is only logged. The result comes back later through onLogin as a
     * key_sdk_login message.
     */
    public static void login(String jsonString)
    {
        Log.d(TAG, "login " + jsonString);
        BtJalnoVelManager.getInstance().sdkLogin();
    }

    /**
     * The result comes back through onLogout as key_sdk_logout.
     */
    public static void logout(String jsonString)
    {
        Log.d(TAG, "logout " + jsonString);
        BtJalnoVelManager.getInstance().sdkLogout();
    }

    /**
     * The result is handled by onExit, which finishes the activity on success and sends nothing.
     */
    public static void exit(String jsonString)
    {
        Log.d(TAG, "exit " + jsonString);
        BtJalnoVelManager.getInstance().sdkExit();
    }

    /**
     * Destroys the SDK directly, with no callback; onExit performs the same call after a
     * successful exit.
     */
    public static void destroy(String jsonString)
    {
        Log.d(TAG, "destroy " + jsonString);
        BtJalnoVelManager.getInstance().sdkDestroy();
    }

    /**
     * money, payType, moreCharge, rate and coinsAmount must be present, because the primitive
     * casts and the numeric parse throw on null. The four int fields must also be Integer
     * instances in the parsed map, or the cast throws ClassCastException. The String fields are
     * cast unchecked, so a missing one is simply set as null.
     */
    private static SDKPaymentInfo getPaymentInfo(Map<String, Object> jsonMap)
    {
        SDKPaymentInfo paymentInfo = new SDKPaymentInfo();
        String roleId = (String) jsonMap.get("roleId");
        String callBackStr = (String) jsonMap.get("callBackStr");
        // Going through String.valueOf accepts an Integer, a Double or a numeric string: 6 becomes
        // "6" and then 6.0, and "6.99" becomes 6.99. A missing key yields the text "null", which
        // Double.valueOf rejects with NumberFormatException.
        double money = Double.valueOf(String.valueOf(jsonMap.get("money")));
        int payType = (int) jsonMap.get("payType");
        int moreCharge = (int) jsonMap.get("moreCharge");
        String productName = (String) jsonMap.get("productName");
        int rate = (int) jsonMap.get("rate");
        String gameGold = (String) jsonMap.get("gameGold");
        String goodsId = (String) jsonMap.get("goodsId");
        String outOrderNo = (String) jsonMap.get("outOrderNo");
        int coinsAmount = (int) jsonMap.get("coinsAmount");

        paymentInfo.setRoleId(roleId);
        paymentInfo.setCallBackStr(callBackStr);
        paymentInfo.setMoney(money);
        paymentInfo.setPayType(payType);
        paymentInfo.setMoreCharge(moreCharge);
        paymentInfo.setProductName(productName);
        paymentInfo.setRate(rate);
        paymentInfo.setGameGold(gameGold);
        paymentInfo.setGoodsId(goodsId);
        paymentInfo.setOutOrderNo(outOrderNo);
        paymentInfo.setCoinsAmount(coinsAmount);

        // These three fields are optional; when one is absent its setter is skipped and
        // SDKPaymentInfo keeps its own default.
        Object platformGoodsId = jsonMap.get("platformGoodsId");
        Object exStr = jsonMap.get("exStr");
        Object zoneId = jsonMap.get("zoneId");
        if (platformGoodsId != null) {
            paymentInfo.setPlatformGoodsId((String) platformGoodsId);
        }
        if (exStr != null) {
            paymentInfo.setExStr((String) exStr);
        }
        if (zoneId != null) {
            paymentInfo.setZoneId((String) zoneId);
        }
        return paymentInfo;
    }

    /**
     * Returns a role only when all nine keys are present. The check covers presence only, not
     * types, so getGameRoleInfo can still throw on a wrongly typed value. The role is marked type
     * 4, next to types 1, 2 and 3 set by createRole, enterGame and upgradeRole.
     */
    public static GameRoleInfo getPayRoleInfo(Map<String, Object> jsonMap) {
        Object roleId = jsonMap.get("roleId");
        Object roleName = jsonMap.get("roleName");
        Object serverId = jsonMap.get("serverId");
        Object serverName = jsonMap.get("serverName");
        Object roleLevel = jsonMap.get("roleLevel");
        Object roleCTime = jsonMap.get("roleCTime");
        Object loginTime = jsonMap.get("loginTime");
        Object lastLogoutTime = jsonMap.get("lastLogoutTime");
        Object registerTime = jsonMap.get("registerTime");

        if (roleId == null || roleName == null || serverId == null ||
                serverName == null || roleLevel == null || roleCTime ==null ||
                loginTime == null || lastLogoutTime == null || registerTime == null) {
            return null;
        }

        GameRoleInfo roleInfo = getGameRoleInfo(jsonMap);
        roleInfo.setType(4);
        return roleInfo;
    }

    /**
     * One JSON object carries the payment fields and, optionally, the role fields; roleId is read
     * by both builders. If any of the nine role keys is missing, the single-argument sdkPay is
     * used; otherwise the role is passed too. The outcome arrives through onPay as key_sdk_pay.
     */
    public static void pay(String jsonString)
    {
        Log.d(TAG, "pay " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        SDKPaymentInfo info = getPaymentInfo(map);
        GameRoleInfo roleInfo = getPayRoleInfo(map);
        if (roleInfo == null) {
            BtJalnoVelManager.getInstance().sdkPay(info);
        } else {
            BtJalnoVelManager.getInstance().sdkPay(info, roleInfo);
        }
    }

    /**
     * Returns the manager's value unchanged; the JSON argument is only logged.
     */
    public static int checkSdkInit(String jsonString)
    {
        Log.d(TAG, "checkSdkInit " + jsonString);
        int ret = BtJalnoVelManager.getInstance().checkSdkInit();
        Log.d(TAG, "checkSdkInit - result: " + ret);
        return ret;
    }

    /**
     * Builds a role from the shared fields, and each caller then sets the type. roleLevel must be
     * an Integer, the String fields may be absent and become null, and roleCTime and registerTime
     * are required.
     */
    private static GameRoleInfo getGameRoleInfo(Map<String, Object> jsonMap)
    {
        GameRoleInfo roleInfo = new GameRoleInfo();
        String roleId = (String) jsonMap.get("roleId");                         // 角色id //必传
        String roleName = (String) jsonMap.get("roleName");                     // 角色名字
        int roleLevel = (int) jsonMap.get("roleLevel");                         // 角色等级
        String serverId = (String) jsonMap.get("serverId");                     // 角色所以服务器id //必传
        String serverName = (String) jsonMap.get("serverName");                 // 角色所以服务器名称 //必传
        // Long.valueOf parses the text form of the value, so an Integer or Long such as 1700000000
        // works. A value the parser produced as a Double prints as, for example, 1.7E9 and fails
        // with NumberFormatException, and a missing key gives "null" and fails the same way.
        long roleCTime = Long.valueOf(String.valueOf(jsonMap.get("roleCTime")));        // 角色创建时间 //必传
        String loginTime = (String) jsonMap.get("loginTime");                   // 角色登录时间 //必传
        String lastLogoutTime = (String) jsonMap.get("lastLogoutTime");         // 角色上次登出时间 //必传
        long registerTime = Long.valueOf(String.valueOf(jsonMap.get("registerTime")));  // 账号创建时间 //必传

        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCTime(roleCTime);
        roleInfo.setLoginTime(loginTime);
        roleInfo.setLastLogoutTime(lastLogoutTime);
        roleInfo.setRegisterTime(registerTime);

        // Optional fields are read first and applied only when non-null, so absent keys leave
        // GameRoleInfo's own defaults in place.
        Object vipLevel = jsonMap.get("vipLevel");                              // 角色收费级别(0表示非VIP用户)
        Object logoutTime = jsonMap.get("logoutTime");                          // 角色登出时间(角色登出时有效)
        Object onlineTime = jsonMap.get("onlineTime");                          // 角色在线时长(角色登出时有效)
        Object roleExp = jsonMap.get("roleExp");                                // 角色经验值
        Object expGain = jsonMap.get("expGain");                                // 角色获得经验增量
        Object scene = jsonMap.get("scene");                                    // 角色所在场景
        Object lastOperation = jsonMap.get("lastOperation");                    // 角色最后一次操作
        Object roleLevelMTime = jsonMap.get("roleLevelMTime");                  // 角色等级改变时间
        Object power = jsonMap.get("power");                                    // 角色战斗力
        Object gameRoleBalance = jsonMap.get("gameRoleBalance");                // 角色游戏货币余额
        Object guildId = jsonMap.get("guildId");                                // 角色所属帮/团id
        Object guildName = jsonMap.get("guildName");                            // 角色所属帮/团名称
        Object guildLevel = jsonMap.get("guildLevel");                          // 角色所属帮/团等级
        Object guildLeader = jsonMap.get("guildLeader");                        // 角色所属帮/团长名称

        // vipLevel and guildLevel need Integer values because of the cast. roleExp, expGain,
        // roleLevelMTime and power go through the string parse instead, so numeric strings work
        // for them too.
        if (vipLevel != null) {
            roleInfo.setVipLevel((int) vipLevel);
        }
        if (logoutTime != null) {
            roleInfo.setLogoutTime((String) logoutTime);
        }
        if (onlineTime != null) {
            roleInfo.setOnlineTime((String) onlineTime);
        }
        if (roleExp != null) {
            roleInfo.setRoleExp(Long.valueOf(String.valueOf(roleExp)));
        }
        if (expGain != null) {
            roleInfo.setExpGain(Long.valueOf(String.valueOf(expGain)));
        }
        if (scene != null) {
            roleInfo.setScene((String) scene);
        }
        if (lastOperation != null) {
            roleInfo.setLastOperation((String) lastOperation);
        }
        if (roleLevelMTime != null) {
            roleInfo.setRoleLevelMTime(Long.valueOf(String.valueOf(roleLevelMTime)));
        }
        if (power != null) {
            roleInfo.setPower(Long.valueOf(String.valueOf(power)));
        }
        if (gameRoleBalance != null) {
            roleInfo.setGameRoleBalance((String) gameRoleBalance);
        }
        if (guildId != null) {
            roleInfo.setGuildId((String) guildId);
        }
        if (guildName != null) {
            roleInfo.setGuildName((String) guildName);
        }
        if (guildLevel != null) {
            roleInfo.setGuildLevel((int) guildLevel);
        }
        if (guildLeader != null) {
            roleInfo.setGuildLeader((String) guildLeader);
        }

        return roleInfo;
    }

    /**
     * Reports a new role with type 1. A parse exception in getGameRoleInfo propagates to the
     * native caller before the manager is reached.
     */
    public static void createRole(String jsonString)
    {
        Log.d(TAG, "createRole " + jsonString);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(jsonString);
        GameRoleInfo roleInfo = getGameRoleInfo(jsonMap);
        roleInfo.setType(1);
        BtJalnoVelManager.getInstance().createRole(roleInfo);
    }

    /**
     * Same flow as createRole with type 2.
     */
    public static void enterGame(String jsonString)
    {
        Log.d(TAG, "enterGame " + jsonString);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(jsonString);
        GameRoleInfo roleInfo = getGameRoleInfo(jsonMap);
        roleInfo.setType(2);
        BtJalnoVelManager.getInstance().enterGame(roleInfo);
    }

    /**
     * Same flow as createRole with type 3.
     */
    public static void upgradeRole(String jsonString)
    {
        Log.d(TAG, "upgradeRole " + jsonString);
        Map<String, Object> jsonMap = NativeManager.convertToJsonMap(jsonString);
        GameRoleInfo roleInfo = getGameRoleInfo(jsonMap);
        roleInfo.setType(3);
        BtJalnoVelManager.getInstance().upgradRole(roleInfo);
    }

    /**
     * The decision comes from PlatformUtil using the context held by NativeManager; the JSON is
     * not read.
     */
    public static boolean isShowUserCenterButton(String jsonString)
    {
        Log.d(TAG, "isShowUserCenterButton " + jsonString);
        boolean isShowUserCenterButton = PlatformUtil.isShowUserCenterButton(NativeManager.getContext());
        Log.d(TAG, "isShowUserCenterButton - result: " + (isShowUserCenterButton ? "true" : "false"));
        return isShowUserCenterButton;
    }

    public static void showUserCenter(String jsonString)
    {
        Log.d(TAG, "showUserCenter " + jsonString);
        BtJalnoVelManager.getInstance().showUserCenter();
    }

    public static void showBBSpage(String jsonString)
    {
        Log.d(TAG, "showBBSpage " + jsonString);
        BtJalnoVelManager.getInstance().showBBSpage();
    }

    public static void showWebBrowser(String jsonString)
    {
        Log.d(TAG, "showWebBrowser " + jsonString);
        Activity activity = NativeManager.getActivity();
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        String url = (String) map.get("url");
        // isUserBrowser is required and must be a Boolean. url may be absent, in which case null
        // is passed on.
        boolean isUserBrowser = (boolean) map.get("isUserBrowser");
        BtJalnoVelManager.getInstance().showWebBrowser(activity, url, isUserBrowser);
    }

    /**
     * Returns the manager's string unchanged after logging it.
     */
    public static String getDevJson(String jsonString)
    {
        Log.d(TAG, "getDevJson " + jsonString);
        String result = BtJalnoVelManager.getInstance().getDevJson();
        Log.d(TAG, "getDevJson result: " + result);
        return result;
    }

    public static String getDeviceProperties(String jsonString)
    {
        Log.d(TAG, "getDeviceProperties " + jsonString);
        String result = BtJalnoVelManager.getInstance().getDeviceProperties();
        Log.d(TAG, "getDeviceProperties result: " + result);
        return result;
    }

    /**
     * Returns the network type name that NetworkUtil derives from the context.
     */
    public static String getNetworkInfo(String jsonString)
    {
        Log.d(TAG, "getNetworkInfo " + jsonString);
        String result = NetworkUtil.getNetworkTypeName(NativeManager.getContext());
        Log.d(TAG, "getNetworkInfo - result: " + result);
        return result;
    }

    /**
     * Reads the integer meta-data btplatformId with no default argument, so the result when it is
     * absent is whatever ManifestUtil returns.
     */
    public static int getPlatformId(String jsonString)
    {
        Log.d(TAG, "getPlatformId " + jsonString);
        int result = ManifestUtil.getIntMetaData(NativeManager.getContext(), "btplatformId");
        Log.d(TAG, "getPlatformId - result: " + result);
        return result;
    }

    /**
     * Same lookup as getPlatformId but for garvobexId, returned as decimal text; for example, 1024
     * becomes "1024".
     */
    public static String getGameId(String jsonString)
    {
        Log.d(TAG, "getGameId " + jsonString);
        int result = ManifestUtil.getIntMetaData(NativeManager.getContext(), "garvobexId");
        Log.d(TAG, "getGameId - result: " + result);
        return String.valueOf(result);
    }

    /**
     * Reads the integer meta-data debugconfig.
     */
    public static int getRunningType(String jsonString)
    {
        Log.d(TAG, "getRunningType " + jsonString);
        int result = ManifestUtil.getIntMetaData(NativeManager.getContext(), "debugconfig");
        Log.d(TAG, "getRunningType - result: " + result);
        return result;
    }

    public static void sensorsTrack(String jsonString)
    {
        Log.d(TAG, "sensorsTrack " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        // properties is passed on as a string, not a nested map. isFlush must be present as a
        // Boolean, while eventId and properties may be null.
        SaTrackManager.sensorsTrack((String) map.get("eventId"), (String) map.get("properties"), (boolean) map.get("isFlush"));
    }

    public static boolean isAutomatorEnabled(String jsonString)
    {
        Log.d(TAG, "isAutomatorEnable " + jsonString);
        // Defaults to false when the meta-data is absent.
        boolean result = ManifestUtil.getBooleanMetaData(NativeManager.getContext(), "bt_gautomator_enable", false);
        Log.d(TAG, "isAutomatorEnable - result: " + (result ? "true" : "false"));
        return result;
    }

    public static void showTransition(String jsonString)
    {
        Log.d(TAG, "showTransition " + jsonString);
        final Activity activity = NativeManager.getActivity();

        // The dialog work is posted with runOnUiThread because Android views may only be touched
        // on the UI thread, and this bridge method may be invoked from another thread.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SplashUtil.showTransitionDialog(activity);
            }
        });
    }

    public static void hideTransition(String jsonString)
    {
        Log.d(TAG, "hideTransition " + jsonString);
        final Activity activity = NativeManager.getActivity();

        // Hiding is posted the same way, so it queues behind a show that was posted earlier from
        // the same thread.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                SplashUtil.hideTransitionDialog();
            }
        });
    }

    public static String getCurrentUserId(String jsonString)
    {
        Log.d(TAG, "getCurrentUserId " + jsonString);
        // Returns the manager's value as-is, without logging the result.
        return BtJalnoVelManager.getInstance().getCurrentUserId();
    }

    public static void share(String jsonString)
    {
        Log.d(TAG, "share " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        Activity activity = NativeManager.getActivity();
        Object sharePlatform = map.get("sharePlatform");
        Object title = map.get("title");
        Object img = map.get("img");
        Object url = map.get("url");
        // Every share field is optional. sharePlatform defaults to "0" and is stringified, so both
        // 2 and "2" give "2". title, img and url default to the empty string but must be strings
        // when present.
        String sharePlatformValue = sharePlatform != null ? String.valueOf(sharePlatform) : "0";
        String titleValue = title != null ? (String) title : "";
        String imgValue = img != null ? (String) img : "";
        String urlValue = url != null ? (String) url : "";

        ShareObject shareObject = ShareObject.newBuilder()
                .sharePlatform(sharePlatformValue)
                .title(titleValue)
                .imgPath(imgValue)
                .shareUrl(urlValue)
                .build();

        // The listener is set before share starts, so the outcome is reported as key_sdk_share
        // with 0 for success, -1 for error and -2 for cancel. The platform argument of each
        // callback is not forwarded.
        SocialManager.getInstance().setShareListener(new ShareListener(){
            @Override
            public void onShareSuccess(String platform) {
                sendResult(KEY_SHARE, STATUS_SHARE_SUCCESS);
            }

            @Override
            public void onShareError(String platform) {
                sendResult(KEY_SHARE, STATUS_SHARE_FAIL);
            }

            @Override
            public void onShareCancel(String platform) {
                sendResult(KEY_SHARE, STATUS_SHARE_CANCEL);
            }
        });

        SocialManager.getInstance().share(activity, shareObject);
    }

    /**
     * Tells the native side that an exit was intercepted, always with status 0.
     */
    public static void interceptExit() {
        sendResult(KEY_INTERCEPT_EXIT, STATUS_OK);
    }

    /**
     * Key events use their own message shape: msgkey plus keyCode, with no statusCode.
     */
    public static void sendKeyUpMessage(int keyCode) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("msgkey", KEY_ON_KEY_UP);
        map.put("keyCode", keyCode);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));
    }

    // type: 要打开的 SDK 界面类型
    public static void showUi(String jsonString){
        Log.d(TAG, "showUi : " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        // type must be present and an Integer; it is passed on without any range check.
        int type = (int) map.get("type");
        EfunSdkManager.getInstance().showUi(type);
    }

    public static void adjustTrack(String jsonString){
        Log.d(TAG, "adjustTrack " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        // eventName, eventToken and extendParams are all required, since toString on a missing
        // value throws NullPointerException. Non-string values are accepted as their toString
        // text.
        String eventName = map.get("eventName").toString();
        String eventToken = map.get("eventToken").toString();
        // extendParams is JSON text nested inside the outer JSON, so it is parsed a second time
        // into its own map.
        Map <String, Object> extendParams = NativeManager.convertToJsonMap(map.get("extendParams").toString());
        EfunSdkManager.getInstance().trackEvent(eventName,eventToken, extendParams);
    }

    public static void bindPhone(String jsonString) {
        Log.d(TAG, "bindPhone " + jsonString);
        // The bind result arrives as key_sdk_bind_phone with 0 on success and 1 on failure.
        // Neither callback's Bundle is forwarded, and the JSON argument is only logged.
        EfunSdkManager.getInstance().bind(new BindListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                sendResult(KEY_BIND_PHONE, STATUS_PHONE_BIND);
            }

            @Override
            public void onFailed(Bundle bundle) {
                sendResult(KEY_BIND_PHONE, STATUS_PHONE_UNBIND);
            }
        });
    }

    public static boolean setLanguage(String jsonString) {
        Log.d(TAG, "setLanguage " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        // language may be absent, in which case null is passed. The manager's boolean is returned
        // unchanged.
        String lang = (String) map.get("language");
        return EfunSdkManager.getInstance().setLanguage(lang);
    }

    public static String getUserType(String jsonString){
        // getLoginType is called once for the log line and again for the return value.
        Log.d(TAG, "getUserType : " + EfunSdkManager.getInstance().getLoginType());
        return EfunSdkManager.getInstance().getLoginType();
    }

    public static void getGameInhertitCode(String jsonString) {
        Log.d(TAG, "getGameInhertitCode " + jsonString);
        // Only starts the request; this class sends no result message for it.
        EfunSdkManager.getInstance().getInheritCode();
    }

    public static void deleteAccount(String jsonString) {
        Log.d(TAG, "unbindAccount " + jsonString);
        // Only starts the call; this class sends no result message for it.
        EfunSdkManager.getInstance().unbindAccount();
    }

    public static void acpRequestReviewInApp(String jsonString) {
        Log.d(TAG, "acpRequestReviewInApp " + jsonString);
        Map<String, Object> map = NativeManager.convertToJsonMap(jsonString);
        Object customizedKey = map.get("customizedKey");
        Object customizedValue = map.get("customizedValue");
        // Both custom fields are optional and default to the empty string; when present they must
        // be strings.
        String key = customizedKey != null ? (String) customizedKey : "";
        String value = customizedValue != null ?(String) customizedValue : "";
        EfunSdkManager.getInstance().rateUs(NativeManager.getActivity(),key,value);
    }

    public static long getObbDownloadSize(String jsonString){
        Log.d(TAG, "getObbDownloadSize :" + jsonString);
        // Returns the Efun manager's size value unchanged.
        return EfunSdkManager.getInstance().getObbDownloadSize();
    }

    public static void downloadObb(String jsonString) {
        Log.d(TAG, "downloadObb :" +jsonString);
        // The download result comes back as key_download_obb with 0 on success or -1 on failure.
        EfunSdkManager.getInstance().downloadObb(
                new DownloadListener() {
                    public void onSuccess() {
                        sendResult(KEY_DOWNLOAD_OBB, STATUS_OK);
                    }
                    public void onFail() {
                        sendResult(KEY_DOWNLOAD_OBB, STATUS_FAIL);
                    }
                });
    }

    // JalnoVel 统一方法名
    private static final String KEY_INIT                = "key_sdk_init";
    /**
     * The msgkey strings are the only field that tells outgoing messages apart, since status
     * values repeat across operations.
     */
    private static final String KEY_LOGIN               = "key_sdk_login";
    private static final String KEY_LOGOUT              = "key_sdk_logout";
    private static final String KEY_PAY                 = "key_sdk_pay";
    private static final String KEY_INTERCEPT_EXIT      = "key_intercept_exit";

    // BT SDK 方法名
    private static final String KEY_EXIT                = "key_sdk_exit";
    private static final String KEY_DOWNLOAD_OBB        = "key_download_obb";
    private static final String KEY_ON_KEY_UP           = "key_on_key_up";

    // BT SDK 分享
    private static final String KEY_SHARE               = "key_sdk_share";

    // Efun SDK 方法名
    private static final String KEY_BIND_PHONE          = "key_sdk_bind_phone";
    private static final String KEY_FETCH_FB_USER       = "key_fetch_fb_user";
    private static final String KEY_FETCH_FB_FRIENDS    = "key_fetch_fb_friends";
    private static final String KEY_BIND_FB             = "key_sdk_fb_bind";
    // 拉手机状态
    private static final String KEY_CHECK_PHONE_BINDING_STATE            = "key_sdk_check_phone_binding_state";

    private static final String RESULT_KEY = "statusCode";
    private static final String CONTENT_KEY = "content";

    /**
     * 0 is the success value checked in onLogin and onExit, and the one sent for share, bind, OBB
     * download and intercepted exit. Failure values differ by key: -1 for share and OBB, 1 for
     * bind, and -2 for a cancelled share. The native side must therefore read statusCode together
     * with msgkey.
     */
    private static final int STATUS_OK                  = 0;
    private static final int STATUS_FAIL                = -1;
    private static final int STATUS_PHONE_BIND          = 0;
    private static final int STATUS_PHONE_UNBIND        = 1;
    private static final int STATUS_SHARE_SUCCESS       = 0;
    private static final int STATUS_SHARE_FAIL          = -1;
    private static final int STATUS_SHARE_CANCEL        = -2;
}
