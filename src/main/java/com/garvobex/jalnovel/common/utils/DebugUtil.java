/*
 * Lazily created singleton that decides once, when it is built, whether SDK logging is on and
 * which server environment to target, then builds request URLs for three backends from that
 * choice. The log flag comes first from a key-value file and then, only if the file did not turn
 * it on, from the manifest boolean sdkLogConfig. The environment number comes from the manifest
 * meta-data debugconfig. Each URL getter prefers a host set in manifest meta-data; otherwise it
 * picks a host by environment. In local mode it uses a static field in RequestUrl that the
 * matching setter writes, so that setter has to run before the getter.
 */
package com.garvobex.jalnovel.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvobex.jalnovel.common.constants.DebugConfig;
import com.garvobex.jalnovel.common.constants.RequestUrl;

import java.util.HashMap;

/**
 * 调试模式类
 */
public class DebugUtil {

    /**
     * Created on the first getInstance call and reused after that; its constructor needs
     * SdkContextUtil to supply a context.
     */
    private static DebugUtil instance;
    /**
     * Path segment placed between the host and the numeric game id.
     */
    private static final String URLGAMEID = "/gameid/";
    /**
     * Key-value pairs read from the log file; this class reads only the debuglog entry.
     */
    private HashMap<String, String> debugMap;

    public static DebugUtil getInstance() {
        if (instance == null) {
            instance = new DebugUtil();
        }
        return instance;
    }

    /**
     *  调试模式开关
     *  1：本地调试环境、使用自定义的localurl参数
     *  2：测试环境
     *  4：sandbox 环境
     *  5：内部对接环境
     *  其他：线上环境
     */
    private int debugConfig;
    /**
     * Starts false and can only be switched on, by the file or by the manifest, during
     * construction.
     */
    private boolean logFlag = false;
    /**
     * When true, getOneServerUrl and getYdPayUrl append ?debug; getYdAccountUrl ignores it. It is
     * changed only through setCodeFlag.
     */
    private boolean codeFlag;

    @SuppressLint("WrongConstant")
    private DebugUtil() {
        // Runs on first getInstance, so SdkContextUtil must already be able to supply a context. The
        // log flag and debugConfig are read only here and never reloaded.
        initLogFlag(SdkContextUtil.getInstance().getContext());
        // 对应AndroidManifest.xml中的值：debugconfig，默认为3
        debugConfig = ManifestUtil.getIntMetaData(SdkContextUtil.getInstance().getContext(), "debugconfig",DebugConfig.RUNNING_RELEASE);
    }

    private void initLogFlag(Context context) {
        // Any failure while reading the file, including a missing file, is swallowed so that the
        // manifest fallback still runs.
        try {
            debugMap = FileUtil.readFile(FileUtil.getLogFile());
            if (debugMap != null) {
                String flag = debugMap.get("debuglog");
                Log.d("BtJalnoVel", "文件管理的日志开关为：" + flag);
                // Only the exact lowercase string "true" enables logging; "TRUE", "false" or a
                // missing key leave it off.
                if ("true".equals(flag)) {
                    logFlag = true;
                }
            }
        } catch (Exception ignored) {

        }
        // Because this check runs whenever the file did not enable logging, the file can turn
        // logging on but cannot force it off against the manifest.
        if (!logFlag) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // getBoolean returns false when the key is absent. If the app has no meta-data at
                // all, the exception is caught below and logFlag stays false.
                logFlag = appInfo.metaData.getBoolean("sdkLogConfig");
                Log.d("BtJalnoVel", "AndroidManifest.xml的日志开关为：" + logFlag);
            } catch (Exception e) {
                Log.d("BtJalnoVel", "获取sdkLogConfig异常：" + e.getMessage());
            }
        }
        Log.d("BtJalnoVel", "OneSDK日志开关：" + logFlag);
    }

    public int getDebugConfig() {
        return debugConfig;
    }

    public void setCodeFlag(boolean codeFlag) {
        this.codeFlag = codeFlag;
    }

    public boolean isCodeFlag() {
        return codeFlag;
    }

    public boolean isLogFlag() {
        return logFlag;
    }

    /**
     * Writes a static field shared by every caller. It only matters in RUNNING_LOCAL when no
     * bt_one_server_url host is set in the manifest.
     */
    public void setOneServerLocalUrl(String oneServerLocalUrl) {
        RequestUrl.ONE_SERVER_LOCAL = oneServerLocalUrl;
    }


    /**
     * 获取拼接后的OneServer url
     */
    public String getOneServerUrl(String url) {
        StringBuilder urlsb = new StringBuilder();

        //先获取 AndroidManifest.xml 的配置
        String oneServerHostUrl = ManifestUtil.getMetaData(SdkContextUtil.getInstance().getContext(), "bt_one_server_url", "");
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // fall through to the environment switch.
        if (TextUtils.isEmpty(oneServerHostUrl)) {
            // 若AndroidManifest.xml中没有对应的配置，就按照debugConfig选择
            switch (debugConfig) {
                case DebugConfig.RUNNING_LOCAL:
                    urlsb.append(RequestUrl.ONE_SERVER_LOCAL);
                    break;
                case DebugConfig.RUNNING_DEBUG:
                    urlsb.append("https://te-server.sdk.example");
                    break;
                case DebugConfig.RUNNING_SANDBOX:
                    urlsb.append("https://sandbox-server.sdk.example");
                    break;
                case DebugConfig.RUNNING_PERSONAL:
                    urlsb.append("http://server.internal.example");
                    break;

                default:
                    urlsb.append("https://pe-server.sdk.example");
                    break;
            }
        } else {
            // A manifest host is used as-is, but debugConfig still decides below whether the
            // game-id segment is added.
            urlsb.append(oneServerHostUrl);
        }

        // Local URLs get no game-id segment, so in RUNNING_LOCAL the caller's url follows the
        // local host directly.
        if (debugConfig != DebugConfig.RUNNING_LOCAL) {
            urlsb.append(URLGAMEID);
            String garvobexId = "";
            // Concatenating onto an empty string turns the returned meta-data value into its text
            // form.
            garvobexId += ManifestUtil.getIntMetaData(SdkContextUtil.getInstance().getContext(), "garvobexId");
            urlsb.append(garvobexId);
        }

        // No separator is inserted before url, so url needs its own leading slash to form a valid
        // path.
        urlsb.append(url);

        if (isCodeFlag()) {
            urlsb.append("?debug");
        }
        return urlsb.toString();
    }

    /**
     * 设置本地调试地址
     */
    public void setYdAccountLocalUrl(String serverLocalUrl) {
        // Used only when debugConfig is RUNNING_LOCAL and no bt_yd_account_url is set in the
        // manifest.
        RequestUrl.YD_ACCOUNT_LOCAL = serverLocalUrl;
    }

    /**
     * 获取拼接后的YdAccount url
     */
    public String getYdAccountUrl(String url) {
        // Built the same way as getOneServerUrl, including the game-id segment outside local mode,
        // but it never appends ?debug.
        StringBuilder urlsb = new StringBuilder();

        //先获取 AndroidManifest.xml 的配置
        String accountHostUrl = ManifestUtil.getMetaData(SdkContextUtil.getInstance().getContext(), "bt_yd_account_url", "");
        if (TextUtils.isEmpty(accountHostUrl)) {
            // 若AndroidManifest.xml中没有对应的配置，就按照debugConfig选择
            switch (debugConfig) {
                case DebugConfig.RUNNING_LOCAL:
                    urlsb.append(RequestUrl.YD_ACCOUNT_LOCAL);
                    break;
                case DebugConfig.RUNNING_DEBUG:
                    urlsb.append("https://te-account.sdk.example");
                    break;
                case DebugConfig.RUNNING_SANDBOX:
                    urlsb.append("https://sandbox-account.sdk.example");
                    break;
                case DebugConfig.RUNNING_PERSONAL:
                    urlsb.append("http://account.internal.example");
                    break;

                default:
                    urlsb.append("https://pe-account.sdk.example");
                    break;
            }
        } else {
            urlsb.append(accountHostUrl);
        }

        if (debugConfig != DebugConfig.RUNNING_LOCAL) {
            urlsb.append(URLGAMEID);
            String garvobexId = "";
            garvobexId += ManifestUtil.getIntMetaData(SdkContextUtil.getInstance().getContext(), "garvobexId");
            urlsb.append(garvobexId);
        }

        urlsb.append(url);

        return urlsb.toString();
    }

    /**
     * 设置本地调试地址
     */
    public void setYdPayLocalUrl(String serverLocalUrl) {
        // Used only when debugConfig is RUNNING_LOCAL and no bt_yd_pay_url is set in the manifest.
        RequestUrl.YD_PAY_LOCAL = serverLocalUrl;
    }

    /**
     * 获取拼接后的YdPay url
     */
    public String getYdPayUrl(String url) {
        StringBuilder urlsb = new StringBuilder();

        //先获取 AndroidManifest.xml 的配置
        String payHostUrl = ManifestUtil.getMetaData(SdkContextUtil.getInstance().getContext(), "bt_yd_pay_url", "");
        if (TextUtils.isEmpty(payHostUrl)) {
            // 若AndroidManifest.xml中没有对应的配置，就按照debugConfig选择
            switch (debugConfig) {
                case DebugConfig.RUNNING_LOCAL:
                    urlsb.append(RequestUrl.YD_PAY_LOCAL);
                    break;
                case DebugConfig.RUNNING_DEBUG:
                    urlsb.append("https://te-pay.sdk.example");
                    break;
                case DebugConfig.RUNNING_SANDBOX:
                    urlsb.append("https://sandbox-pay.sdk.example");
                    break;
                case DebugConfig.RUNNING_PERSONAL:
                    urlsb.append("http://pay.internal.example");
                    break;

                default:
                    urlsb.append("https://pe-pay.sdk.example");
                    break;
            }
        } else {
            urlsb.append(payHostUrl);
        }

        urlsb.append(url);

        if (isCodeFlag()) {
            urlsb.append("?debug");
        }
        return urlsb.toString();
    }


}
