/*
 * One screen with two ways forward. The next button pushes the third-party login picker, and the
 * inherit button pushes the confirmation screen with the typed code as its argument. Both go on
 * the back stack under their tags, so back returns here, while the back icon leaves this screen.
 */
package com.talnora.os.jp.ui.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnora.os.R;
import com.talnora.os.jp.ui.BaseFragment;
import com.talnora.os.jp.ui.module.inherit.InheritConfirmFragment;

/**
 * Explains the two ways to carry an account over: a third-party login (next: the picker) or an
 * inherit code typed here (next: its confirmation).
 */
public class ThirdLoginDescFragment extends BaseFragment implements View.OnClickListener {
    EditText mInheritCode;

    @Override
    protected int getLayoutId() {
        return R.layout.e_jpui_fragment_third_login_desc;
    }

    @Override
    protected void initViews() {
        mInheritCode = (EditText) mView.findViewById(R.id.et_third_login_desc_inherit_code);
        mView.findViewById(R.id.btn_third_login_desc_next).setOnClickListener(this);
        mView.findViewById(R.id.btn_third_login_desc_inherit).setOnClickListener(this);
        mView.findViewById(R.id.iv_third_login_desc_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_third_login_desc_next) {
            startFragment(new ThirdLoginFragment(), "thirdLogin");
        } else if (v.getId() == R.id.btn_third_login_desc_inherit) {
            // Spaces around the code are trimmed; an empty or all-space entry does nothing and
            // shows no message.
            String code = mInheritCode.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                InheritConfirmFragment confirm = new InheritConfirmFragment();
                Bundle args = new Bundle();
                // The same key EfunJpLoginActivity uses, so the confirmation screen reads its code
                // the same way whether it was opened from here or from showInheritConfirm.
                args.putString(InheritConfirmFragment.INHERIT_CODE, code);
                confirm.setArguments(args);
                startFragment(confirm, "inheritConfirm");
            }
        } else if (v.getId() == R.id.iv_third_login_desc_back) {
            finishFragment();
        }
    }
}
