/*
 * Login outcome holding a session id, a status code, a platform id and a description, which
 * toString prints as one labeled line.
 */
package com.garvobex.jalnovel.frame.eneity.sdk;

public class LoginResultInfo {
    public String btSessionId;
    public int statusCode;
    public int platformId;
    public String desc;
    public String toString(){
        // The label here reads btSession rather than btSessionId, and a null string field prints
        // as "null".
        return "LoginResultInfo: statusCode=" + this.statusCode + ", btSession=" + this.btSessionId  + " ,platformId=" + this.platformId +", desc="+ this.desc;
    }
}
