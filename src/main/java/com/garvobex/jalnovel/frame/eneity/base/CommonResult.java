package com.garvobex.jalnovel.frame.eneity.base;

/**
 * The server's status in an answer: code 0 is success, any other code a refusal with its message.
 */
public class CommonResult {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
