package com.talnora.os.jp.callback;

import com.talnora.service.login.entity.LoginResultEntity;

/**
 * Outcome of one login attempt made by the login screens.
 */
public interface EfunThirdLoginCallback {
    void onSuccess(LoginResultEntity loginResult);

    void onFailed(String msg);
}
