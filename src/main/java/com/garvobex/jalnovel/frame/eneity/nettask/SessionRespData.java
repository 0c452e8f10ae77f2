/*
 * Session response holder: a session id string, a CommonResult and the OneUserInfo from the sdk
 * package.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.CommonResult;
import com.garvobex.jalnovel.frame.eneity.sdk.OneUserInfo;

public class SessionRespData {
    public String sessionId;

    public CommonResult result;

    public OneUserInfo oneUserInfo;
}
