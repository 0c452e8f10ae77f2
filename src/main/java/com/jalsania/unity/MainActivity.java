/*
 * Hosts the Unity player and wires SDK and helper wrappers into its lifecycle. onCreate requests
 * full screen before the base setup, then starts the notice board, the keep-screen-on flag, local
 * notifications, the splash view, JalnoVelWrap and keyboard tracking. Lifecycle, result,
 * permission, back and focus callbacks are forwarded to the BtJalnoVelManager singleton, with the
 * notice board and the notification bar hooked into pause and resume. Permission results are also
 * routed through EasyPermissions to PermissionUtilWrap. Key-up events reach JalnoVelWrap only
 * while the keyboard is not reported open.
 */
package com.jalsania.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.jalsania.notice.NoticeBoardWrap;
import com.jalsania.wrap.KeyboardUtilWrap;
import com.jalsania.wrap.NotificationLocalWrap;
import com.jalsania.wrap.JalnoVelWrap;
import com.jalsania.wrap.PermissionUtilWrap;
import com.garvobex.jalnovel.manager.BtJalnoVelManager;
import com.garvobex.seasdk.btcore.common.util.BTScreenUtil;
import com.garvobex.seasdk.btcore.widget.SplashView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, and again on every onResume.
        BTScreenUtil.getInstance(this).requestFullScreen(this);

        super.onCreate(savedInstanceState);


        //公告板模块初始化
        NoticeBoardWrap.initNoticeBoard();

        keepScreenOn();
        // 初始化本地通知
        initLocalNotification();


        SplashView.showSplashView(this,new SplashView.SplashFinishListener() {
            @Override
            public void onFinish() {

            }
        });


        JalnoVelWrap.init(this);

        // Starts the keyboard visibility tracking that onKeyUp later queries through
        // isKeyboardOpenDelay.
        KeyboardUtilWrap.registerKeyboardVivibility(this);
    }

    private void setDisplayCutoutMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode
                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void keepScreenOn() {
        // With FLAG_KEEP_SCREEN_ON on the window, the display does not sleep while this activity
        // is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Lifecycle callbacks call super first and then forward to BtJalnoVelManager; onDestroy is the
     * one that forwards before super.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BtJalnoVelManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BtJalnoVelManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtJalnoVelManager.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BtJalnoVelManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        BtJalnoVelManager.getInstance().onDestroy(this);

        super.onDestroy();
        // The notice view is torn down only after the base class has run its own destroy.
        NoticeBoardWrap.destroyNoticeView();
        // isFinishing is false when the activity is destroyed for recreation, so only a real exit
        // kills the process; after this no later callback runs and all static wrapper state is
        // lost.
        if (isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notice board is paused before the manager is told, and resumed in the same order in
        // onResume.
        NoticeBoardWrap.onActivityPause();
        BtJalnoVelManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        NoticeBoardWrap.onActivityResume();
        BtJalnoVelManager.getInstance().onResume(this);
        // Full screen is requested again after super.onResume, on every return to the foreground.
        BTScreenUtil.getInstance(this).requestFullScreen(this);

        //清除通知栏
        NotificationLocalWrap.clearNotificationBar("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BtJalnoVelManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The manager may hand back a different context; it has to be swapped in before
        // super.attachBaseContext, since a ContextWrapper accepts its base context only once.
        newBase = BtJalnoVelManager.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each result goes to the base class, then the manager, then EasyPermissions, so all three
        // see every result whichever of them made the request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BtJalnoVelManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The answer to the engine's requests (PermissionUtilWrap.requestPermission) goes back to it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int code, List<String> perms) {
                PermissionUtilWrap.onPermissionsUtilWrapGranted(code, perms);
            }

            @Override
            public void onPermissionsDenied(int code, List<String> perms) {
                PermissionUtilWrap.onPermissionsUtilWrapDenied(code, perms);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base class handles back first, so by default the activity may already be finishing
        // when the manager hears of it.
        BtJalnoVelManager.getInstance().onBackPressed(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BtJalnoVelManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //键盘未处于(延迟判断的)打开状态时才转发按键抬起事件
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!KeyboardUtilWrap.isKeyboardOpenDelay("")) {
            JalnoVelWrap.sendKeyUpMessage(keyCode);
        }
        // The base handling runs whether or not the key was forwarded, and its return value is
        // what the system receives.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 初始化本地通知
     */
    private void initLocalNotification() {
        // Passing true makes the interceptor suppress notifications while the app is in the
        // foreground and the screen is unlocked.
        NotificationLocalWrap.init(true);
        NotificationLocalWrap.startSchedule(null);
    }

    private void initPushNotification() {

    }
}
