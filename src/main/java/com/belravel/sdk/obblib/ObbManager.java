/*
 * Turns OBB requests arriving as ObbEvents into work on ObbHandler, and reports each step back as
 * OBB_PROGRESSUPDATE events. A single instance is created on the first getInstance call, registers
 * itself with SdkEventManager, and receives events on the main thread. OBB_DOWNLOAD_START hands
 * ObbHandler a listener that maps download, validate and unzip callbacks to progress posts through
 * sendProgress. The other event types delegate to ObbHandler or close the pause dialog, and the
 * networkAlertDialog field is shared by the listener and the CLOSEDIALOG branch. On application
 * create it also configures FileDownloader to use an OkHttp-backed connection.
 */
package com.belravel.sdk.obblib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.garvobex.seasdk.btcore.common.constant.LifecycleEventType;
import com.garvobex.seasdk.btcore.common.event.LifecycleEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;
import com.garvobex.seasdk.btcore.common.util.BtsdkLog;
import com.garvobex.seasdk.btcore.common.util.RunnableHandler;
import com.garvobex.seasdk.btcore.common.util.Utils;
import com.garvobex.seasdk.btcore.widget.UbAlertDialog;
import com.garvobex.seasdk.btcore.widget.UbDialog;
import com.liulishuo.filedownloader.FileDownloader;
import com.belravel.sdk.obblib.download.DownloadInfo;
import com.belravel.sdk.obblib.download.DownloadUtil;
import com.belravel.sdk.obblib.download.OkHttp3Connection;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ObbManager {

    /**
     * The one pause dialog that may be showing; it is dismissed and replaced on each paused state
     * change, and reset to null when it is closed by a button, by resuming or by OBB_CLOSEDIALOG.
     */
    private UbAlertDialog networkAlertDialog;

    /**
     * Holder idiom: the JVM initializes this nested class, and so constructs the singleton, only
     * when getInstance first reads OBB_MANAGER.
     */
    private static class ObbManagerHolder {
        private static final ObbManager OBB_MANAGER = new ObbManager();
    }

    private ObbManager() {
        // Registration happens here, once, so the subscriber methods below can only receive events
        // after the first getInstance call.
        SdkEventManager.register(this);
    }

    public static ObbManager getInstance() {
        return ObbManagerHolder.OBB_MANAGER;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {
        if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_START) {
            final Context context = obbEvent.getContext();
            // The event data must carry launchIntent and obbSize; obbSize is unboxed from a Long,
            // so a missing value throws NullPointerException here.
            final Intent launchIntent = (Intent) obbEvent.getData().get("launchIntent");
            final long obbSize = (Long) obbEvent.getData().get("obbSize");
            ObbHandler.getInstance().handleObb(context, launchIntent, obbSize, new ObbHandler.IHandlerListener() {

                // Both tips are looked up once, when the listener is created, and reused as
                // prefixes for every percentage update.
                private String obbValidateTips = BTResourceUtil.findStringByName(context, "tips_obb_validate");
                private String obbUnzipTips = BTResourceUtil.findStringByName(context, "tips_obb_unzip");

                @Override
                public void onPreValidateObb() {
                    Log.d("BtsdkLog", "onPreValidateObb->........");
                }

                @Override
                public void onPreUnzipObb() {
                    Log.d("BtsdkLog", "onPreUnzipObb->........");
                    // Shows the unzip tip followed by an ellipsis until onUnzipProgress starts
                    // sending percentages.
                    sendProgress(context, obbUnzipTips + "...", false, false);
                }

                @Override
                public void onDownloadProgress(DownloadInfo downloadInfo) {
                    Log.d("BtsdkLog", "onDownloadProgress->" +
                            "AverageSpeed:" + context.getString(BTResourceUtil.findStringIdByName("kilobytes_per_second"), Utils.getSpeedString(downloadInfo.getSpeed())) + " " +
                            "TimeRemaining:" + context.getString(BTResourceUtil.findStringIdByName("time_remaining"), Utils.getTimeRemaining(downloadInfo.getRemainingTime())) + " " +
                            "Progress:" + downloadInfo.getProgress() + "%" + " " +
                            "ProgressString:" + Utils.getDownloadProgressString(downloadInfo.getOverallProgress(), downloadInfo.getOverallTotal())
                    );
                    // The user sees two lines, the speed and the overall downloaded/total string;
                    // remaining time and percent go only to the log.
                    String tips = context.getString(
                            BTResourceUtil.findStringIdByName("kilobytes_per_second"),
                            Utils.getSpeedString(downloadInfo.getSpeed())
                    ) + "\n" + Utils.getDownloadProgressString(
                            downloadInfo.getOverallProgress(),
                            downloadInfo.getOverallTotal()
                    );
                    sendProgress(context, tips, false, false);
                }

                @Override
                public void onDownloadStateChanged(int state, String tips) {
                    sendProgress(context, tips, false, false);
                    // The state argument is not consulted; ObbHandler.isPaused alone decides
                    // between showing and dismissing the dialog, and any older dialog is dismissed
                    // first so at most one is shown.
                    if (ObbHandler.getInstance().isPaused()) {
                        if (networkAlertDialog != null) {
                            networkAlertDialog.dismissDialog();
                            networkAlertDialog = null;
                        }
                        networkAlertDialog = UbAlertDialog
                                .newInstance(
                                        BTResourceUtil.findStringByName(context, "tips_download_paused"),
                                        BTResourceUtil.findStringByName(context, "tips_download_try"),
                                        BTResourceUtil.findStringByName(context, "tips_download_towifi"),
                                        new UbDialog.DialogListener() {
                                            // Positive retries the download and negative opens
                                            // Wi-Fi settings; both clear the field first so later
                                            // state changes or OBB_CLOSEDIALOG do not act on a
                                            // closed dialog.
                                            @Override
                                            public void onDialogPositiveClick(DialogInterface dialog) {
                                                networkAlertDialog = null;
                                                ObbHandler.getInstance().requestContinueDownload();
                                            }

                                            @Override
                                            public void onDialogNegativeClick(DialogInterface dialog) {
                                                networkAlertDialog = null;
                                                ObbHandler.getInstance().toWifiSettings();
                                            }
                                        });
                        // Not cancelable, so the dialog closes through a button or a later resume;
                        // the event context must be an Activity, or the cast on the next line
                        // throws ClassCastException.
                        networkAlertDialog.setCancelable(false);
                        networkAlertDialog.showDialog((Activity) context);
                    } else {
                        if (networkAlertDialog != null) {
                            networkAlertDialog.dismissDialog();
                            networkAlertDialog = null;
                        }
                    }
                }

                @Override
                public void onValidateProgress(int progress) {
                    // Validation and unzip percentages arrive as 0 to 100 and are appended to the
                    // cached tip, for example the tip followed by ': 42%'.
                    sendProgress(context, obbValidateTips + ": " + progress + "%", false, false);
                }

                @Override
                public void onUnzipProgress(int progress) {
                    sendProgress(context, obbUnzipTips + ": " + progress + "%", false, false);
                }

                @Override
                public void onHandleObbFinish(boolean isSuccess, boolean isSyncUnzip) {
                    Log.d("BtsdkLog", "onHandleObbFinish->valid:" + isSuccess + " unzipSync:" + isSyncUnzip);
                    // The OBB name is built from btObbVersion, falling back to the APK version
                    // code when that metadata is zero or negative; if this lookup throws, obbName
                    // stays null.
                    String obbName = null;
                    try {
                        int obbVersion = BTResourceUtil.getApplicationIntMetaData("btObbVersion");
                        if (obbVersion <= 0) {
                            obbVersion = BTResourceUtil.getApkVersionCode(context, context.getPackageName());
                        }
                        obbName = Utils.getExpansionAPKFileName(context, true, obbVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        // A successful synchronous unzip records a true flag under obbName and
                        // reports completion; success without it shows the unzip-failed tip, then
                        // 3000 ms later reports completion with exitApp set.
                        if (isSyncUnzip) {
                            BtFileUtil.writeBooleanConfigToFile(context, obbName, true);
                            sendProgress(context, null, true, false);
                        } else {
                            sendProgress(context, BTResourceUtil.findStringByName(context, "tips_obb_unzipfailed"), false, false);
                            RunnableHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendProgress(context, null, true, true);
                                }
                            }, 3000L);
                        }
                    } else {
                        // The damaged file is deleted, so the retry downloads it again.
                        new File(Utils.generateSaveFileName(context, obbName)).delete();
                        // Retries with this same listener, so the cached tips and the dialog field
                        // carry over into the next attempt.
                        ObbHandler.getInstance().handleObb(context, launchIntent, obbSize, this);
                    }
                }
            });
        } else if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE) {
            // OBB_DOWNLOAD_CONTINUE and OBB_DISCONNECT are forwarded unchanged to ObbHandler.
            ObbHandler.getInstance().requestContinueDownload();
        } else if(obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_DISCONNECT) {
            ObbHandler.getInstance().disconnect();
        } else if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_CLOSEDIALOG) {
            // 关闭弹窗。
            if (null != networkAlertDialog) {
                networkAlertDialog.dismiss();
                networkAlertDialog = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        LifecycleEventType eventType = lifecycleEvent.getLifecycleEventType();
        Application application = lifecycleEvent.getApplication();
        // Only onApplicationCreate is acted on; FileDownloader then opens its connections through
        // OkHttp3Connection instances wrapping the client from DownloadUtil.createOkHttp().
        if (eventType == LifecycleEventType.onApplicationCreate) {
            BtsdkLog.d("onApplicationCreate setupOnApplicationOnCreate");
            FileDownloader.setupOnApplicationOnCreate(application)
                    .connectionCreator(new OkHttp3Connection
                            .Creator(DownloadUtil.createOkHttp()));

        }
    }

    /**
     * Wraps tips, finished and exitApp in a map under those keys and posts it as an
     * OBB_PROGRESSUPDATE event; callers pass null tips when finished is true.
     */
    private void sendProgress(Context context, String tips, boolean finished, boolean exit) {
        Map<String, Object> data = new ArrayMap<>();
        data.put("tips", tips);
        data.put("finished", finished);
        data.put("exitApp", exit);
        SdkEventManager.postEvent(new ObbEvent.Builder()
                .context(context)
                .data(data)
                .obbEventType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE)
                .build());
    }
}
