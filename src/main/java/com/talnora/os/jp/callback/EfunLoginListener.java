package com.talnora.os.jp.callback;

import com.talnora.service.login.entity.LoginResultEntity;

/**
 * The game's login listener: told of the account once the login screens have logged in.
 */
public interface EfunLoginListener {
    void onSuccess(LoginResultEntity loginResult);
}
