/*
 * Asks for the phone-state permission at most once across launches and starts the game whatever
 * the answer. A boolean in the PermissionFile preferences records that the flow has run.
 * openMainActivity sets it before every game start, so later launches skip straight to the game
 * even if the permission was denied.
 */
package com.garvobex.jalnovel.frame.activity.permissionmode;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.jalnovel.common.utils.SharedPreferencesUtil;
import com.garvobex.jalnovel.frame.activity.PermissionHelperActivity;

public class PermissionMode2ReadPhoneState extends PermissionMode {

    /**
     * Key under PERMISSION_FILE marking that the flow has completed once.
     */
    private static final String PERMISSION_SP_KEY = "PermissionShow";
    private static final String PERMISSION_FILE = "PermissionFile";

    public PermissionMode2ReadPhoneState(PermissionHelperActivity currentActivity, String mainGameActivityName) {
        super(currentActivity, mainGameActivityName);
    }

    @Override
    public void startToApplyPermission() {
        // Requests only when the permission is missing and the flag is unset. For example, a first
        // run without the permission asks; a later run after a denial finds the flag true and goes
        // straight to openMainActivity.
        if (!checkPermission(PHONE_PERMISSION) &&
                !SharedPreferencesUtil.getBoolean(currentActivity, PERMISSION_FILE, PERMISSION_SP_KEY)) {
            //没有权限，并且bt sdk权限没有弹过，主动弹出权限申请
            ActivityCompat.requestPermissions(currentActivity, new String[]{PHONE_PERMISSION}, RESULT_CODE);
        }else {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        SharedPreferencesUtil.setBoolean(currentActivity, PERMISSION_FILE,
                PERMISSION_SP_KEY, true);
        super.startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Empty result arrays are ignored, which leaves the helper open.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case AGAIN_RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + " AGAIN_RESULT_CODE -  result: " + grantResults[0]);
                    break;
                case RESULT_CODE:
                    Log.d("BtJalnoVel", permissions[0] + "RESULT_CODE -  result: " + grantResults[0]);
                    break;
            }
            //不管用户点的是否拒绝，都开始游戏
            openMainActivity();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BtJalnoVel", "onActivityResult --- > 1");
        // Comes back from the settings screen; the game starts whether or not the user granted
        // anything there.
        if (requestCode == REQUEST_APP_SETTING) {
            //不管用户点的是否允许，都开始游戏
            openMainActivity();
        }
    }
}
