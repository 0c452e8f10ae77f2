/*
 * Reads distribution settings from the app's manifest metadata and builds a device-info JSON for
 * analytics. The three static methods are independent of each other and each needs only a Context.
 */
package com.garvobex.jalnovel.manager.utils;

import android.content.Context;

import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.frame.eneity.base.DeviceProperties;
import com.google.gson.Gson;

/**
 * @description: 发行版配置
 */
public class PlatformUtil {

    /**
     * 平台ID：从配置文件读取
     */
    public static int getPlatformId(Context context) {
        // The constant 8 is passed along with the key "btplatformId" to the integer metadata
        // lookup.
        return ManifestUtil.getIntMetaData(context, "btplatformId", 8);
    }

    /**
     * 用户中心按钮是否显示，从配置文件读取
     */
    public static boolean isShowUserCenterButton(Context context) {
        return ManifestUtil.getBooleanMetaData(context, "btisShowUserCenterBtn");
    }

    /**
     * 生成设备信息JSON，用于数据统计
     */
    public static String getDeviceJsonForDataTrack(Context context) {
        // A new Gson serializes the non-transient fields of a freshly built DeviceProperties, so
        // the JSON reflects the device at the time of the call.
        Gson gson = new Gson();
        DeviceProperties deviceProperties = new DeviceProperties(context);
        return gson.toJson(deviceProperties);
    }

}
