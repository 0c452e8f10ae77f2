package com.talnora.line.callback;

import com.talnora.line.bean.EfunLineUserBean;

/**
 * Stand-in for the LINE sign-in wrapper's login callback.
 */
public interface EfunLineLoginCallback {
    void loginSuccess(EfunLineUserBean userResult);

    void loginFailed(String msg);

    void loginCancel();
}
