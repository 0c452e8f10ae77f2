package com.garvobex.seasdk.btcore.common.util;

import com.garvobex.jalnovel.common.utils.LogUtil;

/**
 * The btcore log, on the SDK's LogUtil.
 */
public class BtsdkLog {

    public static void d(String msg) {
        LogUtil.d(msg);
    }
}
