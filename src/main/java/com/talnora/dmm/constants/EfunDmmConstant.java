/*
 * Holds two relative page paths, named for DMM order creation and the payment callback.
 */
package com.talnora.dmm.constants;

public class EfunDmmConstant {

    public static final String EFUN_DMM_PAY_CREATE_ORDER = "dynamicPay_checkout.shtml";
    public static final String EFUN_DMM_PAY_CALL_BACK = "dmm_callback.shtml";


}
