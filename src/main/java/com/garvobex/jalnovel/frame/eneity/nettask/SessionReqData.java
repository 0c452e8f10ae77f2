/*
 * Session request holder with public fields: oneId, platformIdSecond, a user id and token, extra
 * Args and device properties. Its userId, token and extArgs fields have the same names and types
 * as those in SdkLoginCallBack.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.Args;
import com.garvobex.jalnovel.frame.eneity.base.DeviceProperties;

public class SessionReqData {
    public int oneId;
    public int platformIdSecond;
    public String userId;
    public String token;
    public Args extArgs;
    public DeviceProperties deviceProperties;
}
