/*
 * Drives the SDK through one shared instance whose fields hold the state each call depends on.
 * sdkInit must succeed before login, and login must yield a session before pay. Init activates the
 * app and, when the cached channel definition needs refreshing, fetches and caches it. Login shows
 * the efun login screen, a lifecycle watcher reports a cancel, and the channel's login is
 * exchanged for a session of the SDK server. Pay creates an order on the pay server and starts the
 * DMM billing screen. Failures reach the listener with a negative code or the server's own code.
 */
package com.garvobex.jalnovel.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvobex.jalnovel.common.constants.RequestName;
import com.garvobex.jalnovel.common.entity.TrackInfoData;
import com.garvobex.jalnovel.common.sdkInterface.OkHttpCallBack;
import com.garvobex.jalnovel.common.utils.SdkContextUtil;
import com.garvobex.jalnovel.common.utils.DebugUtil;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.frame.activity.BrowserActivity;
import com.garvobex.jalnovel.frame.eneity.base.Args;
import com.garvobex.jalnovel.frame.eneity.base.CommonResult;
import com.garvobex.jalnovel.frame.eneity.base.DeviceProperties;
import com.garvobex.jalnovel.frame.eneity.base.DevicePropertiesSa;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefineReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.ChargeData;
import com.garvobex.jalnovel.frame.eneity.nettask.OrderInfo;
import com.garvobex.jalnovel.frame.eneity.nettask.OrderReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.OrderRespData;
import com.garvobex.jalnovel.frame.eneity.nettask.SessionReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.SessionRespData;
import com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.OneUserInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.jalnovel.frame.listener.OnSDKListener;
import com.garvobex.jalnovel.frame.sdkInterface.ISDKInterface;
import com.garvobex.jalnovel.frame.task.GetDataImpl;
import com.garvobex.jalnovel.frame.utils.ActivationController;
import com.garvobex.jalnovel.frame.utils.AppChannelInfoCacheUtil;
import com.garvobex.jalnovel.frame.utils.LoginTimeController;
import com.garvobex.jalnovel.manager.utils.PlatformUtil;
import com.garvobex.jalnovel.track.SaTrackManager;
import com.garvobex.jalnovel.track.constants.EventId;
import com.garvobex.jalnovel.track.constants.KeyParam;
import com.garvobex.jalnovel.track.constants.ValueParam;
import com.google.gson.Gson;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.dmm.EfunDmmProxy;
import com.talnora.dmm.bean.EfunDmmOrderBean;
import com.talnora.dmm.util.DmmBillingActivity;
import com.talnora.google.EfunFirebaseManager;
import com.talnora.os.jp.callback.EfunLoginListener;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.ui.EfunJpLoginActivity;
import com.talnora.service.login.entity.LoginResultEntity;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The platform SDK as the game sees it (JalnoVelWrap, MainActivity). Init fetches the channel
 * definition (and activates the app); login opens the efun channel's login screen and turns its
 * login into a session of the SDK server; pay creates the order on the pay server and hands it to
 * the channel's payment; role calls are reported as events to the data server. Every result goes
 * to the OnSDKListener of the latest sdkInit, code 0 for success.
 */
public class BtJalnoVelManager implements ISDKInterface {
    /**
     * Codes passed to the listener; 0 and -1 are also checkSdkInit's answers.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = -1;
    /** The login screen closed without a login (as ValueParam.LOGIN_RESULT_CANCEL). */
    public static final int CODE_LOGIN_CANCELLED = -2;
    /** Login asked for again too often (LoginTimeController). */
    public static final int CODE_LOGIN_LIMITED = -3;
    /**
     * Event ids sent through reportRole for role creation and level-up; entering the game uses
     * EventId.ENTER_GAME instead.
     */
    private static final String EVENT_CREATE_ROLE = "create_role";
    private static final String EVENT_UPGRADE_ROLE = "upgrade_role";
    /** The store the push server is told of: this app pays through DMM. */
    private static final String PUSH_STORE = "dmm";

    /**
     * Created when the class loads, so getInstance never returns null and all callers share the
     * state below.
     */
    private static final BtJalnoVelManager instance = new BtJalnoVelManager();

    /**
     * Used both to copy a payment into ChargeData and to turn roles and device properties into
     * JSON.
     */
    private final Gson gson = new Gson();
    /**
     * Told of the first init (onCreate), each channel login, each role entering the game and each
     * logout.
     */
    private final EfunFirebaseManager push = new EfunFirebaseManager();
    /** At most 5 logins within 60 seconds of an initialisation. */
    private LoginTimeController loginTimeController;
    /**
     * The game's current activity. It is null until set and after that activity is destroyed, in
     * which case context() falls back to the application.
     */
    private Activity activity;
    /**
     * Replaced by each sdkInit, so every later result, including the one for an init already
     * running, goes to the newest listener.
     */
    private OnSDKListener listener;
    /**
     * inited becomes true only through a successful initDone. initing is true while an init is in
     * flight, so a second sdkInit in that time waits for the first instead of starting another.
     */
    private boolean inited;
    private boolean initing;
    /** The login screen is open and has not given a login yet. */
    private boolean loginPending;
    /**
     * The SDK server's session of the latest login. It is null before a login and after logout or
     * destroy, and pay refuses to start without it.
     */
    private String sessionId;
    /**
     * The user of that session; getUserType and getCurrentUserId read it and give 0 and an empty
     * string while it is null.
     */
    private OneUserInfo user;
    /** The efun channel's account of the latest login (its pay and push server know it). */
    private String channelUserId;

    private BtJalnoVelManager() {
    }

    /** Usable before sdkInit (MainActivity.attachBaseContext comes first). */
    public static BtJalnoVelManager getInstance() {
        return instance;
    }

    /** Reached from MainActivity and again from the engine: once initialised it only reports again. */
    public static void sdkInit(SDKInitInfo sdkInitInfo, OnSDKListener onSDKListener) {
        // Delegates to the shared instance, so the static entry point and the interface method
        // behave the same.
        instance.sdkInited(sdkInitInfo, onSDKListener);
    }

    @Override
    public void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener onSDKListener) {
        // The listener and activity are updated before the state checks, so even a repeated call
        // redirects later results to the newest listener.
        listener = onSDKListener;
        setcurrentmCtx(sdkInitInfo.getmCtx());
        // The DMM proxy is given the current context on every call, not only on the first init.
        EfunDmmProxy.getInstance().init(context());
        // Already initialised: this only answers again, with no tracking and no network call.
        if (inited) {
            onSDKListener.onInit(CODE_OK, "init succeeded");
            return;
        }
        // An init is running, and its initDone will answer the listener just stored.
        if (initing) {
            return;
        }
        initing = true;
        // The login limit is created anew with each real initialisation. This happens before any
        // path that can set inited, so sdkLogin never meets a null controller.
        loginTimeController = new LoginTimeController(5, 60);
        push.onCreate(context(), null);
        track(EventId.INIT_START);
        // Activation is started without waiting for it, and the init result does not depend on it.
        ActivationController.getInstance().operateActivation();
        // A cached channel definition that needs no update lets init finish at once, without
        // reaching the server.
        if (!AppChannelInfoCacheUtil.isNeedToUpdateAppChannelInfo()) {
            initDone(CODE_OK, "init succeeded");
            return;
        }
        Context context = context();
        AppChannelDefineReqData req = new AppChannelDefineReqData();
        req.deviceProperties = DeviceProperties.getInstance(context);
        // btoneId and the channel id come from the manifest; the session and order requests send
        // the same values.
        req.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        req.platformIdSecond = ManifestUtil.getBtChannelId(context);
        GetDataImpl.getInstance(context).getAppChannelDefine(req, new OkHttpCallBack<AppChannelDefine>() {
            @Override
            public void onResponse(AppChannelDefine define) {
                // The definition is cached before success is reported, so the next init can skip
                // this request.
                AppChannelInfoCacheUtil.saveAppChanelInfoToSpCache(define);
                initDone(CODE_OK, "init succeeded");
            }

            @Override
            public void onFailure() {
                // This failure leaves inited false and initing cleared, so a later sdkInit starts
                // over from the beginning.
                initDone(CODE_FAILED, "the SDK server could not be reached");
            }
        });
    }

    private void initDone(int code, String msg) {
        // Clearing initing lets the next sdkInit start over after a failure, and only CODE_OK
        // marks the SDK ready.
        initing = false;
        inited = code == CODE_OK;
        track(inited ? EventId.INIT_SUCCEED : EventId.INIT_FAILED);
        // Guards against a null listener having been passed to sdkInit.
        if (listener != null) {
            listener.onInit(code, msg);
        }
    }

    @Override
    public int checkSdkInit() {
        return inited ? CODE_OK : CODE_FAILED;
    }

    @Override
    public void sdkLogin() {
        // Checked first, because loginTimeController exists only once an init has started.
        if (!inited) {
            loginDone(CODE_FAILED, "the SDK is not initialised");
            return;
        }
        // A refused login does not open the screen, track LOGIN_START or set loginPending.
        if (!loginTimeController.isCanLogin(System.currentTimeMillis())) {
            loginDone(CODE_LOGIN_LIMITED, "too many logins, try again later");
            return;
        }
        track(EventId.LOGIN_START);
        // The channel callback is replaced on every login, so only the newest login's result
        // reaches onChannelLogin.
        ProxyManager.getInstance().setLoginCallback(new EfunLoginListener() {
            @Override
            public void onSuccess(LoginResultEntity loginResult) {
                onChannelLogin(loginResult);
            }
        });
        // Set before the screen opens. The watcher can then tell a screen that closed without a
        // login (still pending) from one that produced a login (cleared by onChannelLogin).
        loginPending = true;
        Application app = (Application) context().getApplicationContext();
        // A new watcher is registered for each login, and it removes itself when the login screen
        // is destroyed.
        app.registerActivityLifecycleCallbacks(new LoginScreenWatcher(app));
        EfunJpLoginActivity.showLogin(context());
    }

    /** Reports a cancelled login when the login screen goes without giving one. */
    private class LoginScreenWatcher implements Application.ActivityLifecycleCallbacks {
        /**
         * Kept so this watcher can unregister from the same application it was registered on.
         */
        private final Application app;

        LoginScreenWatcher(Application app) {
            this.app = app;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The destruction of any other activity is ignored, and the watcher stays registered
            // until a login screen goes.
            if (!(activity instanceof EfunJpLoginActivity)) {
                return;
            }
            // Unregisters on the first destroyed login screen, whether or not a login arrived, so
            // watchers do not pile up.
            app.unregisterActivityLifecycleCallbacks(this);
            // Only a login that is still pending counts as cancelled, and clearing the flag first
            // makes sure the cancel is reported once.
            if (loginPending) {
                loginPending = false;
                track(EventId.LOGIN_FAILED, KeyParam.LOGIN_RESULT, ValueParam.LOGIN_RESULT_CANCEL);
                loginDone(CODE_LOGIN_CANCELLED, "login cancelled");
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** The channel's login becomes a session of the SDK server. */
    private void onChannelLogin(LoginResultEntity login) {
        // Cleared first, so that once the channel has answered, with success or failure, the
        // watcher reports no cancel when the screen closes.
        loginPending = false;
        // A null or failed channel login ends here with CODE_FAILED and the channel's message, or
        // no login when the result is null.
        if (login == null || !login.isSuccess()) {
            track(EventId.LOGIN_FAILED, KeyParam.LOGIN_RESULT, ValueParam.LOGIN_RESULT_FAILED);
            loginDone(CODE_FAILED, login == null ? "no login" : login.getMessage());
            return;
        }
        track(EventId.LOGIN_SUCCEED, KeyParam.LOGIN_RESULT, ValueParam.LOGIN_RESULT_SUCCESS);
        Context context = context();
        // Kept for the DMM order and the push server's role login; logout does not clear it.
        channelUserId = login.getUserId();
        push.efunLogin(context, channelUserId, PUSH_STORE);
        SessionReqData req = new SessionReqData();
        req.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        req.platformIdSecond = ManifestUtil.getBtChannelId(context);
        req.userId = login.getUserId();
        // The channel's sign is sent as the token, and the login type and timestamp travel
        // alongside it in extArgs.
        req.token = login.getSign();
        req.extArgs = new Args();
        req.extArgs.put("loginType", login.getLoginType());
        req.extArgs.put("timestamp", login.getTimestamp());
        req.deviceProperties = DeviceProperties.getInstance(context);
        GetDataImpl.getInstance(context).getSession(req, new OkHttpCallBack<Object>() {
            @Override
            public void onResponse(Object obj) {
                SessionRespData resp = (SessionRespData) obj;
                // An answer counts only with a success result and a non-empty sessionId, so a
                // success result without a session id still fails.
                if (resp == null || !isSuccess(resp.result) || TextUtils.isEmpty(resp.sessionId)) {
                    track(EventId.GET_SESSION_FAILED);
                    // Covers a refusal, a missing result and a missing session id, and reports the
                    // server's code when there is one.
                    loginDone(failureCode(resp == null ? null : resp.result), message(resp == null ? null : resp.result));
                    return;
                }
                track(EventId.GET_SESSION_SUCCEED);
                // sessionId and user are set only here, on a complete answer.
                sessionId = resp.sessionId;
                user = resp.oneUserInfo;
                LoginResultInfo info = new LoginResultInfo();
                info.btSessionId = sessionId;
                info.statusCode = CODE_OK;
                // The success info carries the session and the platform id, which loginDone's
                // failure info leaves unset.
                info.platformId = PlatformUtil.getPlatformId(context());
                info.desc = message(resp.result);
                if (listener != null) {
                    listener.onLogin(info, CODE_OK);
                }
            }

            @Override
            public void onFailure() {
                track(EventId.GET_SESSION_FAILED);
                loginDone(CODE_FAILED, "the SDK server could not be reached");
            }
        });
    }

    /**
     * Every login failure ends here. The info holds only the code and text, with no session id.
     */
    private void loginDone(int code, String desc) {
        LogUtil.d("login: " + code + " " + desc);
        LoginResultInfo info = new LoginResultInfo();
        info.statusCode = code;
        info.desc = desc;
        if (listener != null) {
            listener.onLogin(info, code);
        }
    }

    @Override
    public void sdkLogout() {
        // Only the session and user are dropped; channelUserId and the init state stay, so the
        // game can log in again without a new init.
        sessionId = null;
        user = null;
        push.efunLogout(context());
        if (listener != null) {
            listener.onLogout(CODE_OK, "logged out");
        }
    }

    @Override
    public void sdkExit() {
        // Answers OK straight away; nothing is checked or cleaned up here.
        if (listener != null) {
            listener.onExit(CODE_OK, "exit");
        }
    }

    @Override
    public void sdkDestroy() {
        // Returns the manager to its uninitialised state so the next sdkInit runs in full; the
        // listener and channelUserId are kept.
        inited = false;
        initing = false;
        sessionId = null;
        user = null;
        activity = null;
    }

    @Override
    public int getUserType() {
        return user == null ? 0 : user.userType;
    }

    @Override
    public String getCurrentUserId() {
        return user == null || user.userId == null ? "" : user.userId;
    }

    @Override
    public void sdkPay(SDKPaymentInfo payInfo) {
        // Without a role, the order carries no role name, level or server.
        sdkPay(payInfo, null);
    }

    /** Creates the order on the pay server, then pays it through the channel. */
    @Override
    public void sdkPay(final SDKPaymentInfo payInfo, GameRoleInfo roleInfo) {
        // Pay needs the session of a completed login, and sessionId is null before login and after
        // logout or destroy.
        if (sessionId == null) {
            payDone(CODE_FAILED, "not logged in");
            return;
        }
        track(EventId.PAYMENT_START);
        // SDKPaymentInfo and ChargeData share their field names.
        ChargeData charge = gson.fromJson(gson.toJson(payInfo), ChargeData.class);
        // User and session are set after the copy, so they overwrite whatever the copy gave those
        // fields.
        charge.userId = getCurrentUserId();
        charge.sessionId = sessionId;
        // Without roleInfo, serverId stays null, so the DMM order falls back to the payment's
        // zoneId for its server.
        if (roleInfo != null) {
            charge.roleName = roleInfo.getRoleName();
            charge.roleLevel = roleInfo.getRoleLevel();
            charge.serverId = roleInfo.getServerId();
            charge.serverName = roleInfo.getServerName();
        }
        Context context = context();
        OrderReqData req = new OrderReqData();
        req.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        req.chargeData = charge;
        req.deviceProperties = DeviceProperties.getInstance(context);
        GetDataImpl.getInstance(context).addOrder(req, new OkHttpCallBack<Object>() {
            @Override
            public void onResponse(Object obj) {
                OrderRespData resp = (OrderRespData) obj;
                // As with the session, an order needs a success result and an orderInfo, and
                // failureCode keeps a non-zero server code.
                if (resp == null || !isSuccess(resp.result) || resp.orderInfo == null) {
                    payDone(failureCode(resp == null ? null : resp.result), message(resp == null ? null : resp.result));
                } else {
                    // The activity field is read when the answer arrives, so the payment opens on
                    // whatever activity is current at that moment.
                    payThroughChannel(activity, resp.orderInfo, charge);
                }
            }

            @Override
            public void onFailure() {
                payDone(CODE_FAILED, "the pay server could not be reached");
            }
        });
    }

    /** The channel's (DMM) payment of the order: the platform's goods id (else the game's) for the role. */
    private void payThroughChannel(Activity activity, final OrderInfo order, ChargeData charge) {
        // The callback is set before the billing screen starts so its result is not lost; each
        // payment replaces the previous callback.
        EfunDmmProxy.getInstance().setEfunPayCallback(new EfunPayCallBack() {
            @Override
            public void onPaySuccess(Bundle bundle) {
                payDone(CODE_OK, "order " + order.orderId + " paid");
            }

            @Override
            public void onPayFailure(Bundle bundle) {
                payDone(CODE_FAILED, "order " + order.orderId + " not paid");
            }
        });
        // A null or empty platform goods id falls back to the game's: platformGoodsId "" with
        // goodsId "g1" sends "g1".
        String productId = TextUtils.isEmpty(charge.platformGoodsId) ? charge.goodsId : charge.platformGoodsId;
        // The server comes from the role when given, else from zoneId. The order id is the pay
        // server's orderId, not the game's outOrderNo.
        EfunDmmOrderBean bean = new EfunDmmOrderBean(channelUserId, charge.serverId == null ? charge.zoneId : charge.serverId,
                String.valueOf(charge.roleLevel), charge.roleId, productId, order.orderId);
        // When this falls back to the application context, start() adds FLAG_ACTIVITY_NEW_TASK.
        Context context = activity != null ? activity : context();
        start(context, new Intent(context, DmmBillingActivity.class).putExtra(DmmBillingActivity.DMM_BILLING_INFO, bean));
    }

    private void payDone(int code, String msg) {
        // Every end of a payment, whether refused before the order, by the server or by the
        // channel, is tracked and reported here.
        track(code == CODE_OK ? EventId.PAYMENT_SUCCESS_CALLBACK : EventId.PAYMENT_FAILED_CALLBACK);
        if (listener != null) {
            listener.onPay(code, msg);
        }
    }

    @Override
    public void createRole(GameRoleInfo role) {
        reportRole(EVENT_CREATE_ROLE, role);
    }

    @Override
    public void upgradRole(GameRoleInfo info) {
        reportRole(EVENT_UPGRADE_ROLE, info);
    }

    @Override
    public void enterGame(GameRoleInfo data) {
        reportRole(EventId.ENTER_GAME, data);
        // The push server gets the role's server and id under the channel account of the latest
        // login.
        push.efunLoginRole(context(), channelUserId, data.getServerId(), data.getRoleId());
    }

    /** The role's fields, with the user's id, as an event to the data server. */
    private void reportRole(String eventId, GameRoleInfo role) {
        // Any failure, such as a role that does not serialise to a JSON object, is only logged, so
        // reportRole never throws to the game.
        try {
            // Gson's field names for the role become the event's property keys.
            JSONObject properties = new JSONObject(gson.toJson(role));
            // An empty user id is sent when no one is logged in.
            properties.put(TrackInfoData.GAME_USER_ID, getCurrentUserId());
            SaTrackManager.sensorsTrack(eventId, properties, true);
        } catch (Exception e) {
            LogUtil.e("role not reported: " + e);
        }
    }

    @Override
    public void showUserCenter() {
        openPage(RequestName.SDK_USER_CENTER);
    }

    @Override
    public void showBBSpage() {
        openPage(RequestName.SDK_BBS);
    }

    /** A page of the SDK server in the SDK's browser, for the logged-in user. */
    private void openPage(String path) {
        Context context = context();
        Intent intent = BrowserActivity.getUrlIntent(context, DebugUtil.getInstance().getOneServerUrl(path));
        Bundle data = BrowserActivity.getUrlBundle(intent);
        // Without a login, the page gets an empty sessionId and userId rather than none.
        data.putString("sessionId", sessionId == null ? "" : sessionId);
        data.putString("userId", getCurrentUserId());
        start(context, intent);
    }

    @Override
    public void showWebBrowser(Activity activity, String url, boolean isUserBrowser) {
        // Uses the given activity, else the manager's context. The system browser gets a plain
        // VIEW intent, and the SDK's browser its own intent.
        Context context = activity != null ? activity : context();
        start(context, isUserBrowser ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)) : BrowserActivity.getUrlIntent(context, url));
    }

    private void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, which lets the application-context fallback work.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getDevJson() {
        return PlatformUtil.getDeviceJsonForDataTrack(context());
    }

    @Override
    public String getDeviceProperties() {
        return gson.toJson(new DevicePropertiesSa(context()));
    }

    @Override
    public void setcurrentmCtx(Activity context) {
        // A null activity is ignored, and the previous one is kept.
        if (context != null) {
            activity = context;
            SdkContextUtil.getInstance().setActivity(context);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Each resumed activity becomes the current one.
        setcurrentmCtx(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the current activity is dropped, so destroying an older one leaves the current one
        // in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public Context attachBaseContext(Context context) {
        return context;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The game's activity, else the application. */
    private Context context() {
        return activity != null ? activity : SdkContextUtil.getInstance().getApplicationContext();
    }

    private static boolean isSuccess(CommonResult result) {
        return result != null && result.isSuccess();
    }

    private static int failureCode(CommonResult result) {
        // Code 1003 gives 1003. A null result, or a failed answer whose code is 0, gives -1, so a
        // failure never reaches the game as success.
        return result != null && result.code != CODE_OK ? result.code : CODE_FAILED;
    }

    private static String message(CommonResult result) {
        // A missing result gets a fixed text; otherwise the server's msg is passed on, even if it
        // is null.
        return result == null ? "the server's answer could not be read" : result.msg;
    }

    private static void track(String eventId) {
        SaTrackManager.getInstance().saTrackEvent(eventId, true);
    }

    private static void track(String eventId, String key, String value) {
        // Sends one key and value as a single-entry map, with the same true flag as the plain
        // track.
        SaTrackManager.getInstance().saTrackEvent(eventId, Collections.singletonMap(key, value), true);
    }
}
