/*
 * Gathers the efun channel's extra features behind one shared instance, and each call works on the
 * current activity or else the application. The account calls (bind, inherit code and unbind) go
 * through post. post adds the game code and the userId and sign stored in Efun.db, then turns the
 * login server's answer into either a JSON object (code 1000) or an error text. The OBB download
 * posts a start event to the SDK's event bus, and ObbResult then waits for the finished progress
 * event to answer the listener.
 */
package com.garvobex.jalnovel.manager.efun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belravel.sdk.obblib.DownloadListener;
import com.belravel.sdk.obblib.ObbManager;
import com.belravel.sdk.obblib.ObbMetaData;
import com.garvobex.jalnovel.common.ui.BtAlertDialog;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.SharedPreferencesUtil;
import com.garvobex.jalnovel.common.utils.ToastUtil;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;
import com.garvobex.seasdk.btcore.common.util.ContextUtil;
import com.garvobex.seasdk.btcore.common.util.Utils;
import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.dmm.util.DomainHelper;
import com.talnora.google.EfunFirebaseManager;
import com.talnora.interfaces.feature.appcomment.EfunAppCommentFactory;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.os.jp.utils.UiHelper;
import com.talnora.sdk.entrance.entity.EfunEntity;
import com.talnora.signin.ThirdSignIn;
import com.talnora.track.EventTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The efun channel's extras for the engine: its screens, event tracking, binding the current
 * account to a third-party account and unbinding it, the login type and the inherit code of the
 * current account (the login the efun screens stored in Efun.db), the store's review prompt, and
 * the OBB file's size and download.
 */
public class EfunSdkManager {
    /** showUi types. */
    public static final int UI_LOGIN = 1;
    public static final int UI_CUSTOMER_SERVICE = 2;

    /**
     * The store the efun login screens write to: userId, sign and login_type_key are read from it,
     * and unbinding removes keys from it.
     */
    private static final String DB = "Efun.db";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final EfunSdkManager INSTANCE = new EfunSdkManager();

    public static EfunSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * The current activity is preferred so screens and dialogs open from it; the application is
     * used when no activity is current.
     */
    private static Context context() {
        Activity activity = ContextUtil.getCurrentActivity();
        return activity != null ? activity : ContextUtil.getApplicationContext();
    }

    /** Opens the login screen (1) or the customer-service page at efunCsUrl (2). */
    public void showUi(int type) {
        Context context = context();
        if (type == UI_LOGIN) {
            EfunJpLoginActivity.showLogin(context);
        } else if (type == UI_CUSTOMER_SERVICE) {
            EfunJpLoginActivity.showCustomService(context, EfunResourceUtil.findStringByName(context, "efunCsUrl"));
        } else {
            // An unknown type only logs: nothing opens and no error reaches the caller.
            LogUtil.e("showUi: no screen of type " + type);
        }
    }

    public void trackEvent(String eventName, String eventToken, Map<String, Object> params) {
        // Passed straight to efun's tracker with the current context.
        EventTracker.trackEvent(context(), eventName, eventToken, params);
    }

    /**
     * Asks which third-party account to bind (the login types in their order), signs in there and
     * binds that account to the current one on the login server.
     */
    public void bind(final BindListener listener) {
        final Activity activity = ContextUtil.getCurrentActivity();
        // The login types supply both the dialog items and, by index, the type chosen: picking
        // item 1 signs in with types[1].
        final String[] types = UiHelper.getRemoteLoginType(activity);
        new AlertDialog.Builder(activity)
                .setTitle(EfunResourceUtil.findStringByName(activity, "efun_bind_title"))
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signInAndBind(activity, types[which], listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only a real cancel (back or a touch outside) reaches here; picking an
                        // item dismisses the dialog without cancelling it, so a pick does not also
                        // report a failure.
                        listener.onFailed(message("bind canceled"));
                    }
                })
                .show();
    }

    private void signInAndBind(Activity activity, final String type, final BindListener listener) {
        // Every sign-in outcome ends at the listener, and a sign-in failure or cancel becomes
        // onFailed with a message bundle.
        ThirdSignIn.signIn(activity, type, new ThirdSignIn.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                Map<String, String> params = new HashMap<>();
                params.put("thirdPlate", type);
                params.put("thirdId", userId);
                params.put("accessToken", accessToken);
                // post adds the game code and the current account's userId and sign, so the
                // third-party account is bound to that account.
                post("bind_third.shtml", params, new Answer() {
                    @Override
                    void onAnswer(JSONObject ok, String error) {
                        if (ok == null) {
                            listener.onFailed(message(error));
                            return;
                        }
                        Bundle bound = new Bundle();
                        // The ids reported come from the server's answer, not from the sign-in.
                        bound.putString("thirdPlate", ok.optString("thirdPlate"));
                        bound.putString("thirdId", ok.optString("thirdId"));
                        listener.onSuccess(bound);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(message(msg));
            }

            @Override
            public void onCancel() {
                listener.onFailed(message(type + " sign-in canceled"));
            }
        });
    }

    /** Applies the language (a tag such as "ja" or "en_US") to the app; false for no language. */
    public boolean setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        // Underscores become hyphens because forLanguageTag reads BCP 47 tags: "en_US" becomes
        // "en-US", with language en and country US.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        // A tag that does not parse gives an empty language, so nothing is changed and false is
        // returned.
        if (TextUtils.isEmpty(locale.getLanguage())) {
            return false;
        }
        Locale.setDefault(locale);
        Resources resources = ContextUtil.getApplicationContext().getResources();
        // The application's configuration is copied, given the locale and applied back, so later
        // resource lookups use the new language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // A new Firebase manager tells the push server of the change for the stored userId.
        new EfunFirebaseManager().efunChangeLanguage(context(), EfunDatabase.getSimpleString(context(), DB, "userId"));
        return true;
    }

    /** How the current account logged in: mac (guest), twitter, google, dmm or line; "" before any login. */
    public String getLoginType() {
        return EfunDatabase.getSimpleString(context(), DB, "login_type_key");
    }

    /** Asks the login server for an inherit code of the current account and shows it. */
    public void getInheritCode() {
        // Sends no parameters of its own; post supplies the account as userId and sign.
        post("inherit_code.shtml", new HashMap<String, String>(), new Answer() {
            @Override
            void onAnswer(JSONObject ok, String error) {
                if (ok == null) {
                    // Any failure, including a server refusal, only shows the reason as a short
                    // toast.
                    ToastUtil.showMessageForShort(error);
                    return;
                }
                Activity activity = ContextUtil.getCurrentActivity();
                // The answer's inheritCode is formatted into the efun_inherit_code_msg text and
                // shown with an OK label.
                BtAlertDialog.showDialog(activity, EfunResourceUtil.findStringByName(activity, "efun_inherit_code_title"),
                        activity.getString(BTResourceUtil.findStringIdByName("efun_inherit_code_msg"), ok.optString("inheritCode")),
                        activity.getString(android.R.string.ok), null, null, null, true, false, null);
            }
        });
    }

    /**
     * Unbinds the current account from this device and its third-party accounts on the login
     * server and forgets the stored login; the server's answer is shown.
     */
    public void unbindAccount() {
        Map<String, String> params = new HashMap<>();
        // The device is identified by efun's device UUID, sent as mac.
        params.put("mac", EfunLocalUtil.getDeviceUuid(context()));
        post("unbind_account.shtml", params, new Answer() {
            @Override
            void onAnswer(JSONObject ok, String error) {
                if (ok == null) {
                    ToastUtil.showMessageForShort(error);
                    return;
                }
                // The four keys of the stored login are removed from DB only after the server
                // accepted; on a refusal they stay.
                for (String key : new String[]{"login_type_key", "thirdLoginId", "userId", "sign"}) {
                    SharedPreferencesUtil.remove(context(), DB, key);
                }
                // A success is also shown as a toast with the server's message.
                ToastUtil.showMessageForShort(ok.optString("message"));
            }
        });
    }

    public void rateUs(Activity activity, String key, String value) {
        // One entity is used both to choose the comment implementation and to run it.
        EfunEntity entity = new EfunEntity(key, value);
        EfunAppCommentFactory.getInstance().create(activity, entity).appComment(activity, entity);
    }

    /** Bytes of the OBB file (btObbSize) still to fetch: 0 once it is here and unpacked. */
    public long getObbDownloadSize() {
        long size = BTResourceUtil.getApplicationLongMetaData("btObbSize");
        // A missing or non-positive btObbSize means there is no OBB to fetch, so the result is 0.
        if (size <= 0) {
            return 0;
        }
        Context context = context();
        String name = Utils.getExpansionAPKFileName(context, true, ObbMetaData.getVersion());
        // Counts as present only when the flag saved under that file name is true (false when
        // absent) and the file exists with the expected size. With btObbSize 500 and either check
        // failing, the result is 500.
        boolean here = BtFileUtil.readBooleanConfigFromFile(context, name, false)
                && Utils.doesFileExist(context, name, size, false);
        return here ? 0 : size;
    }

    /** Fetches, checks and unpacks the OBB file as the launch gate does; the listener hears the end. */
    public void downloadObb(DownloadListener listener) {
        long size = getObbDownloadSize();
        // With nothing to fetch, success is reported at once, with no events and no current
        // activity needed.
        if (size == 0) {
            listener.onSuccess();
            return;
        }
        Activity activity = ContextUtil.getCurrentActivity();
        ObbManager.getInstance();
        // The subscriber is registered before the start event is posted, so the end of the
        // handling is not missed.
        SdkEventManager.register(new ObbResult(listener));
        Map<String, Object> data = new ArrayMap<>();
        // The launch intent and the size go with the start event.
        data.put("launchIntent", activity.getIntent());
        data.put("obbSize", size);
        SdkEventManager.postEvent(new ObbEvent.Builder()
                .context(activity)
                .data(data)
                .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START)
                .build());
    }

    /** Maps the OBB handling's end onto the listener: finished is success, finished with exit (unpacking failed) a failure. */
    public static class ObbResult {
        private final DownloadListener listener;

        ObbResult(DownloadListener listener) {
            this.listener = listener;
        }

        /**
         * Runs on the main thread and ignores every event except a progress update marked
         * finished.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onObbEvent(ObbEvent event) {
            if (event.getObbEventType() != ObbEvent.ObbEventType.OBB_PROGRESSUPDATE
                    || !Boolean.TRUE.equals(event.getData().get("finished"))) {
                return;
            }
            // Unregistered on the first finished event, so the listener hears one outcome per
            // download.
            SdkEventManager.unregister(this);
            // exitApp true gives onFail; any other finished event gives onSuccess.
            if (Boolean.TRUE.equals(event.getData().get("exitApp"))) {
                listener.onFail();
            } else {
                listener.onSuccess();
            }
        }
    }

    /**
     * Wraps a text under "message", the key BindListener's failure bundle uses.
     */
    private static Bundle message(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        return bundle;
    }

    /**
     * Answers once per post: either the accepted JSON with a null error, or null with the reason.
     */
    private abstract static class Answer {
        /** The answer when the server accepted (code 1000), else null and the reason. */
        abstract void onAnswer(JSONObject ok, String error);
    }

    /** A call for the current account (userId and sign of the stored login) to the login server. */
    private static void post(String path, Map<String, String> params, final Answer answer) {
        Context context = context();
        // The caller's map is filled in place, and any gameCode, userId or sign already in it is
        // overwritten.
        params.put("gameCode", EfunResConfiguration.getGameCode(context));
        params.put("userId", EfunDatabase.getSimpleString(context, DB, "userId"));
        params.put("sign", EfunDatabase.getSimpleString(context, DB, "sign"));
        // The preferred and the spare login-server URLs are both passed, with the path.
        new EfunHttpRequest.Builder()
                .url(DomainHelper.getLoginPreferredUrl(context), DomainHelper.getLoginSpareUrl(context), path)
                .params(params)
                .requestType(EfunHttpRequest.RequestType.post)
                .context(context)
                .callback(String.class, new EfunHttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject json = new JSONObject(body);
                            // optString turns the code into text, so both "1000" and the number
                            // 1000 count as accepted; any other code passes the server's message
                            // on as the error.
                            if ("1000".equals(json.optString("code"))) {
                                answer.onAnswer(json, null);
                            } else {
                                answer.onAnswer(null, json.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is reported with the body itself in the
                            // error.
                            answer.onAnswer(null, "unreadable answer: " + body);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failed request passes its own message on as the error.
                        answer.onAnswer(null, msg);
                    }
                })
                .build()
                .execute();
    }
}
