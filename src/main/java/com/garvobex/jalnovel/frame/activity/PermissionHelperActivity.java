/*
 * Runs before the game's main activity: it reads that activity's class name from the
 * "gameMainActivity" manifest meta-data. On Android 6.0 and later it picks a PermissionMode
 * strategy from the btPermissionMode value, lets it request permissions, and forwards permission
 * and activity results to it. Below 6.0 it launches the named class at once and finishes. Any
 * BtAlertDialog still open is hidden on destroy.
 */
package com.garvobex.jalnovel.frame.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.jalnovel.common.activity.BaseActivity;
import com.garvobex.jalnovel.common.ui.BtAlertDialog;
import com.garvobex.jalnovel.common.utils.ManifestUtil;
import com.garvobex.jalnovel.common.utils.ScreenUtil;
import com.garvobex.jalnovel.frame.activity.permissionmode.PermissionMode;
import com.garvobex.jalnovel.frame.activity.permissionmode.PermissionMode1None;
import com.garvobex.jalnovel.frame.activity.permissionmode.PermissionMode2ReadPhoneState;
import com.garvobex.jalnovel.frame.activity.permissionmode.PermissionMode3WriteExternalStorage;
import com.garvobex.jalnovel.frame.activity.permissionmode.PermissionMode4Both;

/**
 * 帮助游戏动态申请权限
 */
public class PermissionHelperActivity extends BaseActivity  {
    /**
     * Assigned only on API 23 and above; both result callbacks forward to it.
     */
    private PermissionMode permissionMode = null;
    private String mainGameActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BtJalnoVel", "PermissionHelperActivity create");
        //适配开屏方向
        int orientation = ScreenUtil.getInstance().getLauncherOrientation(this);
        if (orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation);
        }

        mainGameActivityName = ManifestUtil.getMetaData(this, "gameMainActivity");

        // Any value that matches none of the three named constants falls through to
        // PermissionMode4Both.
        int permissionMode = getPermissionMode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0动态申请权限
            switch (permissionMode) {
                case PermissionMode.MODE_NONE:
                    this.permissionMode = new PermissionMode1None(this, mainGameActivityName);
                    Log.d("BtJalnoVel", "permissionMode: 不动态申请权限");
                    break;
                case PermissionMode.MODE_READ_PHONE_STATE:
                    this.permissionMode = new PermissionMode2ReadPhoneState(this, mainGameActivityName);
                    Log.d("BtJalnoVel", "permissionMode: 只动态申请读取手机设备码权限");
                    break;
                case PermissionMode.MODE_WRITE_EXTERNAL_STORAGE:
                    this.permissionMode = new PermissionMode3WriteExternalStorage(this, mainGameActivityName);
                    Log.d("BtJalnoVel", "permissionMode: 只动态申请存储权限");
                    break;
                default:
                    this.permissionMode = new PermissionMode4Both(this, mainGameActivityName);
                    Log.d("BtJalnoVel", "permissionMode: 动态申请请读取手机设备码和存储的权限");
                    break;
            }

            this.permissionMode.startToApplyPermission();
        } else {
            startGame();
        }
    }

    /**
     * Loads the class by name; on ClassNotFoundException it logs and returns without finishing, so
     * this activity stays open.
     */
    private void startGame() {
        Class clazz = null;
        try {
            clazz = Class.forName(mainGameActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("BtJalnoVel", "manifest 中的gameActivity setting wrong");
            return;
        }
        Intent intent = new Intent(PermissionHelperActivity.this, clazz);
        // setPackage keeps the launch inside this app's own package.
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    private int getPermissionMode() {
        // A nonzero value other than -1 from the signer lookup wins; -1 or 0 falls back to
        // manifest meta-data, which defaults to 0. Example: a flag of 3 returns 3, and a flag of 0
        // with no meta-data returns 0.
        int v2AntiFlag = ManifestUtil.getSupportIntFlagInV2Signer(PermissionHelperActivity.this, "btPermissionMode");
        if (v2AntiFlag == -1 || v2AntiFlag == 0) {
            return ManifestUtil.getIntMetaData(PermissionHelperActivity.this, "btPermissionMode", 0);
        } else {
            return v2AntiFlag;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets the chosen mode continue its flow once the user answers.
        permissionMode.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionMode.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.d("BtJalnoVel", "PermissionHelperActivity onDestroy");
        // hideDialog is static, so it closes any BtAlertDialog the permission flow left open.
        BtAlertDialog.hideDialog();
        super.onDestroy();
    }
}
