/*
 * Each login builds its own parameters and funnels into post. post adds the game code and sends
 * the request with both the preferred and the spare login URL. On a successful server answer it
 * stores the login type, third-party id, user id and sign, then reports success. thirdLogin first
 * signs in with LINE or a ThirdSignIn service, then passes the resulting id and token to
 * checkThirdPlatformHasBindEfun with create on. Failures at any stage, cancels and unknown types
 * included, reach the caller only through onFailed with a message.
 */
package com.talnora.os.jp.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.dmm.util.DomainHelper;
import com.talnora.line.EfunLineProxy;
import com.talnora.line.bean.EfunLineUserBean;
import com.talnora.line.callback.EfunLineLoginCallback;
import com.talnora.os.jp.callback.EfunThirdLoginCallback;
import com.talnora.service.login.entity.LoginResultEntity;
import com.talnora.signin.ThirdSignIn;

import java.util.HashMap;
import java.util.Map;

/**
 * The login calls of the login screens to the efun login server (base URLs from DomainHelper).
 * A login remembers its type in Efun.db ("login_type_key": mac, twitter, google, dmm or line, and
 * for the third-party ones "thirdLoginId"), which the login screen repeats on the next start, and
 * the account it logged in ("userId", "sign").
 */
public class RequestManager {
    /**
     * All four values written in post go into this one store.
     */
    private static final String DB = "Efun.db";

    /** Guest login with this device's id. */
    public static void macLogin(Context context, EfunThirdLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", EfunLocalUtil.getDeviceUuid(context));
        post(context, "mac_login.shtml", params, "mac", null, callback);
    }

    /** Logs in the account an inherit code was issued for; this device then belongs to it. */
    public static void inheritCodeLogin(Context context, String inheritCode, EfunThirdLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("inheritCode", inheritCode);
        params.put("mac", EfunLocalUtil.getDeviceUuid(context));
        // Stored as a mac login with no third-party id, the same as a guest login, so after a
        // successful inherit the account is remembered by this device rather than by the code.
        post(context, "inherit_login.shtml", params, "mac", null, callback);
    }

    /**
     * Logs in the efun account bound to that third-party id; with create, an id the server does not
     * know gets a new account.
     */
    public static void checkThirdPlatformHasBindEfun(Context context, String thirdId, String type, String partner,
                                                     String accessToken, boolean create, EfunThirdLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdId", thirdId);
        params.put("thirdPlate", type);
        params.put("partner", partner);
        params.put("accessToken", accessToken);
        // Sent as the text true or false.
        params.put("create", String.valueOf(create));
        // The service name becomes the stored login type, and thirdId is stored with it; the
        // device logins store null there instead.
        post(context, "third_login.shtml", params, type, thirdId, callback);
    }

    /** Signs in with that service (twitter, google, dmm, line), then logs in its efun account. */
    public static void thirdLogin(final Activity activity, final String type, final EfunThirdLoginCallback callback) {
        // The comparisons put the constant first, so a null type reaches the unknown-type failure
        // instead of throwing.
        if ("line".equals(type)) {
            String channelId = EfunResourceUtil.findStringByName(activity, "efunLineChannelId");
            EfunLineProxy.lineLogin(activity, channelId, new EfunLineLoginCallback() {
                @Override
                public void loginSuccess(EfunLineUserBean user) {
                    // Partner is always efun and create is true, so a LINE id the server does not
                    // know gets a new efun account instead of a failure.
                    checkThirdPlatformHasBindEfun(activity, user.getUserId(), type, "efun", user.getAccessToken(), true, callback);
                }

                @Override
                public void loginFailed(String msg) {
                    callback.onFailed(msg);
                }

                @Override
                public void loginCancel() {
                    // A cancel has no separate callback; it arrives as onFailed with this fixed
                    // message.
                    callback.onFailed("LINE Login Canceled by user");
                }
            });
        } else if ("twitter".equals(type) || "google".equals(type) || "dmm".equals(type)) {
            ThirdSignIn.signIn(activity, type, new ThirdSignIn.Callback() {
                @Override
                public void onSuccess(String userId, String accessToken) {
                    // Same rule as LINE: the efun partner with create on.
                    checkThirdPlatformHasBindEfun(activity, userId, type, "efun", accessToken, true, callback);
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }

                @Override
                public void onCancel() {
                    // The message names the service, for example "google Login Canceled by user".
                    callback.onFailed(type + " Login Canceled by user");
                }
            });
        } else {
            // Any other type, null included, fails at once with no sign-in and no request.
            callback.onFailed("unknown login type: " + type);
        }
    }

    private static void post(final Context context, String path, Map<String, String> params, final String loginType,
                             final String thirdId, final EfunThirdLoginCallback callback) {
        // Added here, so every login endpoint carries the game code without each caller setting
        // it; it also replaces any gameCode a caller put in.
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        EfunLogUtil.logUrl(DomainHelper.getLoginPreferredUrl(context) + path, params);
        // Both login URLs go to the request with the same path, and the answer is typed as
        // LoginResultEntity.
        new EfunHttpRequest.Builder()
                .url(DomainHelper.getLoginPreferredUrl(context), DomainHelper.getLoginSpareUrl(context), path)
                .params(params)
                .requestType(EfunHttpRequest.RequestType.post)
                .postJson(false)
                .context(context)
                .callback(LoginResultEntity.class, new EfunHttpRequestCallback<LoginResultEntity>() {
                    @Override
                    public void onSuccess(LoginResultEntity result) {
                        // A delivered answer is not yet a login. A null result, or one whose
                        // isSuccess is false, goes to onFailed with the server's message, or with
                        // "login failed" when it has none, and nothing is stored.
                        if (result == null || !result.isSuccess()) {
                            callback.onFailed(result == null || TextUtils.isEmpty(result.getMessage())
                                    ? "login failed" : result.getMessage());
                            return;
                        }
                        // Written only after a successful answer, so a failed attempt keeps the
                        // previous login. thirdLoginId is written on every login, null for the
                        // device logins.
                        EfunDatabase.saveSimpleInfo(context, DB, "login_type_key", loginType);
                        EfunDatabase.saveSimpleInfo(context, DB, "thirdLoginId", thirdId);
                        EfunDatabase.saveSimpleInfo(context, DB, "userId", result.getUserId());
                        EfunDatabase.saveSimpleInfo(context, DB, "sign", result.getSign());
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Request failures pass their message through unchanged and store nothing.
                        callback.onFailed(msg);
                    }
                })
                .build()
                .execute();
    }
}
