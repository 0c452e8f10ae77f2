/*
 * Activates the SDK with the server once and stores the success in SharedPreferences, so later
 * calls return early. operateActivation reads the stored flag, needs a network connection and a
 * oneId meta-data value other than -1, builds an AppChannelDefine from manifest meta-data and
 * sends it through GetDataImpl. Each failure callback schedules another operateActivation on the
 * main thread five seconds later, up to ten times, and the attempts share the retryTime counter.
 */
package com.garvobex.jalnovel.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvobex.jalnovel.common.sdkInterface.OkHttpCallBack;
import com.garvobex.jalnovel.common.utils.SdkContextUtil;
import com.garvobex.jalnovel.common.utils.LogUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.NetworkUtil;
import com.garvobex.jalnovel.common.utils.SharedPreferencesUtil;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.jalnovel.frame.task.GetDataImpl;

/**
 * @Title: ActivationController
 */
public class ActivationController {
    private static final String SP_CACHE_ACTIVATION_FILENAME = "AcitivationFile";
    private static final String SP_CACHE_ACTIVATION_KEY = "AcitivationKey";
    /**
     * Created lazily on the first getInstance call, with no locking around the null check.
     */
    private static ActivationController instance;
    // key激活成功
    private boolean isActivation;
    /**
     * Counts the retries scheduled so far; startRetry sets it back to 0 once it reaches 10.
     */
    private int retryTime;
    /**
     * Bound to the main looper, so every delayed retry runs operateActivation on the main thread.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper());


    private ActivationController() {
    }

    public static ActivationController getInstance() {
        if (instance == null) {
            instance = new ActivationController();
        }
        return instance;
    }

    //激活key
    public void operateActivation() {
        LogUtil.d("operateActivation--->");
        Context context = SdkContextUtil.getInstance().getContext();
        // The stored flag is read again on every call, so a success from an earlier run or retry
        // skips the request entirely.
        isActivation = SharedPreferencesUtil.getBoolean(context, SP_CACHE_ACTIVATION_FILENAME, SP_CACHE_ACTIVATION_KEY);
        if (isActivation) {
            LogUtil.d("has Activation");
            return;
        }
        //检查网络
        if (!NetworkUtil.isNetworkConnected(context)) {
            // Returns without scheduling a retry, so a retry chain that finds no network stops
            // here.
            LogUtil.e("No network, /common/acitivation failed.");
            return;
        }
        AppChannelDefine channelInfo = new AppChannelDefine();
        channelInfo.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        channelInfo.appExt1 = "" + ManifestUtil.getBtChannelId(context);
        channelInfo.platformId = "" + ManifestUtil.getIntMetaData(context, "btplatformId");
        // A oneId of -1 stops before any request is sent, and no retry is scheduled.
        if (channelInfo.oneId == -1) {
            LogUtil.e("mAppChanelInfo.oneId == -1");
            return;
        }
        GetDataImpl.getInstance(context).operateActivation(channelInfo, new OkHttpCallBack() {

            @Override
            public void onResponse(Object obj) {
                isActivation = true;
                SharedPreferencesUtil.setBoolean(context,SP_CACHE_ACTIVATION_FILENAME,SP_CACHE_ACTIVATION_KEY,isActivation);
            }

            @Override
            public void onFailure() {
                startRetry();
            }
        });

    }

    private void startRetry() {
        // With 10 retries already made, the counter resets and nothing more is scheduled; a later
        // external operateActivation call can start a new round of up to 10.
        if (retryTime == 10) {
            LogUtil.d("Retry activity end");
            retryTime = 0;
            return;
        }
        retryTime++;
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("retryTime=" + retryTime + ", retryHandler");
                operateActivation();
            }
        }, 5000);
    }
}
