/*
 * Holds the user id, token and extra Args from an SDK login, and turns them into one
 * comma-separated string.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.Args;

public class SdkLoginCallBack {
    public String userId; // 渠道用户唯一标识
    public String  token;
    public Args extArgs;


    @Override
    public String toString()
    {
        // A null extArgs gives an empty part, while a null userId or token prints as "null"; for
        // example, userId u1, token t1 and no extArgs give userId=u1,token=t1,extArgs=.
        return "userId=" + this.userId + ",token=" + token + ",extArgs=" + (extArgs != null ? extArgs.toString() : "");
    }
}
