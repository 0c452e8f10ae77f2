/*
 * Order response holder that combines a CommonResult, the OrderInfo declared in the same package
 * and extra Args data.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

import com.garvobex.jalnovel.frame.eneity.base.Args;
import com.garvobex.jalnovel.frame.eneity.base.CommonResult;

public class OrderRespData {

    public CommonResult result;

    public OrderInfo orderInfo;

    public Args extData;
}
