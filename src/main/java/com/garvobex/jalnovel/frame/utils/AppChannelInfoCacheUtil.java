/*
 * Caches an AppChannelDefine as Gson JSON in SharedPreferences, together with the time it was
 * saved. isNeedToUpdateAppChannelInfo compares that saved time with the cached object's own
 * defineInterval to decide whether a refresh is due, so each save restarts the interval.
 */
package com.garvobex.jalnovel.frame.utils;

import android.text.TextUtils;

import com.garvobex.jalnovel.common.utils.SdkContextUtil;
import com.garvobex.jalnovel.common.utils.DataTimeUtil;
import com.garvobex.jalnovel.common.utils.SharedPreferencesUtil;
import com.garvobex.jalnovel.frame.eneity.nettask.AppChannelDefine;
import com.google.gson.Gson;

/**
 * @Title: AppChannelInfoCacheUtil
 */
public class AppChannelInfoCacheUtil {
    private static final String SP_CACHE_APPCHANNELINFO_FILENAME = "AppChannelDefineFile";
    private static final String SP_CACHE_APPCHANNELINFO_KEY = "AppChannelDefine";

    private static final String SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY = "UpdateAppChannelDefineTime";
    /**
     * Returns true when nothing is cached, when no save time is stored, or when the elapsed time
     * exceeds defineInterval seconds.
     */
    public static boolean isNeedToUpdateAppChannelInfo() {
        AppChannelDefine info = getAppChanelInfoFromSpCache();
        if(info == null)
            return true;
        long updateTime = SharedPreferencesUtil.getLong(SdkContextUtil.getInstance().getContext(),SP_CACHE_APPCHANNELINFO_FILENAME
                ,SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY);
        // A stored time of 0 counts as never saved.
        if(updateTime == 0)
            return true;
        // The elapsed value is divided by 1000 to give seconds. For example, if it comes to 90
        // seconds and defineInterval is 60, then 90 > 60 and a refresh is due.
        long intervalTime = DataTimeUtil.calculateEndTimeToStartTime(updateTime,System.currentTimeMillis()) / 1000;
        if(intervalTime > info.defineInterval)
            return true;
        return false;
    }

    public static AppChannelDefine getAppChanelInfoFromSpCache(){
        String json = SharedPreferencesUtil.getString(SdkContextUtil.getInstance().getContext(), SP_CACHE_APPCHANNELINFO_FILENAME, SP_CACHE_APPCHANNELINFO_KEY);
        // An empty or missing JSON string means nothing is cached, and the method returns null.
        if(TextUtils.isEmpty(json))
            return null;
        AppChannelDefine info = new Gson().fromJson(json,AppChannelDefine.class);
        if(info == null)
            return null;
        return info;
    }

    public static void saveAppChanelInfoToSpCache(AppChannelDefine appChannelInfo) {
        String json  = new Gson().toJson(appChannelInfo);
        SharedPreferencesUtil.setString(SdkContextUtil.getInstance().getContext(),SP_CACHE_APPCHANNELINFO_FILENAME,SP_CACHE_APPCHANNELINFO_KEY,json);
        // The current time is stored next to the JSON, and isNeedToUpdateAppChannelInfo measures
        // the age of the cache from this value.
        SharedPreferencesUtil.setLong(SdkContextUtil.getInstance().getContext(),SP_CACHE_APPCHANNELINFO_FILENAME
                ,SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY,System.currentTimeMillis());
    }
}
