/*
 * Both buttons move back through the back stack rather than starting a new screen.
 */
package com.talnora.os.jp.ui.module.login;

import android.view.View;

import com.talnora.os.R;
import com.talnora.os.jp.ui.BaseFragment;

/**
 * Shown after a failed third-party login: retry goes back to the picker, close to the login screen.
 */
public class ThirdLoginFailedFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_third_login_failed;
    }

    @Override
    protected void initViews() {
        mView.findViewById(R.id.btn_third_login_failed_retry).setOnClickListener(this);
        mView.findViewById(R.id.iv_third_login_failed_close).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_third_login_failed_retry) {
            // Retry only pops this screen, returning to whatever screen pushed it.
            finishFragment();
        } else {
            // Any other click, the close icon included, goes to login. When no back-stack entry is
            // named login, backToFragment pops the whole stack, leaving the first screen added by
            // EfunJpLoginActivity.
            backToFragment("login");
        }
    }
}
