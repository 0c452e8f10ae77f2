package com.talnora.os.jp.control;

import com.talnora.os.jp.callback.EfunLoginListener;

/**
 * What the game hands the login screens: its login listener and the support mail address.
 */
public class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();

    private EfunLoginListener loginCallback;
    private String email;

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public EfunLoginListener getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(EfunLoginListener loginCallback) {
        this.loginCallback = loginCallback;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
