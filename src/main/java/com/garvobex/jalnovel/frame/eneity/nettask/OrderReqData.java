/*
 * Order request holder with public fields: an int oneId, a ChargeData, device properties and extra
 * Args, with no logic of its own.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.Args;
import com.garvobex.jalnovel.frame.eneity.base.DeviceProperties;

public class OrderReqData
{
    public int oneId;
    
    public ChargeData chargeData;
    
    public DeviceProperties deviceProperties;
    
    public Args extArgs;
}
