/*
 * Shows a confirm screen for logging in with an inherit code passed in the arguments under
 * INHERIT_CODE. Cancel just closes the fragment. OK runs the login only when the device uses a
 * private UUID or already holds storage write permission; otherwise it first asks for that
 * permission with request code 21. A granted request reaches doInheritLogin either straight from
 * the dialog or later through onRequestPermissionsResult. A successful login is passed to the host
 * callback held by ProxyManager and the activity closes, while a failure only shows a toast and
 * leaves the screen open.
 */
package com.talnora.os.jp.ui.module.inherit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.os.R;
import com.talnora.os.jp.callback.EfunThirdLoginCallback;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.control.RequestManager;
import com.talnora.os.jp.ui.BaseFragment;
import com.talnora.service.login.entity.LoginResultEntity;

/**
 * 数据引继的确认界面
 */

public class InheritConfirmFragment extends BaseFragment implements View.OnClickListener {
    // 引继码的参数 key
    public static final String INHERIT_CODE = "inheritCode";

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_inherit_login_confirm;
    }

    @Override
    protected void initViews() {
        mView.findViewById(R.id.btn_inherit_login_confirm_cancel).setOnClickListener(this);
        mView.findViewById(R.id.btn_inherit_confirm_login_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_inherit_login_confirm_cancel) {
            // 取消引继
            finishFragment();
        } else if (v.getId() == R.id.btn_inherit_confirm_login_ok) {
            // 二次确认，调用登录接口
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(INHERIT_CODE))) {
                // Either condition is enough: a private UUID skips the storage permission check
                // entirely.
                if (EfunLocalUtil.isPrivateUUID(mContext) || PermissionUtil.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    doInheritLogin();
                } else {
                    new AlertDialog.Builder(mContext)
                            .setMessage(R.string.ja_jp_dialog_permission_content)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ja_jp_dialog_permission_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the request call returns true the login runs here at
                                    // once; otherwise the answer reaches
                                    // onRequestPermissionsResult with code 21.
                                    if (PermissionUtil.requestPermissions_STORAGE((Activity) mContext, 21)) {
                                        doInheritLogin();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.ja_jp_normal_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        }
    }

    /** The host hands on the answer to the storage request (code 21) made in onClick. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial or an empty result leaves the screen as
        // it is.
        if (requestCode == 21 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doInheritLogin();
        }
    }

    private void doInheritLogin() {
        // The code is read again from the arguments, relying on the check made in onClick before
        // any path reaches here.
        String inheritCode = getArguments().getString(INHERIT_CODE);
        RequestManager.inheritCodeLogin(mContext, inheritCode, new EfunThirdLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity loginResult) {
                if (ProxyManager.getInstance().getLoginCallback() != null) {
                    ProxyManager.getInstance().getLoginCallback().onSuccess(loginResult);
                }
                // The activity closes even when no host callback is registered.
                finishActivity();
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
