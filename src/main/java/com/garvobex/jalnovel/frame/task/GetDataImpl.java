package com.garvobex.jalnovel.frame.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garvobex.jalnovel.common.constants.RequestName;
import com.garvobex.jalnovel.common.sdkInterface.OkHttpCallBack;
import com.garvobex.jalnovel.common.utils.DebugUtil;
import com.garvobex.jalnovel.common.utils.OkHttpUtil;
import com.garvobex.jalnovel.frame.eneity.base.CommonResult;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefineReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.jalnovel.frame.eneity.nettask.OrderReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.OrderRespData;
import com.garvobex.jalnovel.frame.eneity.nettask.SessionReqData;
import com.garvobex.jalnovel.frame.eneity.nettask.SessionRespData;

/**
 * The SDK's requests to its servers: JSON in the encoded payload format (OkHttpUtil.postJsonDataAsyn)
 * to the URLs DebugUtil builds. The callback gets the parsed answer; a failed request, an answer
 * that cannot be read or a refusal by the server (result code not 0) is onFailure, except for the
 * session and the order, whose refusals the callers report with the server's code.
 */
public class GetDataImpl {
    @SuppressLint("StaticFieldLeak")
    private static GetDataImpl instance;
    private final Context context;

    private GetDataImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl(context);
        }
        return instance;
    }

    /** Activation of this app and channel, /common/acitivation. */
    public void operateActivation(AppChannelDefine info, final OkHttpCallBack callBack) {
        post(DebugUtil.getInstance().getOneServerUrl(RequestName.APP_ACTIVATION), info, CommonResult.class, new OkHttpCallBack<Object>() {
            @Override
            public void onResponse(Object obj) {
                if (obj != null && ((CommonResult) obj).isSuccess()) {
                    callBack.onResponse(obj);
                } else {
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        });
    }

    /** The channel definition, /common/getAppChannelDefine. */
    public void getAppChannelDefine(AppChannelDefineReqData req, final OkHttpCallBack<AppChannelDefine> callBack) {
        post(DebugUtil.getInstance().getOneServerUrl(RequestName.GET_APP_CHANNEL_DEFINE), req, AppChannelDefineRespData.class, new OkHttpCallBack<Object>() {
            @Override
            public void onResponse(Object obj) {
                AppChannelDefineRespData resp = (AppChannelDefineRespData) obj;
                if (resp != null && resp.getCommonResult() != null && resp.getCommonResult().isSuccess()
                        && resp.getAppChannelDefine() != null) {
                    callBack.onResponse(resp.getAppChannelDefine());
                } else {
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        });
    }

    /** A session for the channel's login, /login/getSession. */
    public void getSession(SessionReqData req, OkHttpCallBack<Object> callBack) {
        post(DebugUtil.getInstance().getOneServerUrl(RequestName.GET_SESSION), req, SessionRespData.class, callBack);
    }

    /** A new order, /pay/addOrder on the pay server. */
    public void addOrder(OrderReqData req, OkHttpCallBack<Object> callBack) {
        post(DebugUtil.getInstance().getYdPayUrl(RequestName.PAY_ADD_ORDER), req, OrderRespData.class, callBack);
    }

    private void post(String url, Object data, Class resultClass, OkHttpCallBack<Object> callBack) {
        OkHttpUtil http = OkHttpUtil.getInstance(context);
        http.postJsonDataAsyn(url, http.toJson(data), callBack, resultClass);
    }
}
