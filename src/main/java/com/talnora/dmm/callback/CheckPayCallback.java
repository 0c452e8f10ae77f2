/*
 * Lets a caller receive the outcome of a check for leftover purchases as one of four
 * CheckPayResult values through checkResult.
 */
package com.talnora.dmm.callback;

public interface CheckPayCallback {

    /**
     * 检查结果
     *
     * @param result
     */
    void checkResult(CheckPayResult result);

    public enum CheckPayResult {
        /**
         * 没有检查到相关的订单
         */
        no_orders,
        /**
         * 消耗完成
         */
        consumed,
        /**
         * 查询失败
         */
        query_failed,
        /**
         * 消耗失败
         */
        consume_failed
    }

}
