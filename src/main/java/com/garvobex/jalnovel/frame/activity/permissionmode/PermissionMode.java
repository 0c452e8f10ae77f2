/*
 * Runs a permission gate inside a PermissionHelperActivity before the game's main activity is
 * launched. Each subclass decides in startToApplyPermission which runtime permissions to ask for.
 * The host activity forwards its onRequestPermissionsResult and onActivityResult callbacks to the
 * same instance. The base class supplies three dialogs: an explanation whose button sends the
 * system request under RESULT_CODE, a retry that re-requests under a caller-given code, and a
 * settings prompt that opens the app details page under REQUEST_APP_SETTING. A flow ends in
 * startGame, which launches the named activity and finishes the helper, or in the helper finishing
 * from the settings prompt's leave button.
 */
package com.garvobex.jalnovel.frame.activity.permissionmode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.jalnovel.common.ui.BtAlertDialog;
import com.garvobex.jalnovel.common.utils.ResourceUtil;
import com.garvobex.jalnovel.frame.activity.PermissionHelperActivity;

/**
 * Holds the host activity and the target activity name; subclasses choose which permissions to
 * check and how to react to each answer.
 */
public abstract class PermissionMode {

    /**
     * 登录游戏前不需要任何的运行时权限
     */
    public static final int MODE_NONE = 0x01;
    /**
     * 登录游戏前需要申请读设备权限
     */
    public static final int MODE_READ_PHONE_STATE = 0x02;
    /**
     * 登录游戏前需要申请写存储权限
     */
    public static final int MODE_WRITE_EXTERNAL_STORAGE = 0x03;
    /**
     * 登录游戏前需要申请写存储权限以及读设备权限
     */
    public static final int MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE = 0x04;
    /**
     * 游戏保留自己原来的代码
     */
    public static final int MODE_KEEP_GAME_SETTING = 0x00;


    /**
     * Request code for the first system permission request; subclasses compare it in
     * onRequestPermissionsResult to tell a first answer from a retry.
     */
    protected static final int RESULT_CODE = 900;
    /**
     * Request code handed to confirmPermission for the second ask; in the storage modes a denial
     * under this code goes to the settings dialog instead of another retry.
     */
    protected static final int AGAIN_RESULT_CODE = 901;

    protected static final String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    protected static final String FILE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    /**
     * These are resource names rather than text: each is resolved at runtime with
     * ResourceUtil.getStringId and Resources.getString, so the app must define strings under these
     * names.
     */
    protected static final String BT_PERMISSION_DIALOG_TITLE = "bt_permission_dialog_title";
    protected static final String BT_PERMISSION_DIALOG_MSG = "bt_permission_dialog_msg";
    /**
     * Request code for the app settings screen; onActivityResult implementations match it to
     * recheck permissions when the user comes back.
     */
    protected static final int REQUEST_APP_SETTING = 1;
    protected static final String EXPLANATION_PHONE_TITLE = "bt_permission_explanation_phone_title";
    protected static final String EXPLANATION_PHONE_MSG = "bt_permission_explanation_phone_msg";
    protected static final String EXPLANATION_TITLE_TEXT = "bt_permission_explanation_title";
    private static final String EXPLANATION_FILE_TITLE = "bt_permission_explanation_file_title";
    private static final String EXPLANATION_FILE_MSG = "bt_permission_explanation_file_msg";
    protected static final String EXPLANATION_SETTING_MSG = "bt_permission_setting_btn_text";
    protected static final String EXPLANATION_NEXTBTN_TEXT = "bt_permission_explanation_nextbtn_text";

    protected static final String LEAVEBTN_TEXT = "bt_permission_leavegame_btn_text";
    protected static final String CONFIRM_BTN_TEXT = "bt_permission_dialog_comfirm_text";
    protected static final String BT_PERMISSION_DIALOG_SECOND_MSG = "bt_permission_dialog_second_msg";
    protected static final String EXPLANATION_CONTENT_MSG = "bt_permission_explanation_msg";

    /**
     * Hosts the dialogs, receives the permission callbacks and is finished once the game starts.
     */
    protected PermissionHelperActivity currentActivity;
    /**
     * Fully qualified class name of the game activity, resolved by reflection in startGame.
     */
    protected String mainGameActivityName;

    public PermissionMode(PermissionHelperActivity currentActivity, String mainGameActivityName) {
        this.currentActivity = currentActivity;
        this.mainGameActivityName = mainGameActivityName;
    }

    /**
     * 向系统请求相应的运行时权限
     */
    public abstract void startToApplyPermission();


    /**
     * Resolves the game activity with Class.forName, starts it inside this app's package and
     * finishes the helper so back navigation does not return here. If the name cannot be resolved
     * it logs and returns, leaving the helper open with nothing launched.
     */
    protected void startGame() {
        Class<?> mainActivityClass = null;
        try {
            mainActivityClass = Class.forName(mainGameActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("BtJalnoVel", "manifest 中的gameActivity setting wrong");
            return;
        }

        Intent startActivityIntent = new Intent(currentActivity, mainActivityClass);
        startActivityIntent.setPackage(currentActivity.getPackageName());
        currentActivity.startActivity(startActivityIntent);
        currentActivity.finish();
    }

    /**
     * 处理系统请求运行时回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);


    /**
     * 检测app是否已授予指定权限
     *
     * @param permission 准备检测的权限
     * @return
     */
    protected boolean checkPermission(String permission) {
        // True only for PERMISSION_GRANTED, so a denied or never-requested permission returns
        // false.
        return ContextCompat.checkSelfPermission(currentActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 显示存储权限的解释框
     */
    protected void showFilePermissionRequestDialog() {

        // The shared explanation format string is filled with the storage title and then the
        // storage message as its two arguments.
        String dialogTitle = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_TITLE_TEXT));
        String confirmButtonText = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_NEXTBTN_TEXT));
        String store = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_TITLE));
        String storeMsg = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_MSG));
        String msg = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_CONTENT_MSG));
        String dialogMsg = String.format(msg, store, storeMsg);
        // Has only a confirm button, which sends the system storage request under RESULT_CODE; the
        // answer arrives in the subclass's onRequestPermissionsResult. Cancelling just hides the
        // dialog and leaves no request pending.
        BtAlertDialog.showDialog(currentActivity, dialogTitle, dialogMsg, confirmButtonText, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(currentActivity, new String[]{FILE_PERMISSION}, RESULT_CODE);
                    }
                },
                null,
                false, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BtAlertDialog.hideDialog();
                    }
                });
    }

    /**
     * Handles a final denial by sending the user to the settings dialog to grant the permission by
     * hand.
     */
    protected void permissionDenied(String permission) {
        showAppSetting(permission);
    }


    /**
     * 显示应用的手动设置界面
     */
    protected void showAppSetting(String permission) {
        // Offers two exits. Confirm opens this package's app details page with
        // startActivityForResult under REQUEST_APP_SETTING, so the subclass's onActivityResult
        // rechecks on return. Leave finishes the helper without starting the game.
        String dialogTitle = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));
        String confirmButtonText = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_SETTING_MSG));
        String cancelButtonText = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, LEAVEBTN_TEXT));


        String permissionTips = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_MSG));
        Log.d("BtJalnoVel", "permissionTips = "+permissionTips);
        // The message is filled with the permission group's display label; if the lookup fails, an
        // empty label is inserted.
        String dialogMsg = String.format(permissionTips, getPermissionGroupName(permission));
        BtAlertDialog.showDialog(currentActivity, dialogTitle, dialogMsg, confirmButtonText, cancelButtonText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // ACTION_APPLICATION_DETAILS_SETTINGS picks the app from a "package"
                        // scheme URI built from the package name.
                        Uri uri = Uri.fromParts("package", currentActivity.getPackageName(), null);
                        intent.setData(uri);
                        currentActivity.startActivityForResult(intent, REQUEST_APP_SETTING);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentActivity.finish();
                    }
                },
                false, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BtAlertDialog.hideDialog();
                    }
                });
    }

    /**
     * check 拒绝后弹框
     *
     * @param permission
     */
    protected void confirmPermission(final String permission, final int requestCode) {
        // Shown after a denial while the system still allows a rationale. Its single button
        // re-requests the same permission under the caller's requestCode, which the subclasses
        // pass as AGAIN_RESULT_CODE, so the next answer lands in their retry branch.
        String dialogTitle = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));
        String confirmButtonText = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, CONFIRM_BTN_TEXT));

        String permissionTips = currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_SECOND_MSG));
        Log.d("BtJalnoVel", "confirmPermission：permissionTips = "+permissionTips);
        String dialogMsg = String.format(permissionTips, getPermissionGroupName(permission));
        BtAlertDialog.showDialog(currentActivity, dialogTitle, dialogMsg, confirmButtonText, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(currentActivity, new String[]{permission}, requestCode);
                    }
                },
                null,
                false, false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BtAlertDialog.hideDialog();
                    }
                });
    }

    /**
     * 返回权限组的名称
     *
     * @return
     */
    protected String getPermissionGroupName(String permission) {
        // Maps the permission to its group through PermissionInfo.group, then loads that group's
        // label. An unknown permission or group name is caught and yields an empty string.
        PackageManager pm = null;
        try {
            pm = currentActivity.getPackageManager();
            PermissionInfo pi = pm.getPermissionInfo(permission, 0);
            PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, 0);
            return pgi.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Receives the return from the settings screen opened by showAppSetting; subclasses match
     * requestCode against REQUEST_APP_SETTING.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
