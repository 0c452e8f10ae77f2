/*
 * Drives the entry login screen: a pulsing tap-to-start image, a button to the third-party login
 * list, and a support button that opens a mail app. Tapping the container replays the last login
 * recorded in the "Efun.db" store under "login_type_key", choosing device (mac) login, a
 * third-party bind check, or a LINE token check. Device login needs a private UUID or storage
 * write permission and otherwise asks for it with request code 21, finishing through
 * onRequestPermissionsResult. Every successful path hands the result to the host callback from
 * ProxyManager and closes the activity, while failures only show a toast.
 */
package com.talnora.os.jp.ui.module.login;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.line.EfunLineProxy;
import com.talnora.line.bean.EfunLineUserBean;
import com.talnora.line.callback.EfunLineLoginCallback;
import com.talnora.line.callback.EfunLineVerifyTokenCallback;
import com.talnora.os.R;
import com.talnora.os.jp.callback.EfunThirdLoginCallback;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.control.RequestManager;
import com.talnora.os.jp.ui.BaseFragment;
import com.talnora.service.login.entity.LoginResultEntity;

/**
 * 登录的初始入口
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    Button mThirdLoginButton;
    Button mSupportButton;
    ImageView mTapToStart;
    RelativeLayout mContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_login;
    }

    @Override
    protected void initViews() {
        mThirdLoginButton = (Button) mView.findViewById(R.id.btn_login_third_login);
        mSupportButton = (Button) mView.findViewById(R.id.btn_login_third_support);
        mTapToStart = (ImageView) mView.findViewById(R.id.iv_login_tap_to_start);
        mContainer = (RelativeLayout) mView.findViewById(R.id.rl_login_container);
        // Runs after the views are found because it moves mSupportButton inside mContainer.
        initCsButtonPosition();

        // The bind tips dialog is only considered for devices with a private UUID.
        if (EfunLocalUtil.isPrivateUUID(mContext)) {
            showBindTipsDialog();
        }
    }

    @Override
    protected void initData() {
        // The image fades from full opacity to 0.4 over 1500 ms and back, since REVERSE mode plays
        // every second cycle backwards; the huge repeat count keeps it running for the life of the
        // screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTapToStart, "alpha", 1f, 0.4f);
        objectAnimator.setDuration(1500);
        objectAnimator.setRepeatCount(999999999);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        mSupportButton.setOnClickListener(this);
        mThirdLoginButton.setOnClickListener(this);
        mContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login_third_login) {
            startFragment(new ThirdLoginDescFragment(), "inheritNotice");
        } else if (v.getId() == R.id.btn_login_third_support) {
            // The mail body is the support template filled with the device model, the Android
            // release string and the app's version name, in that order.
            String body = getString(R.string.ja_jp_login_support_template_text, Build.MODEL,
                    Build.VERSION.RELEASE, EfunLocalUtil.getVersionName(v.getContext()));
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipient
            // is added as EXTRA_EMAIL only when ProxyManager has a support address.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:"));
            String email = ProxyManager.getInstance().getEmail();
            EfunLogUtil.logD("调用系统邮箱，客服邮箱： " + email);
            if (!TextUtils.isEmpty(email)) {
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            }
            data.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(data, getString(R.string.ja_jp_login_support_select_title)));
        } else if (v.getId() == R.id.rl_login_container) {
            // The stored login type picks the branch; the stored third-party id is used only by
            // the twitter, google, dmm and line branches.
            String login_type = EfunDatabase.getSimpleString(mContext, "Efun.db", "login_type_key");
            final String thirdLoginId = EfunDatabase.getSimpleString(mContext, "Efun.db", "thirdLoginId");
            switch(login_type) {
                case "mac":
                    macLogin();
                    break;
                case "twitter":
                case "google":
                case "dmm":
                    // These types go straight to the bind check with an empty access token, and
                    // mLoginCallback handles the outcome.
                    RequestManager.checkThirdPlatformHasBindEfun(mContext, thirdLoginId, login_type, "efun", "", true, mLoginCallback);
                    break;
                case "line":
                    handlerLineLogin(thirdLoginId);
                    break;
                // Unknown types fall back to device login, same as "mac".
                default:
                    macLogin();
            }
        }

    }

    private void macLogin() {
        // A one-element array so the dialog's inner class can write the flag; it is only true when
        // the permission test passes before the dialog is needed.
        final boolean[] isSuccess = {false};
        // With the permission missing, the dialog is shown and this call sends no request; login
        // starts later from the dialog or from onRequestPermissionsResult.
        if (EfunLocalUtil.isPrivateUUID(mContext) || PermissionUtil.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isSuccess[0] = true;
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.ja_jp_dialog_permission_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ja_jp_dialog_permission_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On a true result macLogin runs again and repeats the permission
                            // check; otherwise the answer arrives through
                            // onRequestPermissionsResult.
                            if (PermissionUtil.requestPermissions_STORAGE(((Activity) mContext), 21)) {
                                macLogin();
                            } else {
                                isSuccess[0] = false;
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
        if (isSuccess[0]) {
            RequestManager.macLogin(mContext, new EfunThirdLoginCallback() {
                @Override
                public void onSuccess(LoginResultEntity loginResult) {
                    if (ProxyManager.getInstance().getLoginCallback() != null) {
                        ProxyManager.getInstance().getLoginCallback().onSuccess(loginResult);
                    } else {
                        EfunLogUtil.logE("ProxyManager.getInstance().getEfunLoginListener() is null");
                    }
                    // Unlike ThirdLoginFragment, the activity closes here even when no host
                    // callback is set, after the error is logged.
                    finishActivity();
                }

                @Override
                public void onFailed(String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** The host hands on the answer to the storage request (code 21) made by macLogin. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result counts; on a grant macLogin runs again and rechecks the
        // permission.
        if (requestCode == 21 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            macLogin();
        }
    }

    private void initCsButtonPosition() {
        // Only landscape changes the layout; in portrait the support button keeps the place given
        // by the layout file.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mContainer.removeView(mSupportButton);
            // The position comes from a string resource: "1" puts the button right of the
            // third-login button, "2" and any other value below it, "3" at the parent's bottom and
            // "4" at the bottom end, each with 10 dp margins.
            String position = EfunResourceUtil.findStringByName(mContext, "efunJapanCsButtonPosition");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    dp2px(120), dp2px(40));
            switch (position) {
                case "1":
                    params.addRule(RelativeLayout.RIGHT_OF, mThirdLoginButton.getId());
                    params.leftMargin = dp2px(10);
                    params.topMargin = dp2px(10);
                    break;
                case "2":
                    params.addRule(RelativeLayout.BELOW, mThirdLoginButton.getId());
                    params.topMargin = dp2px(10);
                    params.leftMargin = dp2px(10);
                    break;
                case "3":
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = dp2px(10);
                    params.leftMargin = dp2px(10);
                    break;
                case "4":
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    params.bottomMargin = dp2px(10);
                    params.rightMargin = dp2px(10);
                    break;
                default:
                    params.addRule(RelativeLayout.BELOW, mThirdLoginButton.getId());
                    params.topMargin = dp2px(10);
                    params.leftMargin = dp2px(10);
            }
            mContainer.addView(mSupportButton, params);
        }
    }

    private int dp2px(float dp) {
        // Converts dp to pixels for the current display and truncates toward zero, e.g. 120 dp at
        // a density of 1.5 gives 180 px and 10 dp at 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shared result handler for the third-party bind checks and all LINE paths, including LINE
     * login failure and cancel, which reuse onFailed to show their message.
     */
    private EfunThirdLoginCallback mLoginCallback = new EfunThirdLoginCallback() {
        @Override
        public void onSuccess(LoginResultEntity loginResult) {
            if (ProxyManager.getInstance().getLoginCallback() != null)
                ProxyManager.getInstance().getLoginCallback().onSuccess(loginResult);
            finishActivity();
        }

        @Override
        public void onFailed(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private void showBindTipsDialog() {
        // The flag is written only when the OK button is pressed; as the dialog cannot be
        // cancelled, that button is the only way to close it, so the tip comes back on each visit
        // until it is confirmed.
        Boolean isShow = EfunDatabase.getSimpleBoolean(mContext, "Efun.db", "isShowBindTipsDialog");
        if (!isShow) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.ja_jp_login_bind_dialog_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ja_jp_dialog_permission_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "isShowBindTipsDialog", true);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            // getButton is called after show because the dialog's buttons are created when it is
            // shown; before that it returns null.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        }
    }

    private void handlerLineLogin(final String thirdLoginId) {
        // The progress dialog is shown before the token check and made non-cancelable so the user
        // waits for the outcome.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.show();
        dialog.setCancelable(false);

        // The token is read before verification so the same value is sent with the bind check if
        // it proves valid.
        final String accessToken = EfunLineProxy.getCurrentAccessToken();
        EfunLineProxy.verifyCurrentTokenIsValid(new EfunLineVerifyTokenCallback() {
            @Override
            public void onVerifyFinish(boolean isValidity) {
                // The callback may arrive after the screen is gone; then it returns early without
                // touching the dialog or context.
                if (LoginFragment.this.getActivity() == null || LoginFragment.this.getActivity().isDestroyed()) {
                    return;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (isValidity) {
                    //token 有效
                    RequestManager.checkThirdPlatformHasBindEfun(mContext, thirdLoginId, "line", "efun", accessToken, true, mLoginCallback);
                } else {
                    //token 无效
                    Toast.makeText(mContext, R.string.ja_jp_login_line_access_token_expired, Toast.LENGTH_SHORT).show();
                    //重新调用登录
                    String channelId = EfunResourceUtil.findStringByName(mContext, "efunLineChannelId");
                    // The fresh LINE login supplies its own user id and token to the bind check,
                    // in place of the stored id and the expired token.
                    EfunLineProxy.lineLogin(mContext, channelId, new EfunLineLoginCallback() {
                        @Override
                        public void loginSuccess(EfunLineUserBean userResult) {
                            RequestManager.checkThirdPlatformHasBindEfun(mContext, userResult.getUserId(), "line", "efun", userResult.getAccessToken(), true, mLoginCallback);
                        }

                        @Override
                        public void loginFailed(String msg) {
                            mLoginCallback.onFailed(msg);
                        }

                        @Override
                        public void loginCancel() {
                            // Cancel is reported as a failure with a fixed English message, so it
                            // shows as a toast like other errors.
                            mLoginCallback.onFailed("LINE Login Canceled by user");
                        }
                    });
                }
            }
        });
    }
}
