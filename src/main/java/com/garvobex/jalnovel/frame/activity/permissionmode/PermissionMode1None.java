/*
 * Requests no permissions and launches the game at once, so neither callback has anything to
 * handle.
 */
package com.garvobex.jalnovel.frame.activity.permissionmode;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.jalnovel.frame.activity.PermissionHelperActivity;

public class PermissionMode1None extends PermissionMode {

    public PermissionMode1None(PermissionHelperActivity currentActivity, String mainGameActivityName) {
        super(currentActivity, mainGameActivityName);
    }

    @Override
    public void startToApplyPermission() {
        Log.d("BtJalnoVel", "startToApplyPermission-->");
        // startGame also finishes the helper activity, so this one call is the whole flow.
        super.startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
