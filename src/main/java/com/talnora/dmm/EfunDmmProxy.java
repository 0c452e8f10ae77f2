/*
 * Wraps the DMM in-app billing helper as one shared instance and drives a payment through three
 * stages: pay asks the pay server to create an order, dmmPay runs the DMM purchase and consumes
 * it, and sendStone reports the purchase back to the pay server. init must run first, because
 * checkDmmOrder and dmmPay call mHelper directly, and onDestroy sets it back to null. The outcomes
 * of a payment reach the caller's EfunPayCallBack as onPaySuccess or onPayFailure with an empty
 * Bundle. Separately, checkDmmOrder hands leftover purchases to QueryInventoryFinishedListenerImpl
 * for consumption.
 */
package com.talnora.dmm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.callback.EfunHttpRequestCallback;
import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.http.EfunHttpRequest;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.dmm.callback.CheckPayCallback;
import com.talnora.dmm.callback.QueryInventoryFinishedListenerImpl;
import com.talnora.dmm.util.DmmBillingActivity;
import com.talnora.dmm.util.DomainHelper;
import com.talnora.dmm.util.IabHelper;
import com.talnora.dmm.util.IabResult;
import com.talnora.dmm.util.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunDmmProxy {


    /**
     * Request code handed to launchPurchaseFlow for the purchase flow it starts.
     */
    public static final int DMM_PAY_REQUEST_CODE = 1001;

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static EfunDmmProxy efunDmmProxy = null;


    /**
     * Set by init and cleared by onDestroy or by a failed setup; null means the billing service
     * has to be set up again.
     */
    private IabHelper mHelper;
    private String mDmmGamesId;
    private EfunPayCallBack mEfunPayCallback;

    /**
     * The second null check inside the lock stops a thread that waited on the lock from replacing
     * an instance the thread ahead of it just created.
     */
    public static EfunDmmProxy getInstance() {
        if (efunDmmProxy == null) {
            synchronized (EfunDmmProxy.class) {
                if (efunDmmProxy == null) {
                    efunDmmProxy = new EfunDmmProxy();
                }
            }
        }
        return efunDmmProxy;
    }

    /**
     * Repeat calls return at once while a helper exists; a failed setup drops its helper, so the
     * next call sets up again. mDmmGamesId is filled only when setup later succeeds, so getDmmId
     * can still return "" right after init.
     */
    public synchronized void init(final Context context) {
        if (mHelper != null) {
            EfunLogUtil.logD("已经初始化过DmmSDK");
            EfunLogUtil.logD("当前登陆的dmmId = " + mDmmGamesId);
            return;
        }
        mHelper = new IabHelper(context);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult iabResult) {
                if (!iabResult.isSuccess()) {
                    EfunLogUtil.logD("DMM支付Service初始化失败 " + iabResult.toString());
                    onDestroy();
                } else {
                    // Reached when setup succeeded but onDestroy ran before this callback; because
                    // mHelper is null, the recursive init passes its guard and starts a new setup.
                    if (mHelper == null) {
                        EfunLogUtil.logD("Service已经被dispose了，请重新初始化一遍");
                        init(context);
                        return;
                    }
                    mDmmGamesId = mHelper.getDmmGamesId();
                    EfunLogUtil.logD("当前登陆的dmmId = " + mDmmGamesId);
                }
            }
        });
    }

    public String getDmmId() {
        // Null and empty both give "", so callers never receive null; before the first successful
        // setup the result is "".
        if (TextUtils.isEmpty(mDmmGamesId)) {
            EfunLogUtil.logD("当前DmmId为空，检查是否已经初始化过DmmSDK");
            return "";
        }
        return mDmmGamesId;
    }

    /**
     * Requires init to have created mHelper. While a helper operation is still in progress, the
     * call returns without calling checkPayCallback, so the caller gets no checkResult for that
     * attempt.
     */
    public synchronized void checkDmmOrder(Context context, CheckPayCallback checkPayCallback) {
        if (mHelper.isAsyncInProgress()) {
            EfunLogUtil.logD("已经启动了查询流程");
            return;
        } else {
            mHelper.queryInventoryAsync(new QueryInventoryFinishedListenerImpl(context, mHelper, checkPayCallback));
        }
    }

    /**
     * The activity must be a DmmBillingActivity, because its dialog shows the progress indicator;
     * any other Activity makes the cast throw ClassCastException. The order is created on the pay
     * server first. Only response code "0000" moves on to dmmPay with the server's efunOrderId;
     * any other code, unparsable JSON or a request failure calls onPayFailure.
     */
    public synchronized void pay(final Activity activity, final String userId, final String serverCode, final String efunLevel,
                                 final String creditId, final String productId, final String remark, final EfunPayCallBack payCallBack) {

        ((DmmBillingActivity) activity).getDialog().showProgressDialog();
        // Order request fields: flag, payType, payFrom and currency are fixed, and the rest come
        // from the arguments and the resource configuration.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("gameCode", EfunResConfiguration.getGameCode(activity));
        map.put("serverCode", serverCode);
        map.put("efunLevel", efunLevel);
        map.put("creditId", creditId);
        map.put("flag", "dmm");
        map.put("productId", productId);
        map.put("payType", "SDK");
        map.put("payFrom", "efun");
        map.put("currency", "USD");
        map.put("remark", remark);
        // Built only for logging; the request itself gets the preferred domain, the spare domain
        // and the path separately.
        String url = DomainHelper.getEfunPayPreferredUrl(activity) + "dynamicPay_checkout.shtml";
        EfunLogUtil.logUrl(url, map);
        new EfunHttpRequest.Builder().url(DomainHelper.getEfunPayPreferredUrl(activity), DomainHelper.getEfunPaySpareUrl(activity), "dynamicPay_checkout.shtml")
                .params(map)
                .requestType(EfunHttpRequest.RequestType.post)
                .postJson(false)
                .encrypt(true)
                .context(activity)
                .callback(String.class, new EfunHttpRequestCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        EfunLogUtil.logD(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if ("0000".equals(code)) {
                                String efunOrderId = jsonObject.optString("efunOrderId");
                                dmmPay(activity, productId, efunOrderId, payCallBack);
                            } else {
                                EfunLogUtil.logD("创单失败");
                                payCallBack.onPayFailure(new Bundle());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payCallBack.onPayFailure(new Bundle());
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        EfunLogUtil.logD("创单异常 result = " + result);
                        payCallBack.onPayFailure(new Bundle());
                    }
                }).build().execute();
    }

    /**
     * Requires mHelper from init. The steps run in strict order (purchase, then consume, then
     * sendStone), and each step starts only from the previous step's success callback, so a
     * failure at any step ends the chain with onPayFailure.
     */
    private void dmmPay(final Activity activity, final String productId, final String efunOrderId, final EfunPayCallBack payCallBack) {
        ((DmmBillingActivity) activity).getDialog().dismissProgressDialog();
        // An empty productId fails before any DMM call is made; the progress dialog has already
        // been dismissed above.
        if (TextUtils.isEmpty(productId)) {
            EfunLogUtil.logD("商品项ID为空，请检查参数是否正确");
            payCallBack.onPayFailure(new Bundle());
            return;
        }

        try {
            EfunLogUtil.logD("启动支付流程");
            mHelper.launchPurchaseFlow(activity, productId, DMM_PAY_REQUEST_CODE,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
                            // A failed purchase ends here, before any consume or pay server call.
                            if (iabResult.isFailure()) {
                                EfunLogUtil.logD("DMM支付业务失败 " + iabResult.getMessage());
                                payCallBack.onPayFailure(new Bundle());
                                return;
                            }

                            // The purchase is consumed before the pay server is told about it; the
                            // server call starts only after consumption succeeds.
                            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult iabResult) {
                                    if (iabResult.isFailure()) {
                                        EfunLogUtil.logD("商品消费失败：" + iabResult.getMessage() + "商品信息：" + purchase.toString());
                                        payCallBack.onPayFailure(new Bundle());
                                        return;
                                    }
                                    EfunLogUtil.logD("商品消费完成，调用发币 " + purchase.toString());
                                    ((DmmBillingActivity) activity).getDialog().showProgressDialog();
                                    sendStone(activity, efunOrderId, purchase, new EfunHttpRequestCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String code = jsonObject.optString("code");
                                                // Only code "1000" from the server counts as
                                                // delivered; any other code reports failure without
                                                // a retry.
                                                if ("1000".equals(code)) {
                                                    EfunLogUtil.logD("发币成功 " + purchase.toString());
                                                    payCallBack.onPaySuccess(new Bundle());
                                                } else {
                                                    EfunLogUtil.logD("发币失败 " + purchase.toString());
                                                    payCallBack.onPayFailure(new Bundle());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                payCallBack.onPayFailure(new Bundle());
                                            }
                                        }

                                        @Override
                                        public void onFailed(String s) {
                                            // A retry follows only when the request itself fails
                                            // (onFailed), and there is only one. The second
                                            // attempt sends the same efunOrderId and purchase, and
                                            // if it fails too, onPayFailure is called.
                                            EfunLogUtil.logD("回调发币接口失败 result = " + s);
                                            EfunLogUtil.logD("进行第二次发币接口调用重试");
                                            sendStone(activity, efunOrderId, purchase, new EfunHttpRequestCallback<String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String code = jsonObject.optString("code");
                                                        if ("1000".equals(code)) {
                                                            EfunLogUtil.logD("发币成功 " + purchase.toString());
                                                            payCallBack.onPaySuccess(new Bundle());
                                                        } else {
                                                            EfunLogUtil.logD("发币失败 " + purchase.toString());
                                                            payCallBack.onPayFailure(new Bundle());
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        payCallBack.onPayFailure(new Bundle());
                                                    }
                                                }

                                                @Override
                                                public void onFailed(String result) {
                                                    EfunLogUtil.logD("回调发币接口失败 result = " + result);
                                                    payCallBack.onPayFailure(new Bundle());
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
        } catch (IllegalStateException e) {
            // An IllegalStateException thrown by launchPurchaseFlow ends the payment with
            // onPayFailure instead of propagating to the caller.
            EfunLogUtil.logD("重复创单");
            payCallBack.onPayFailure(new Bundle());
        }
    }

    /**
     * Posts efunOrderId together with the DMM order id, payment token and sandbox flag to
     * dmm_callback.shtml, and passes the response to callback unchanged, so each caller decides
     * success from the returned code.
     */
    private void sendStone(Context context, String efunOrderId, Purchase purchase, EfunHttpRequestCallback<String> callback) {
        // Sandbox mode is on only when the string resource efunDmmSandboxModel is exactly "true";
        // an unset, empty or any other value gives false.
        boolean isSandBox = (!TextUtils.isEmpty(EfunResourceUtil.findStringByName(context, "efunDmmSandboxModel")) && "true".equals(EfunResourceUtil.findStringByName(context, "efunDmmSandboxModel"))) ? true : false;
        EfunHttpRequest request = new EfunHttpRequest.Builder()
                .url(DomainHelper.getEfunPayPreferredUrl(context), DomainHelper.getEfunPaySpareUrl(context), "dmm_callback.shtml")
                .param("efunOrderId", efunOrderId)
                .param("dmmOrderId", purchase.getOrderId())
                .param("paymentToken", purchase.getToken())
                .param("isSandBox", String.valueOf(isSandBox))
                .requestType(EfunHttpRequest.RequestType.post)
                .context(context)
                .postJson(false)
                .encrypt(true)
                .callback(String.class, callback)
                .build();
        EfunLogUtil.logD("http url:" + DomainHelper.getEfunPayPreferredUrl(context) + "?efunOrderId", efunOrderId + "&dmmOrderId" + purchase.getOrderId() + "&paymentToken" + purchase.getToken() + "&isSandBox" + String.valueOf(isSandBox));
        request.execute();
    }

    /**
     * Once mHelper is null, further calls do nothing; init must run again before checkDmmOrder or
     * pay.
     */
    public void onDestroy() {
        if (mHelper != null) {
            EfunLogUtil.logD("Destroying helper");
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Null before init has created a helper, after a failed setup, and after onDestroy.
     */
    public IabHelper getPayHelper() {
        return mHelper;
    }

    public EfunPayCallBack getEfunPayCallback() {
        return mEfunPayCallback;
    }

    public void setEfunPayCallback(EfunPayCallBack efunPayCallback) {
        mEfunPayCallback = efunPayCallback;
    }


}
