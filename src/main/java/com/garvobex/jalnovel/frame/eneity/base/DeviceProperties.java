/*
 * Extends the base device properties with an SDK version string and a channel id taken from the
 * manifest, exposed through a lazily created shared instance.
 */
package com.garvobex.jalnovel.frame.eneity.base;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.jalnovel.common.entity.BaseDeviceProperties;
import com.garvobex.jalnovel.common.utils.ManifestUtil;

/**
 * 设备信息类
 *
 */
public class DeviceProperties extends BaseDeviceProperties {
    private static DeviceProperties instance;

    public String channelId; // 渠道号

    public DeviceProperties(Context context) {
        super(context);

        sdkVersion = "2.13.3.5";

        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = ManifestUtil.getMetaData(context, "bt_frame_sdk_version", "2.0.0");
        }

        // String concatenation turns any returned value into text, a null becoming "null".
        channelId = "" + ManifestUtil.getBtChannelId(context);
    }

    public static DeviceProperties getInstance(Context context) {
        // Only the first call's context is used; later calls return the same object and ignore
        // their argument.
        if (null == instance) {
            instance = new DeviceProperties(context);
        }
        return instance;
    }
}
