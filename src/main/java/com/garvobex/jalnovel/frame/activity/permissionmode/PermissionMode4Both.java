/*
 * Requires both the storage and the phone-state permissions and requests them one at a time,
 * storage first. Each grant checks the other permission and either starts the game or shows the
 * other's explanation dialog, so the game starts once both are held. A denial shows the retry
 * dialog while a rationale can still be shown, otherwise the settings dialog. On return from
 * settings the checks restart from storage.
 */
package com.garvobex.jalnovel.frame.activity.permissionmode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.jalnovel.common.ui.BtAlertDialog;
import com.garvobex.jalnovel.common.utils.ResourceUtil;
import com.garvobex.jalnovel.frame.activity.PermissionHelperActivity;

public class PermissionMode4Both extends PermissionMode {

    public PermissionMode4Both(PermissionHelperActivity currentActivity, String mainGameActivityName) {
        super(currentActivity, mainGameActivityName);
    }

    @Override
    public void startToApplyPermission() {
        // Storage is checked first. With neither permission granted the user sees the storage
        // dialog, and the phone dialog comes after storage is granted.
        if (!checkPermission(FILE_PERMISSION)) {
            //没有权限
            showFilePermissionRequestDialog();
        } else if (!checkPermission(PHONE_PERMISSION)) {
            showPhonePermissionRequestDialog();
        } else {
            super.startGame();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request carries one permission, so index 0 tells which of the two was answered;
        // permissionGranted uses it to pick the next step.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted(permissions[0]);
                    } else {
                        //权限请求失败
                        if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permissions[0])) {
                            confirmPermission(permissions[0], AGAIN_RESULT_CODE);
                        } else {
                            Log.d("BtJalnoVel", "showAppSetting--->"+permissions[0]);
                            showAppSetting(permissions[0]);
                        }
                    }
                    break;
                case AGAIN_RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted(permissions[0]);
                    } else {
                        // A second refusal of either permission opens the settings dialog,
                        // labelled with that permission's group.
                        permissionDenied(permissions[0]);
                    }
                    break;
            }
        }
    }


    /**
     * Builds the phone-state counterpart of the base storage explanation, filled with the phone
     * title and message; its button requests phone-state under RESULT_CODE.
     */
    public void showPhonePermissionRequestDialog() {
        String dialogTitle = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_TITLE_TEXT));
        String confirmButtonText = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_NEXTBTN_TEXT));
        String phoneTitle = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_PHONE_TITLE));
        String phoneMsg = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_PHONE_MSG));
        String msg = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_CONTENT_MSG));
        String dialogMsg = String.format(msg, phoneTitle, phoneMsg);
        BtAlertDialog.showDialog(currentActivity, dialogTitle, dialogMsg, confirmButtonText, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(currentActivity, new String[]{PHONE_PERMISSION}, RESULT_CODE);
                    }
                },
                null,
                true, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BtAlertDialog.hideDialog();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns no permission result, so both checks run again in the same
        // order as startToApplyPermission. For example, with storage granted in settings but
        // phone-state still missing, the phone explanation appears next.
        if (requestCode == REQUEST_APP_SETTING) {
            //权限设置的回调
            if (!checkPermission(FILE_PERMISSION)) {
                showFilePermissionRequestDialog();
            } else {
                if (!checkPermission(PHONE_PERMISSION)) {
                    showPhonePermissionRequestDialog();
                } else {
                    super.startGame();
                }
            }
        }
    }


    /**
     * Takes the permission just granted: if the other one is already held the game starts,
     * otherwise its dialog is shown. A name matching neither permission does nothing.
     */
    private void permissionGranted(String permission) {
        if (permission.equals(FILE_PERMISSION)) {
            if (checkPermission(PHONE_PERMISSION)) {
                super.startGame();
            } else {
                showPhonePermissionRequestDialog();
            }

        } else if (permission.equals(PHONE_PERMISSION)) {
            if (checkPermission(FILE_PERMISSION)) {
                super.startGame();
            } else {
                showFilePermissionRequestDialog();
            }
        }
    }

}
