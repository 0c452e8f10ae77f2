/*
 * Gathers device, screen, package, network and manifest platform values into public string fields
 * in one constructor pass, turning each into text as it goes. Lookups that fail leave their fields
 * null, except networkInfo, which falls back to "unknown".
 */
package com.garvobex.jalnovel.frame.eneity.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garvobex.jalnovel.common.utils.DeviceCodeUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.NetworkUtil;

/**
 * 获取设备信息
 *
 */
public class DevicePropertiesSa {
    public String dataAppId;// gameid
    public String phoneSysVersion;// 系统API版本
    public String platformId;// 用户中心平台id
    public String platformIdSecond;//用户中心二级渠道
    public String phoneModel;// 手机型号
    public String imsi;
    public String imei;
    public String terminal;// 终端类型(0：手机；1：平板；2：电视)
    public String densityDpi;// 屏幕密度
    public String displayScreenWidth;// 屏幕宽
    public String displayScreenHeight;// 屏幕高
    public String gameVersionName;// 游戏版本名
    public String gameVersionCode;// 游戏版本号
    public String gamepackageName;// 游戏包名
    public String networkInfo; // 网络信息

    public DevicePropertiesSa(Context context) {
        // Integer meta-data is concatenated with "" so the field holds its decimal text.
        dataAppId = "" + ManifestUtil.getIntMetaData(context, "garvobexId");// gameid
        phoneSysVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);// 系统API版本
        phoneModel = android.os.Build.MODEL;// 手机型号

        imei = DeviceCodeUtil.getIMEI(context);
        imsi = DeviceCodeUtil.getIMSI(context);

        // Always set to "0", whatever the actual device.
        terminal = "0";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, densityDpi and both screen sizes stay null.
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            densityDpi = "" + dm.densityDpi;
            // Width is stored as the shorter side regardless of orientation: a 1920x1080 landscape
            // reading gives width 1080, height 1920.
            if (dm.widthPixels > dm.heightPixels) {
                displayScreenWidth = "" + dm.heightPixels;
                displayScreenHeight = "" + dm.widthPixels;
            } else {
                displayScreenWidth = "" + dm.widthPixels;
                displayScreenHeight = "" + dm.heightPixels;
            }
        }

        PackageManager pkManager = context.getPackageManager();
        // On failure both version fields stay null while later fields are still filled.
        try {
            PackageInfo packageInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
            gameVersionCode = String.valueOf(packageInfo.versionCode);
            // String.valueOf turns a null versionName into the text "null".
            gameVersionName = String.valueOf(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gamepackageName = context.getPackageName();
        networkInfo = NetworkUtil.getNetworkTypeName(context);

        if (networkInfo == null) {
            networkInfo = "unknown";
        }
        platformId = "" + ManifestUtil.getIntMetaData(context, "btplatformId");
        // Same channel id source as DeviceProperties.channelId.
        platformIdSecond = "" + ManifestUtil.getBtChannelId(context);
    }

}
