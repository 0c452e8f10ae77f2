package com.talnora.google.init;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.dmm.util.DomainHelper;
import com.talnora.google.EfunFirebaseMessagingService;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.base.EfunFirebaseLanguageTools;
import com.talnora.google.groupswitch.EfunGroupswitchImpl;
import com.talnora.google.guildpush.EfunGuildEntity;
import com.talnora.google.guildpush.EfunGuildImpl;
import com.talnora.google.userpush.EfunUserpushImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the device's push token with the push server for an account login and a role login,
 * and holds what the push modules share: the server call and the topic a module keeps.
 * The push server is part of the efun server (the efun login base URLs).
 */
public class EfunInitImpl {

    public Map<String, String> createLoginBean(Context context, String userId, String store) {
        Map<String, String> bean = params(context);
        bean.put("userId", userId);
        bean.put("store", store);
        return bean;
    }

    public Map<String, String> createLoginRoleBean(Context context, String userId, String serverCode, String role) {
        Map<String, String> bean = params(context);
        bean.put("userId", userId);
        bean.put("serverCode", serverCode);
        bean.put("roleId", role);
        return bean;
    }

    /** The account's own topic and, with the notice switch on, the language topic follow. */
    public void initLogin(final Context context, final Map<String, String> loginBean) {
        send(context, "push_login.shtml", loginBean, new EfunFirebaseCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    new EfunUserpushImpl().loginIn(context, loginBean.get("userId"));
                    EfunGroupswitchImpl switchImpl = new EfunGroupswitchImpl();
                    switchImpl.subscribeNotice(context, switchImpl.getNoticeState(context));
                }
            }
        });
    }

    /** Once the server knows the role, its guild notices can be set up. */
    public void initGuild(final Context context, final Map<String, String> roleBean) {
        send(context, "push_role.shtml", roleBean, new EfunFirebaseCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    new EfunGuildImpl().loginIn(context, new EfunGuildEntity.Builder().setUserId(roleBean.get("userId"))
                            .setServerCode(roleBean.get("serverCode")).setRoleId(roleBean.get("roleId")).build());
                }
            }
        });
    }

    /** What every push request carries: the token, the game's code and the language. */
    public static Map<String, String> params(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("token", EfunFirebaseMessagingService.getPushToken(context));
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("language", EfunFirebaseLanguageTools.efunLagFirebaseLanguage(context));
        return params;
    }

    /** Posts to the push server; the result (code 1000) comes on the main thread, if asked for. */
    public static void send(Context context, String path, Map<String, String> params, final EfunFirebaseCallback result) {
        EfunLogUtil.logUrl(DomainHelper.getLoginPreferredUrl(context) + path, params);
        new EfunHttpRequest.Builder()
                .url(DomainHelper.getLoginPreferredUrl(context), DomainHelper.getLoginSpareUrl(context), path)
                .params(params)
                .requestType(EfunHttpRequest.RequestType.post)
                .context(context)
                .callback(String.class, new EfunHttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        boolean ok;
                        try {
                            ok = "1000".equals(new JSONObject(body).optString("code"));
                        } catch (JSONException e) {
                            ok = false;
                        }
                        if (result != null) {
                            result.onResult(ok);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (result != null) {
                            result.onResult(false);
                        }
                    }
                })
                .build().execute();
    }

    /** Keeps a module's one topic (under db/"topic"): the old one is left, the new one ("": none) joined. */
    public static void keepTopic(Context context, String db, String topic) {
        String old = EfunDatabase.getSimpleString(context, db, "topic");
        if (!old.equals(topic)) {
            if (!TextUtils.isEmpty(old)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(old);
            }
            if (!TextUtils.isEmpty(topic)) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
            EfunDatabase.saveSimpleInfo(context, db, "topic", topic);
        }
    }

    /** A topic of this game: efun_<game code>_<name>. */
    public static String topic(Context context, String name) {
        return "efun_" + EfunResConfiguration.getGameCode(context) + "_" + name;
    }
}
