/*
 * Builds the third-party login screen at run time: UiHelper.getRemoteLoginType supplies the types
 * in display order, and initThirdLoginOrder adds one clickable icon per known type to the layout.
 * initViews then hides twitter, google or line icons whose resource settings are missing or off. A
 * click maps the icon back to a type string and calls RequestManager.thirdLogin. Success passes
 * the result to the host callback from ProxyManager and closes the activity, while failure shows a
 * toast and moves to ThirdLoginFailedFragment.
 */
package com.talnora.os.jp.ui.module.login;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.R;
import com.talnora.os.jp.callback.EfunThirdLoginCallback;
import com.talnora.os.jp.control.ProxyManager;
import com.talnora.os.jp.control.RequestManager;
import com.talnora.os.jp.ui.BaseFragment;
import com.talnora.os.jp.utils.UiHelper;
import com.talnora.service.login.entity.LoginResultEntity;

public class ThirdLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each icon field stays null when its type is absent from the remote list, which is why every
     * later use checks for null first.
     */
    ImageView mTwitterLogin;
    ImageView mGoogleLogin;
    ImageView mDmmLogin;
    ImageView mLineLogin;
    LinearLayout mThirdLoginLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_third_login;
    }

    @Override
    protected void initViews() {
        mThirdLoginLayout = (LinearLayout) mView.findViewById(R.id.ll_third_login_login_type);
        // Icons must exist before the visibility checks below, so the order is built first.
        initThirdLoginOrder();
        String twitterApiKey = EfunResourceUtil.findStringByName(mContext, "twitter_API_KEY");
        String twitterApiSecret = EfunResourceUtil.findStringByName(mContext, "twitter_API_SERCET");
        // Twitter needs both an API key and a secret in resources; if either is missing its icon
        // is hidden.
        if (TextUtils.isEmpty(twitterApiKey) || TextUtils.isEmpty(twitterApiSecret)) {
            if (mTwitterLogin != null) {
                mTwitterLogin.setVisibility(View.GONE);
            }
        }
        String isShowGoogle = EfunResourceUtil.findStringByName(mContext, "efun_show_google_login");
        // Google shows only when the resource value is "Y" in any letter case; absent or other
        // values hide it.
        if (!"Y".equalsIgnoreCase(isShowGoogle)) {
            if (mGoogleLogin != null) {
                mGoogleLogin.setVisibility(View.GONE);
            }
        }
        String line_channel_id = EfunResourceUtil.findStringByName(mContext, "efunLineChannelId");
        // LINE is hidden without a channel id; the dmm icon has no such check and stays visible
        // once added.
        if (TextUtils.isEmpty(line_channel_id)) {
            if (mLineLogin != null) {
                mLineLogin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        mView.findViewById(R.id.iv_third_login_close).setOnClickListener(this);
        mView.findViewById(R.id.iv_third_login_back).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_third_login_version_code)).setText("3.1.9");

    }

    @Override
    public void onClick(View v) {
        Log.d("efun", "onClick: " + v.getId());
        if (v.getId() == R.id.iv_third_login_close) {
            // Close returns to the fragment tagged "login", while back only pops this screen.
            backToFragment("login");
            return;
        }
        if (v.getId() == R.id.iv_third_login_back) {
            finishFragment();
            return;
        }

        String type = "";
        // Clicks are matched by view identity, since the icons are created in code without ids.
        if (mTwitterLogin != null && v == mTwitterLogin) {
            type = "twitter";
        } else if (mLineLogin != null && v == mLineLogin) {
            type = "line";
        } else if (mGoogleLogin != null && v == mGoogleLogin) {
            type = "google";
        } else if (mDmmLogin != null && v == mDmmLogin) {
            type = "dmm";
        }
        doLogin(type);
    }

    private void doLogin(final String type) {
        // getActivity() is passed rather than mContext, so the request gets the hosting activity.
        RequestManager.thirdLogin(getActivity(), type, new EfunThirdLoginCallback() {
            @Override
            public void onSuccess(LoginResultEntity loginResult) {
                if(ProxyManager.getInstance().getLoginCallback() !=null) {
                    ProxyManager.getInstance().getLoginCallback().onSuccess(loginResult);
                    // The activity closes only when a host callback exists; without one the error
                    // is logged and the screen stays.
                    finishActivity();
                } else {
                    EfunLogUtil.logE("ProxyManager.getInstance().getEfunLoginListener() is null");
                }
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // 失败跳转到失败界面
                startFragment(new ThirdLoginFailedFragment(), "thirdLoginFailed");
            }
        });
    }

    private void initThirdLoginOrder() {
        // Icons are added in the order the list returns its types, which sets their order in the
        // layout; strings other than the four known types add nothing.
        for (String type : UiHelper.getRemoteLoginType(mContext)) {
            switch(type) {
                case "twitter":
                    mTwitterLogin = new ImageView(mContext);
                    LinearLayout.LayoutParams twitterParams = new LinearLayout.LayoutParams(
                            UiHelper.dp2px(mContext, 40), UiHelper.dp2px(mContext, 40));
                    twitterParams.leftMargin = UiHelper.dp2px(mContext, 5);
                    twitterParams.rightMargin = UiHelper.dp2px(mContext, 5);
                    mTwitterLogin.setBackground(mContext.getResources().getDrawable(R.drawable.e_jp_ui_icon_twitter));
                    mThirdLoginLayout.addView(mTwitterLogin, twitterParams);
                    mTwitterLogin.setOnClickListener(this);
                    break;
                case "google":
                    mGoogleLogin = new ImageView(mContext);
                    LinearLayout.LayoutParams googleParams = new LinearLayout.LayoutParams(
                            UiHelper.dp2px(mContext, 200), UiHelper.dp2px(mContext, 40));
                    googleParams.leftMargin = UiHelper.dp2px(mContext, 5);
                    googleParams.rightMargin = UiHelper.dp2px(mContext, 5);
                    mGoogleLogin.setBackground(mContext.getResources().getDrawable(R.drawable.e_jp_ui_icon_google_jp));
                    mThirdLoginLayout.addView(mGoogleLogin, googleParams);
                    mGoogleLogin.setOnClickListener(this);
                    break;
                case "dmm":
                    mDmmLogin = new ImageView(mContext);
                    LinearLayout.LayoutParams dmmParams = new LinearLayout.LayoutParams(
                            UiHelper.dp2px(mContext, 40), UiHelper.dp2px(mContext, 40));
                    dmmParams.leftMargin = UiHelper.dp2px(mContext, 5);
                    dmmParams.rightMargin = UiHelper.dp2px(mContext, 5);
                    mDmmLogin.setBackground(mContext.getResources().getDrawable(R.drawable.e_jp_ui_icon_dmm));
                    mThirdLoginLayout.addView(mDmmLogin, dmmParams);
                    mDmmLogin.setOnClickListener(this);
                    break;
                case "line":
                    mLineLogin = new ImageView(mContext);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            UiHelper.dp2px(mContext, 40), UiHelper.dp2px(mContext, 40));
                    lineParams.leftMargin = UiHelper.dp2px(mContext, 5);
                    lineParams.rightMargin = UiHelper.dp2px(mContext, 5);
                    mLineLogin.setBackground(mContext.getResources().getDrawable(R.drawable.e_jp_ui_icon_line));
                    mThirdLoginLayout.addView(mLineLogin, lineParams);
                    mLineLogin.setOnClickListener(this);
                    break;
                default:
                    break;
            }
        }
    }
}
