/*
 * Runs the startup gate. On create it requests full screen and the launcher orientation, registers
 * for events, and then either requests forced permissions or goes straight to the OBB check. A
 * permission-result event leads either to checkObb or to exit. checkObb either finishes loading or
 * shows a download prompt, and download progress then arrives as ObbEvents. finishLoad ends every
 * gate path: it posts a close-dialog event, unregisters, and then either starts the main-action
 * activity in this package or exits the game.
 */
package com.garvobex.seasdk.btcore.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.seasdk.btcore.R;
import com.garvobex.seasdk.btcore.common.constant.EventType;
import com.garvobex.seasdk.btcore.common.event.SdkCheckPermisionEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEvent;
import com.garvobex.seasdk.btcore.common.event.SdkEventManager;
import com.garvobex.seasdk.btcore.common.event.obb.ObbEvent;
import com.garvobex.seasdk.btcore.common.util.AssetsUtil;
import com.garvobex.seasdk.btcore.common.util.BTResourceUtil;
import com.garvobex.seasdk.btcore.common.util.BTScreenUtil;
import com.garvobex.seasdk.btcore.common.util.BtFileUtil;
import com.garvobex.seasdk.btcore.common.util.ContextUtil;
import com.garvobex.seasdk.btcore.common.util.RunnableHandler;
import com.garvobex.seasdk.btcore.common.util.Utils;
import com.garvobex.seasdk.btcore.common.util.permission.BTPermissionChecker;
import com.garvobex.seasdk.btcore.widget.LoadingView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Startup gate. It checks forced permissions, then the OBB file, then starts the activity for
 * action com.belravel.action.main, or exits the game.
 */
public class SdkLaunchActivity extends Activity {
    /**
     * Set to true once finishLoad runs, after which onResume launches again instead of continuing
     * the OBB download.
     */
    private boolean finishLoad;

    private LoadingView loadingView;

    private ImageView bgImageView;
    /**
     * True when the btObbSize meta-data is positive. It decides whether the download-continue and
     * disconnect events are posted.
     */
    private boolean hasObb;
    private long obbSize = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full screen and orientation are applied before super.onCreate, and an orientation error
        // is only logged.
        BTScreenUtil.getInstance(this).requestFullScreen(this);
        try {
            int orientation = BTScreenUtil.getInstance(this).getLauncherOrientation(this);
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            Log.e("BtsdkLog", "设置屏幕方向失败： " + e.getMessage());
        }
        super.onCreate(savedInstanceState);

        // The permission request is sent after register, so the result event can reach onSdkEvent.
        boolean isPassed = BTPermissionChecker.getInstance().isPassAllForceAgreeermissions(this);
        SdkEventManager.register(this);
        if (!isPassed) {
            BTPermissionChecker.getInstance().checkPermissionOnInit(this);
        } else {
            checkObb();

        }

        //启动图
        List<String> bgList = AssetsUtil.getInstance().getSplashFile(this);
        // The first splash asset is inserted at index 0 of the decor view, so views added later,
        // such as the loading view, draw above it.
        if (bgList != null && !bgList.isEmpty()) {
            bgImageView = new ImageView(this);
            bgImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgImageView.setImageBitmap(AssetsUtil.getInstance().getBitmapByName(getApplicationContext(), "garvobex/" + bgList.get(0)));
            ((ViewGroup) getWindow().getDecorView()).addView(bgImageView, 0);
        }

    }

    private void checkObb() {
        // btObbSize is in bytes. Zero or a negative value means no OBB, in which case exist stays
        // true and loading finishes at once.
        obbSize = BTResourceUtil.getApplicationLongMetaData("btObbSize");
        hasObb = obbSize > 0;
        boolean exist = true;
        if (hasObb) {
            try {
                int obbVersion = BTResourceUtil.getApplicationIntMetaData("btObbVersion");
                // A positive btObbVersion replaces the APK version code when the expansion file
                // name is built.
                int apkVersionCode = obbVersion > 0 ? obbVersion : BTResourceUtil.getApkVersionCode(this, getPackageName());
                String obbFileName = Utils.getExpansionAPKFileName(this, true, apkVersionCode);
                // The stored boolean flag for this file name (default false) and the size check
                // must both be true for the file to count as present.
                exist = BtFileUtil.readBooleanConfigFromFile(this, obbFileName, false);
                if (exist) {
                    //确认如果文件存在，则校验大小是否正确
                    exist = Utils.doesFileExist(this, obbFileName, obbSize, false);
                }
            } catch (Exception e) {
                // An exception leaves exist at its last value, so a failure before the first check
                // still counts as present.
                e.printStackTrace();
            }
        }
        if (exist) {
            finishLoad(true);
        } else {
            showDialog(obbSize);
        }

    }

    private void showDialog(long obbSize) {
        // The size is shown in whole megabytes. For example, 157286400 / 1024 / 1024 = 150, shown
        // as "150m", and integer division drops any fraction.
        setContentView(R.layout.dialog_obb);
        ((TextView) findViewById(R.id.tv_obb_tips)).setText((int) (obbSize / 1024 / 1024) + "m のデータをダウンロードしますか？");
        findViewById(R.id.btn_obb_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the prompt content before the download starts, and tips then appear in the
                // loading view.
                findViewById(android.R.id.content).setVisibility(View.GONE);
                loadObb();
            }
        });
        findViewById(R.id.btn_obb_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel exits the game.
                finishLoad(false);
            }
        });
    }

    private void loadObb() {
        try {
            // The class is looked up by name and its static getInstance is called. Any failure is
            // only logged, and the start event is posted anyway.
            String className = "com.belravel.sdk.obblib.ObbManager";
            Class cls = Class.forName(className);
            Method method = cls.getMethod("getInstance");
            method.invoke(null);
        } catch (Exception e) {
            Log.e("BtsdkLog", "listener：" + "com.belravel.sdk.obblib.ObbManager");
            e.printStackTrace();
        }
        // The launch intent and the byte size travel in the event's data map.
        Map<String, Object> dataMap = new ArrayMap<>();
        dataMap.put("launchIntent", getIntent());
        dataMap.put("obbSize", obbSize);
        SdkEventManager.postEvent(new ObbEvent.Builder()
                .context(this)
                .data(dataMap)
                .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START)
                .build());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity resumes after finishLoad has already run, it launches again with launch
        // set to true.
        if (finishLoad) {
            finishLoad(true);
        }

        BTPermissionChecker.getInstance().onResume(this);

        // While loading is unfinished and an OBB is expected, each resume posts a continue event.
        if (!finishLoad && hasObb) {
            SdkEventManager.postEvent(new ObbEvent.Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE)
                    .build());
        }
        Log.d("stone", "onResumeTime:" + System.currentTimeMillis());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(SdkEvent sdkEvent) {

        // Only permission results are handled here. The event is cast to SdkCheckPermisionEvent,
        // so every SdkEvent carrying this type must be that class.
        if (sdkEvent.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
            SdkCheckPermisionEvent event = (SdkCheckPermisionEvent) sdkEvent;
            boolean isAllPassed = BTPermissionChecker.getInstance().assertResults(event.getPermissions(),
                    event.getResults());
            if (isAllPassed) {
                //继续启动
                checkObb();

            } else {
                finishLoad(false);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent obbEvent) {
        if (obbEvent.getObbEventType() == ObbEvent.ObbEventType.OBB_PROGRESSUPDATE) {
            Map<String, Object> data = obbEvent.getData();
            // tips is optional text, while finished and exitApp are unboxed, so finished must
            // always be present and exitApp must be present whenever finished is true. A finished
            // event with exitApp false launches the main screen, and with exitApp true it exits.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                setTips((String) data.get("tips"));
            }
            if ((boolean) data.get("finished")) {
                finishLoad(!(boolean) data.get("exitApp"));
            }

        }
    }

    private void setTips(String tips) {
        // The loading view is created on the first tip.
        if (loadingView == null) {
            addLoading();
        }
        loadingView.setContentText(tips);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            BTScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BTScreenUtil.getInstance(this).hideNavigationBar(getWindow());
    }

    /**
     * SDK准备结束，启动主界面
     */
    public void finishLoad(boolean launch) {
        // The flag is set first, so an onResume that happens during the delay sees loading as
        // finished.
        finishLoad = true;
        SdkEventManager.postEvent(new ObbEvent.Builder()
                .context(this)
                .obbEventType(ObbEvent.ObbEventType.OBB_CLOSEDIALOG)
                .build());
        // After unregistering, later OBB and permission events no longer reach this activity.
        SdkEventManager.unregister(this);
        if (launch) {
            // The redirect from BaseSdkApplication sets isDelay to false, so for that path the 360
            // ms delay applies only in landscape.
            boolean delay = getIntent().getBooleanExtra("isDelay", false);
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    // The target activity is resolved by action within this package, and the
                    // launch intent's extras are forwarded.
                    intent.setAction("com.belravel.action.main");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // Finishing removes the gate activity from the back stack.
                    finish();

                }
            };
            if (delay || BTScreenUtil.getInstance(this).isLandscape(this)) {
                RunnableHandler.postDelayed(run, 360);
            } else {
                run.run();
            }
        } else {
            // When launch is false, the app ends through ContextUtil instead of starting the main
            // screen.
            ContextUtil.exitGame();
        }
    }

    /**
     * Synchronized and null-checked, so only one loading view is added, and it starts with the
     * tips_loading string.
     */
    private synchronized void addLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            ((ViewGroup) getWindow().getDecorView()).addView(loadingView);
            String tips = BTResourceUtil.findStringByName(this, "tips_loading");
            loadingView.setContentText(tips);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // With an OBB, the download side is told to disconnect, and unregister runs again here for
        // the case where finishLoad never ran.
        if (hasObb){
            SdkEventManager.postEvent(new ObbEvent.Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DISCONNECT)
                    .build());
        }
        SdkEventManager.unregister(this);
        if (loadingView != null) {
            loadingView.onDestroy();
            loadingView = null;
        }
        // Releases the splash bitmap before the view reference is dropped.
        AssetsUtil.getInstance().recycleBitmap(bgImageView);
        bgImageView = null;
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Grant results go to BTPermissionChecker, and this activity acts on them only through
        // onSdkEvent.
        BTPermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing the gate activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

}
