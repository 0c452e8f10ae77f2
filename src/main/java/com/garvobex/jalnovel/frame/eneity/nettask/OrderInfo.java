/*
 * Order details kept in public fields: an order id, a notify URL, an integer rate, a currency and
 * a goods description.
 */
package com.garvobex.jalnovel.frame.eneity.nettask;

public class OrderInfo {
    public String orderId;

    public String notifyUrl;

    public int rate;

    public String currency;

    public String goodsDesc;
}
