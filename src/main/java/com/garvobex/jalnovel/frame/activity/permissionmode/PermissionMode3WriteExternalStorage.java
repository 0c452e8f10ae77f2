/*
 * Requires the write-storage permission before starting the game and keeps asking until it is
 * granted or the user leaves. A missing permission first shows the explanation dialog. A denial
 * then shows the retry dialog while the system will still show a rationale, otherwise the settings
 * dialog. A retry denial, or a return from settings without the grant, brings up the settings
 * dialog again.
 */
package com.garvobex.jalnovel.frame.activity.permissionmode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.jalnovel.frame.activity.PermissionHelperActivity;

public class PermissionMode3WriteExternalStorage extends PermissionMode {

    public PermissionMode3WriteExternalStorage(PermissionHelperActivity currentActivity, String mainGameActivityName) {
        super(currentActivity, mainGameActivityName);
    }

    @Override
    public void startToApplyPermission() {
        if (!checkPermission(FILE_PERMISSION)) {
            //没有权限
            showFilePermissionRequestDialog();
        }else{
            super.startGame();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Index 0 is read because each request made by this mode carries a single permission.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrantedFilePermission(permissions[0]);
                    } else {
                        //权限请求失败
                        if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[0])) {
                            confirmPermission(permissions[0], AGAIN_RESULT_CODE);
                        } else {
                            Log.d("BtJalnoVel", "showAppSetting--->");
                            showAppSetting(permissions[0]);
                        }
                    }
                    break;
                case AGAIN_RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrantedFilePermission(permissions[0]);
                    } else {
                        // A second refusal goes to the settings dialog rather than another retry.
                        permissionDenied(permissions[0]);
                    }
                    break;
            }
        }
    }


    /**
     * Starts the game only when the granted name is the storage permission; any other name reopens
     * the storage explanation.
     */
    protected void permissionGrantedFilePermission(String permission) {
        if (permission.equals(FILE_PERMISSION)) {
            super.startGame();
        } else {
            //用户没有文件读写权限
            showFilePermissionRequestDialog();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BtJalnoVel", "onActivityResult --- > 1");
        // Returning from settings delivers no permission result, so the grant is checked directly:
        // if granted the game starts, if still missing the settings dialog appears again.
        if (requestCode == REQUEST_APP_SETTING) {
            //权限设置的回调
            if (checkPermission(FILE_PERMISSION)) {
                permissionGrantedFilePermission(FILE_PERMISSION);
            } else {
                permissionDenied(FILE_PERMISSION);
            }
        }
    }



}
