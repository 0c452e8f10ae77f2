/*
 * Carries the fields of a login server answer; the class has no setters and no constructor, so
 * every field stays null until something outside fills it.
 */
package com.talnora.service.login.entity;

/**
 * The login server's answer: code "1000" is a login, any other code a refusal with its message.
 */
public class LoginResultEntity {
    public static final String CODE_SUCCESS = "1000";

    private String code;
    private String message;
    private String userId;
    private String sign;
    private String timestamp;
    private String loginType;
    private String thirdId;

    /**
     * The constant is on the left, so a missing code gives false rather than an exception; "1000"
     * is the only code that counts as success.
     */
    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getThirdId() {
        return thirdId;
    }
}
