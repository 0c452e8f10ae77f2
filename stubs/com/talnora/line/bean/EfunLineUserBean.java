package com.talnora.line.bean;

/**
 * Stand-in for the LINE sign-in wrapper's user: the LINE user id and its access token.
 */
public class EfunLineUserBean {
    private final String userId;
    private final String accessToken;

    public EfunLineUserBean(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
