/*
 * Handles Firebase Cloud Messaging callbacks for the app. An incoming message is turned into a map
 * by EfunMessageParse, and its optional title, body and data are handed back to the same parser's
 * consumerData. A new token is stored in the "Efun_Firebase_DB" preferences first. The app then
 * subscribes to the game-code topic, runs a one-time language-topic setup guarded by a stored
 * flag, and asks EfunFirebaseFlushManager to send the token to the server. getPushToken and
 * hasToken read that same stored token and fall back to FirebaseInstanceId when it is empty.
 */
package com.talnora.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.message.EfunMessageParse;
import com.talnora.google.tokenmanager.EfunFirebaseFlushManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class EfunFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "efunGoogle";
    /**
     * Preferences file used by every read and write here; Firebase_Token holds the latest token,
     * and Firebase_Version3_HasInit marks that the first topic setup has already run.
     */
    public static final String DB_NAME = "Efun_Firebase_DB";
    public static final String Firebase_Token = "Efun_Firebase_Token";
    public static final String Firebase_Version3_HasInit = "version3_hasInit";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        EfunLogUtil.logI("onMessageReceived  " + remoteMessage.getFrom());
        EfunMessageParse messageParse = new EfunMessageParse();
        Map<String, Object> messageMap = messageParse.readRemoteMessage(remoteMessage);
        String title = null;
        String body = null;
        HashMap<String, Object> data = null;

        // Each entry is optional and stays null when its key is absent.
        if (messageMap.containsKey("title")) {
            title = messageMap.get("title").toString();
        }

        if (messageMap.containsKey("body")) {
            body = messageMap.get("body").toString();
        }

        if (messageMap.containsKey("data")) {
            // Unchecked cast: the parser must store "data" as a HashMap<String, Object>, or this
            // line throws ClassCastException.
            data = (HashMap<String, Object>) messageMap.get("data");
        }
        messageParse.consumerData(this , true , title ,body,data);


    }

    /**
     * True only when getPushToken yields a non-empty token, either cached or from
     * FirebaseInstanceId; otherwise it logs an error and returns false.
     */
    public static boolean hasToken(Context context) {
        if (TextUtils.isEmpty(getPushToken(context))) {
            Log.e("efun", "firebase没有获取到token，请确认该设备是否有google框架和google商店");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        EfunLogUtil.logI("Refreshed token: " + token);
        // Saved before the subscriptions, so getPushToken returns this token from the cache even
        // if a later step throws.
        saveLocalCache(this , DB_NAME, Firebase_Token,token);
        Log.i("efun", "firebase成功获取token");

        //订阅默认主题
        // efun_4px-GlobalRelease_jp
        try {
            // The game-code topic is subscribed again on every new token; only the language topic
            // below is guarded by the flag.
            String gameCode = EfunResConfiguration.getGameCode(this);
            //启动全局主题(一级主题)
            //订阅默认一级主题,用于sdk通知系统使用
            FirebaseMessaging.getInstance().subscribeToTopic(gameCode);

            //第三期默认打开功能，默认初始化游戏主题和语言主题
            //添加对应键值对,防止重复提交
            String nowHasInitTopic = getLocalCache(this , DB_NAME ,Firebase_Version3_HasInit);
            // An empty flag means the setup has not run. Each branch stores either the topic name
            // or the existing notice value as the flag, so later tokens skip this block.
            if (TextUtils.isEmpty(nowHasInitTopic)) {
                //如果没有语言存在，证明是首次初始化，直接初始化第三期功能
                EfunGroupswitchImpl groupswitch = new EfunGroupswitchImpl();
                //获取通知开关
                String localNotice = groupswitch.getLocalNotice(this);
                // With no stored notice switch, the default language topic is followed; for game
                // code "abc" and language "en" that is "efun_abc_en".
                if (TextUtils.isEmpty(localNotice)) {
                    //直接关注语言主题
                    //添加本地缓存键，防止下次重复订阅
                    String localTopicName = getLocalTopicName(this);
                    FirebaseMessaging.getInstance().subscribeToTopic(localTopicName);
                    Log.i("efun" , "第三期默认打开功能:关注默认topic["+localTopicName+"]");
                    saveLocalCache(this , DB_NAME ,Firebase_Version3_HasInit,localTopicName);
                } else {
                    //对应sdk已经有缓存了，完全按照第二期走
                    Log.i("efun" , "第三期默认打开功能:已经存在通知开关了");
                    // A notice switch is already stored, so nothing new is subscribed; the switch
                    // value is only recorded as the flag.
                    saveLocalCache(this , DB_NAME ,Firebase_Version3_HasInit,localNotice);
                }
            }

            //刷新token到服务器
            EfunFirebaseFlushManager.getInstance().firebaseReflush(this);

        }catch (Exception e) {
        }catch (Error error) {
        }

    }

    private void saveLocalCache(Context context, String dbName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(dbName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // commit writes synchronously, so the value is stored by the time this method returns.
        editor.commit();
    }

    private String getLocalCache(Context context, String dbName, String key) {
        SharedPreferences sp = context.getSharedPreferences(dbName,
                Context.MODE_PRIVATE);
        // A missing key yields "", which callers test with TextUtils.isEmpty.
        return sp.getString(key, "");
    }

    /**
     * The token onNewToken saved; without one, the instance id's token. Returns null when there is
     * no instance or when getToken throws any Exception or Error; that token may itself be null.
     */
    public static synchronized String getPushToken(Context context) {
        // A cached token wins and no Firebase call is made; the method is synchronized on the
        // class, so concurrent callers run one at a time.
        String token = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(Firebase_Token, "");
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        if (firebaseInstanceId == null) {
            return null;
        }
        try {
            token = firebaseInstanceId.getToken();
            EfunLogUtil.logI("Refreshed token: " + token);
            return token;
        }
        catch (Exception e) {
            Log.e("efun", "获取token失败，确认该手机是否支持firebase");
            return null;
        }
        catch (Error error) {
            Log.e("efun", "获取token失败，确认该手机是否支持firebase");
            return null;
        }
    }

    /**
     * Builds "efun_" + game code + "_" + language, the same name onNewToken subscribes to; returns
     * null if either lookup throws an Exception.
     */
    public static String getLocalTopicName(Context context) {
        try {
            String gameCode = EfunResConfiguration.getGameCode(context);
            String localLanguage = EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context);
            return "efun_"+gameCode+"_"+localLanguage;
        } catch (Exception e) {
            return null;
        }

    }


}
