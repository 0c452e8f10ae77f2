/*
 * Entry point for the Firebase push features. Most public methods log, return early (false for the
 * boolean ones) when EfunFirebaseMessagingService.hasToken is false, and otherwise build an entity
 * with its builder and hand it to a newly created implementation object. The three local-notice
 * methods skip the token check. The manager keeps no fields of its own; persisted values live in
 * EfunDatabase and in the implementation classes. efunLogin calls efunLogout itself when the
 * account differs from the previous one, so stale push registrations are cleared before the new
 * login is set up.
 */
package com.talnora.google;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.grouppush.EfunGroupEntity;
import com.talnora.google.grouppush.EfunGroupImpl;
import com.talnora.google.groupswitch.EfunGroupswitchEntity;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.guildpush.EfunGuildEntity;
import com.talnora.google.guildpush.EfunGuildImpl;
import com.talnora.google.init.EfunInitImpl;
import com.talnora.google.language.EfunLanguageEntity;
import com.talnora.google.language.EfunLanguageImpl;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.google.localpush.EfunLocalPushImpl;
import com.talnora.google.localpush.EfunLocalReceiver;
import com.talnora.google.userpush.EfunUserpushImpl;
import com.google.firebase.messaging.FirebaseMessaging;

public class EfunFirebaseManager {


    public EfunFirebaseManager() {

    }

    /**
     * Reads the google_app_id string resource to confirm that a Google services config is present;
     * when it is missing, the method logs an error and does nothing more.
     */
    public void onCreate(Context mContext, Bundle data) {
        Log.i("efun","firebase推送系统：onCreate");
        String keyID = EfunResourceUtil.findStringByName(mContext, "google_app_id");
        if (keyID == null) {
            Log.e("efun", "未配置google_service.json文件");
            return;
        }
        Log.i("efun", "当前google_service.json的client>client_info>mobilesdk_app_id值为:" + keyID);

        // Broadcasts the appstart action only when getAllowDeviceRestart is false, which happens
        // only for the meta-data mode "app".
        if (!getAllowDeviceRestart(mContext)) {
            //通知本地推送接收者应用已启动
            Intent intent = new Intent(mContext, EfunLocalReceiver.class);
            // The explicit receiver class together with the package limits delivery to this app's
            // EfunLocalReceiver.
            intent.setPackage(mContext.getPackageName());
            intent.setAction("android.intent.push.appstart");
            mContext.sendBroadcast(intent);
        }

    }

    public void onNewIntent(Context mContext, Intent intent) {

        Log.i("efun","firebase推送系统：onNewIntent");
    }

    /**
     * @param mContext
     */
    public void efunChangeLanguage(Context mContext,String userId) {

        Log.i("efun","firebase推送系统：efunChangeLanguage："+EfunFirebaseLanguageTools.efunLagFirebaseLanguage(mContext));

        EfunLanguageImpl languageImpl = new EfunLanguageImpl();
        // Builds the entity from the current EfunFirebaseLanguageTools language and the given user
        // id; changeLanguage does the rest, and no token check is made here.
        EfunLanguageEntity languageEntity = new EfunLanguageEntity.Builder()
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(mContext))
                .setUserId(userId)
                .build();
        languageImpl.changeLanguage(mContext, languageEntity);

    }

    /**
     * @param mContext
     * @param serverCode
     * @param gameRole
     */
    public void efunLoginRole(Context mContext, String userId, String serverCode, String gameRole) {

        Log.i("efun","firebase推送系统：efunLoginRole() ");


        // Without a token the whole role login is skipped, including the local push login below.
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }
        
        EfunLocalPushEntity localPushEntity = new EfunLocalPushEntity.BuilderDelayedPush("")
                .setUserId(userId)
                .setRoleId(gameRole)
                .setServerCode(serverCode)
                .build();
        // Local push login runs before the getPushToken check, so it still happens when hasToken
        // passes but the token string is empty.
        EfunLocalPushImpl localPushImpl = new EfunLocalPushImpl();
        localPushImpl.loginIn(mContext, localPushEntity);

        // The guild init runs only when getPushToken returns a non-empty value.
        if (TextUtils.isEmpty(EfunFirebaseMessagingService.getPushToken(mContext))) {
            return ;
        }
        
        EfunInitImpl initImpl = new EfunInitImpl();
        initImpl.initGuild(mContext, initImpl.createLoginRoleBean(mContext, userId, serverCode, gameRole));

    }

    /**
     * @param mContext
     * @param userid
     * @param store
     */
    public void efunLogin(Context mContext, String userid, String store) {
        Log.i("efun","firebase推送系统：efunLogin()  store:"+store);

        
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }


        // Runs while no topic name is stored under local_chach/local_key. It unsubscribes from the
        // local topic and saves that topic's name, so later logins skip this block as long as the
        // saved name is non-empty.
        String key = EfunDatabase.getSimpleString(mContext, "local_chach", "local_key");
        if (TextUtils.isEmpty(key)) {
            //第一次清空再保存
            String topicName = EfunFirebaseMessagingService.getLocalTopicName(mContext);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
            EfunDatabase.saveSimpleInfo(mContext, "local_chach", "local_key", topicName);

        }

        
        EfunGroupswitchImpl groupswitchImpl = new EfunGroupswitchImpl();
        // When isSameUser reports a different account, efunLogout resets the switch state and
        // calls loginOut on every push implementation before this login continues.
        if (!groupswitchImpl.isSameUser(mContext, userid)) {
            EfunLogUtil.logI("两次登陆账号不同");
            efunLogout(mContext);
        } else {
            EfunLogUtil.logI("两次登陆账号相同");
        }

        // The account-level init needs a non-empty push token; the steps above still ran even when
        // it is empty.
        if (TextUtils.isEmpty(EfunFirebaseMessagingService.getPushToken(mContext))) {
            return ;
        }
        EfunInitImpl initImpl = new EfunInitImpl();
        initImpl.initLogin(mContext, initImpl.createLoginBean(mContext, userid, store));


    }

    /**
     * @param mContext
     */
    public void efunLogout(Context mContext) {

        Log.i("efun","firebase推送系统：efunLogout");
        
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }
        
        // New implementation instances are created each time, and every loginOut call receives
        // null as its entity.
        EfunGroupswitchImpl groupswitchImpl = new EfunGroupswitchImpl();
        EfunGroupImpl groupPushImpl = new EfunGroupImpl();
        EfunGuildImpl guildPushImpl = new EfunGuildImpl();
        EfunUserpushImpl userpushImpl = new EfunUserpushImpl();
        EfunLocalPushImpl localPushImpl = new EfunLocalPushImpl();

        //退出重置状态
        groupswitchImpl.loginOut(mContext, null);

        //退出取消订阅
        groupPushImpl.loginOut(mContext, null);
        guildPushImpl.loginOut(mContext, null);
        userpushImpl.loginOut(mContext, null);
        localPushImpl.loginOut(mContext, null);

    }

    /**
     * @param mContext
     * @param userid
     * @param serverCode
     * @param gamerole
     * @return
     */
    public boolean efunGuildInit(Context mContext, String userid, String serverCode, String gamerole, String guildId) {

        Log.i("efun","firebase推送系统：efunGuildInit() ");

        // Returns false when there is no token, so a caller cannot tell "no token" apart from
        // "guild not initialised".
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return false;
        }
        
        EfunGuildEntity guildEntity = new EfunGuildEntity.Builder()
                .setUserId(userid)
                .setRoleId(gamerole)
                .setServerCode(serverCode)
                .setGuildId(guildId)
                .build();

        EfunGuildImpl guildImpl = new EfunGuildImpl();
        return guildImpl.hasInit(mContext, guildEntity);

    }

    /**
     * @param mContext
     * @param userid
     * @param serverCode
     * @param gamerole
     * @return
     */
    public boolean efunGuildGetState(Context mContext, String userid, String serverCode, String gamerole, String guildId) {

        Log.i("efun","firebase推送系统：efunGuildGetState() ");

        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return false;
        }

        // Same entity fields as efunGuildInit; the stored notice state is read by
        // getGuildNoticeState.
        EfunGuildEntity guildEntity = new EfunGuildEntity.Builder()
                .setUserId(userid)
                .setServerCode(serverCode)
                .setRoleId(gamerole)
                .setGuildId(guildId)
                .build();

        EfunGuildImpl guildImpl = new EfunGuildImpl();
        return guildImpl.getGuildNoticeState(mContext, guildEntity);

    }

    /**
     * @param mContext
     * @param userid
     * @param serverCode
     * @param gamerole
     * @param onoff
     */
    public void efunGuildResetState(Context mContext, String userid, String serverCode, String gamerole, String guildId, boolean onoff, boolean needSync, EfunFirebaseCallback realizeCallback) {

        Log.i("efun","firebase推送系统：efunGuildResetState() ");

        // With no token the method returns before building the entity, so realizeCallback is never
        // invoked.
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }
        
        // onoff becomes the guild state and realizeCallback travels inside the entity, while
        // needSync is passed separately to setGuildNoticeState.
        EfunGuildEntity guildEntity = new EfunGuildEntity.Builder()
                .setUserId(userid)
                .setServerCode(serverCode)
                .setRoleId(gamerole)
                .setGuildId(guildId)
                .setGuildState(onoff)
                .setCallback(realizeCallback)
                .build();

        EfunGuildImpl guildImpl = new EfunGuildImpl();
        guildImpl.setGuildNoticeState(mContext, guildEntity, needSync);

    }

    /**
     * @param mContext
     * @return
     */
    public boolean efunNoticeGetState(Context mContext) {

        Log.i("efun","firebase推送系统：efunNoticeGetState() ");

        // With no token this reports false, the same value as a switched-off notice state.
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return false;
        }

        EfunGroupswitchImpl switchImpl = new EfunGroupswitchImpl();
        return switchImpl.getNoticeState(mContext);

    }

    /**
     * @param mContext
     * @param userid
     * @param onoff
     */
    public void efunNoticeResetState(Context mContext, String userid, boolean onoff, EfunFirebaseCallback realizeCallback) {

        Log.i("efun","firebase推送系统：efunNoticeResetState() ");

        // As in efunGuildResetState, a missing token means realizeCallback is never called.
        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }
        
        EfunGroupswitchImpl switchImpl = new EfunGroupswitchImpl();
        EfunGroupswitchEntity switchEntity = new EfunGroupswitchEntity.Builder().setUserId(userid).setSwitchOnOrOff(onoff).setCallback(realizeCallback).build();
        switchImpl.setNoticeState(mContext, switchEntity);

    }
    
    /**
     * @param mContext
     * @param userId
     * @param serverCode
     * @param roleId
     * @param topicName
     */
    public void efunGroupJoin(Context mContext, String userId, String serverCode, String roleId, String topicName) {

        Log.i("efun","firebase推送系统：efunGroupJoin() topicName:"+topicName);

        if (!EfunFirebaseMessagingService.hasToken(mContext)){
            return;
        }

        // The language is attached at join time from the current EfunFirebaseLanguageTools value,
        // alongside the user, server, role and topic.
        EfunGroupEntity efunGroupEntity = new EfunGroupEntity.Builder()
                .setUserId(userId)
                .setServerCode(serverCode)
                .setRoleId(roleId)
                .setTopic(topicName)
                .setLanguage(EfunFirebaseLanguageTools.efunLagFirebaseLanguage(mContext))
                .build();
        EfunGroupImpl efunGroupImpl = new EfunGroupImpl();
        efunGroupImpl.joinGroup(mContext, efunGroupEntity);

    }

    /**
     * @param mContext
     * @param localPushEntity
     */
    public void efunLocalNoticeSendMessage(Context mContext, EfunLocalPushEntity localPushEntity) {

        Log.i("efun","firebase推送系统：efunLocalNoticeSendMessage() ");

        // Unlike the token-gated methods, local notices are scheduled whether or not a push token
        // exists.
        EfunLocalPushImpl localPushImpl = new EfunLocalPushImpl();
        localPushImpl.push(mContext, localPushEntity);

    }

    /**
     * @param mContext
     * @param localPushEntity
     */
    public boolean efunLocalNoticeCheckByKey(Context mContext, EfunLocalPushEntity localPushEntity) {

        Log.i("efun","firebase推送系统：efunLocalNoticeCheckByKey() ");

        EfunLocalPushImpl localPushImpl = new EfunLocalPushImpl();
        // Only the entity's key is used; a null localPushEntity throws NullPointerException here.
        return localPushImpl.hasKey(mContext, localPushEntity.getKey());

    }

    /**
     * @param mContext
     * @param localPushEntity
     */
    public void efunLocalNoticeRemoveByKey(Context mContext, EfunLocalPushEntity localPushEntity) {

        Log.i("efun","firebase推送系统：efunLocalNoticeRemoveByKey() ");

        EfunLocalPushImpl localPushImpl = new EfunLocalPushImpl();
        // Removes the notice by the entity's key, passing true through as destroyNoticeByKey's
        // third argument.
        localPushImpl.destroyNoticeByKey(mContext, localPushEntity.getKey(), true);


    }


    /**
     * Reads the efun_localpush_mode application meta-data: "app" gives false, and "device", any
     * other value or no value gives true.
     */
    public static boolean getAllowDeviceRestart(Context context) {
        try {

            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                // metaData is null when the manifest declares no meta-data; the resulting
                // NullPointerException is swallowed by the outer Throwable catch and the method
                // returns true.
                String mode = bundle.getString("efun_localpush_mode");

                if ("app".equals(mode)) {
                    return false;
                } else if ("device".equals(mode)) {
                    return true;
                } else {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e("efun", "error:" + e.getMessage());
            }

        } catch (Throwable e) {

        }
        // Reached after a NameNotFoundException or any other caught Throwable, so every failure
        // defaults to true.
        return true;
    }

}
