/*
 * Gathers a one-time snapshot of device, screen, package and network details from a Context in the
 * constructor and keeps them in public fields for callers to read. Identifiers and network data
 * come from DeviceCodeUtil, NetworkUtil and ManifestUtil, and the rest from Build, the window
 * manager and the package manager. sdkVersion and othersdkVersion stay null after construction;
 * setOtherSdkVersion fills the latter and rejects empty input.
 */
package com.garvobex.jalnovel.common.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.garvobex.jalnovel.common.utils.DeviceCodeUtil;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.NetworkUtil;

/**
 * 基础设备信息
 * 
 */
public class BaseDeviceProperties
{
    public String sdkVersion;
    public String phoneModel;
    public String imei;
    public String imsi;
    public String gameVersionName;
    public String gameVersionCode;
    public int    densityDpi;
    public int    displayScreenWidth;    // 屏幕参数，宽
    public int    displayScreenHeight;   // 屏幕参数，高
    public String networkInfo;
    public String gamepackageName;
    public String sdkType;
    public String othersdkVersion;
    public String sysVersion;
    public String mac;
    public String androidId;
    public String ip;
    public int isOpenReYun;

    /**
     * Runs synchronously on the calling thread. The lint suppression covers reading hardware
     * identifiers such as the Android ID.
     */
    @SuppressLint("HardwareIds")
	public BaseDeviceProperties(Context context)
    {
        // The MAC address is not read from the device, so this field stays empty.
        mac = "";
        sysVersion = String.valueOf(Build.VERSION.SDK_INT);
        phoneModel = android.os.Build.MODEL;
        imei = DeviceCodeUtil.getIMEI(context);
        imsi = DeviceCodeUtil.getIMSI(context);

        sdkType = "0";

        // 获取关于显示屏分辨率的信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        densityDpi = dm.densityDpi;
        displayScreenWidth = dm.widthPixels;
        displayScreenHeight = dm.heightPixels;
        // Width is normalised to the shorter side so the values match in either orientation: a
        // 2400x1080 landscape reading becomes width 1080 and height 2400.
        if (dm.widthPixels > dm.heightPixels) {
        	// 横屏
        	displayScreenWidth = dm.heightPixels;
        	displayScreenHeight = dm.widthPixels;
        }

        gamepackageName = context.getPackageName();
        PackageManager pm  = context.getPackageManager();
        try {
        	PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(),  0);
			gameVersionName = pi.versionName;
	        gameVersionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        networkInfo = NetworkUtil.getNetworkTypeName(context);
        
        if(networkInfo == null ){
        	networkInfo = "unknown";
        }
        
        // "android_id" is the key behind Settings.Secure.ANDROID_ID; getString returns null when
        // no value is stored.
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        
        isOpenReYun = ManifestUtil.isSupportReyunSDK(context) ? 1 : 0;
        ip =  NetworkUtil.getIpAddress(context);
        Log.d("BtJalnoVel", this.toString());
    }
    /**
	 * 设置第三方渠道的版本号
	 *
	 */
	public void setOtherSdkVersion(String version){
		// TextUtils.isEmpty is true for both null and "", so either one throws here.
		if(TextUtils.isEmpty(version))
		{
			throw new NullPointerException("第三方平台的版本号没有设置");
		}
		this.othersdkVersion = version;
	}

    @Override
    public String toString()
    {
        // othersdkVersion and isOpenReYun are not included, and gameVersionCode is printed under
        // the label gameVersionNo.
        return "BaseDeviceProperties [sdkVersion=" + sdkVersion + ", phoneModel=" + phoneModel + ", imei=" + imei + ", imsi=" + imsi + ", gameVersionName=" + gameVersionName + ", gameVersionNo="
                + gameVersionCode + ", densityDpi=" + densityDpi + ", displayScreenWidth=" + displayScreenWidth + ", displayScreenHeight=" + displayScreenHeight + ", networkInfo=" + networkInfo
                + ", gamepackageName=" + gamepackageName + ", sdkType=" + sdkType + ", sysVersion=" + sysVersion + ", mac=" + mac + ", androidId="+ androidId +", ip="+ ip+"]";
    }

}
