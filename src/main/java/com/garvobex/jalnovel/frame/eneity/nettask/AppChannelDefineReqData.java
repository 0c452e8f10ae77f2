/*
 * Plain request holder with public fields: a DeviceProperties value and two int identifiers, oneId
 * and platformIdSecond, with no logic of its own.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.DeviceProperties;

public class AppChannelDefineReqData {
    public DeviceProperties deviceProperties;
    public int oneId;
    public int platformIdSecond;
}
