/*
 * Handles the inventory query started by EfunDmmProxy.checkDmmOrder: it reads the purchases the
 * query returned, consumes them through the same IabHelper, and reports a CheckPayResult to the
 * supplied callback. A failed query gives query_failed and an empty purchase list gives no_orders;
 * otherwise consumption ends in consumed or consume_failed. One purchase goes through the
 * single-consume listener and several go through the batch listener, and both listener fields are
 * built when the instance is constructed. The callback may be null, in which case outcomes are
 * only logged.
 */
package com.talnora.dmm.callback;

import android.content.Context;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.dmm.util.IabHelper;
import com.talnora.dmm.util.IabResult;
import com.talnora.dmm.util.Inventory;
import com.talnora.dmm.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class QueryInventoryFinishedListenerImpl implements IabHelper.QueryInventoryFinishedListener {

    private IabHelper mHelper;
    private CheckPayCallback checkPayCallback;
    private Context mContext;

    /**
     * Keeps the helper that ran the query, so leftover purchases are consumed through that same
     * helper.
     */
    public QueryInventoryFinishedListenerImpl(Context context, IabHelper helper, CheckPayCallback callback) {
        this.mHelper = helper;
        this.mContext = context;
        this.checkPayCallback = callback;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {

        // A null result is replaced by an IabResult made with code 6 and a message, so the
        // getMessage and isFailure calls below always have an object to work on.
        if (result == null) {
            result = new IabResult(6, "result is null.");
        }
        EfunLogUtil.logD("未消费商品检查结束: message " + result.getMessage());
        if (result.isFailure()) {
            EfunLogUtil.logD("onQueryInventoryFinished result is failure");
            // handle error
            EfunLogUtil.logD("Failed to query inventory: " + result.getMessage());

            if (checkPayCallback != null) {
                checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.query_failed);
            }
        } else {
            EfunLogUtil.logD("query inventory was successful.");
            List<Purchase> purchaseList = null;
            // A null inventory or a null purchase list is treated as an empty list, which leads to
            // no_orders.
            if (inv != null && inv.getAllPurchases() != null) {
                purchaseList = inv.getAllPurchases();
            } else {
                purchaseList = new ArrayList<Purchase>();
            }
            EfunLogUtil.logD("purchases size: " + purchaseList.size());
            // For example, one leftover purchase goes to the single-consume listener, while three
            // go to the batch listener, which receives all three together with their results.
            if (purchaseList.size() == 1) {
                EfunLogUtil.logD("mConsumeFinishedListener. 消费一个");
                mHelper.consumeAsync(purchaseList.get(0), mConsumeFinishedListener);
            } else if (purchaseList.size() > 1) {
                EfunLogUtil.logD("mConsumeMultiFinishedListener.消费多个");
                mHelper.consumeAsync(purchaseList, mConsumeMultiFinishedListener);
            } else {
                if (checkPayCallback != null) {
                    checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.no_orders);
                }
                EfunLogUtil.logD("没有未消费商品");
            }
        }
    }

    /**
     * 多个商品的合并消耗接口
     */
    private IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            EfunLogUtil.logD("Consume Multiple finished.");
            boolean consumeSuccess = true;

            // Assumes results holds an entry at every index of purchases, paired by position. One
            // failed entry marks the whole batch consume_failed; for example, two successes and
            // one failure give a single consume_failed after the loop.
            for (int i = 0; i < purchases.size(); i++) {
                if (results.get(i).isSuccess()) {
                    EfunLogUtil.logD("sku: " + purchases.get(i).getSku() + " Consume finished success");
                    EfunLogUtil.logD("消费成功DMM orderId = " + purchases.get(i).getOrderId()
                            + " purchaseInfo =" + purchases.get(i).toString());
                } else {
                    EfunLogUtil.logD("sku: " + purchases.get(i).getSku() + " Consume finished fail");
                    EfunLogUtil.logD(purchases.get(i).getSku() + "consumption is not success, yet to be consumed.");
                    EfunLogUtil.logD("消费失败DMM orderId = " + purchases.get(i).getOrderId()
                            + " purchaseInfo =" + purchases.get(i).toString());
                    consumeSuccess = false;
                }
            }
            if (checkPayCallback != null) {
                if (consumeSuccess) {
                    checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.consumed);
                } else {
                    checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.consume_failed);
                }
            }
            EfunLogUtil.logD("End consumption flow.");
        }
    };

    /**
     * 单个商品的消耗接口
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // result must not be null, because isSuccess is called on it without a check; a null
        // purchase is only skipped in the logs.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            EfunLogUtil.logD("Consumption finished");
            if (purchase != null) {
                EfunLogUtil.logD("Purchase: " + purchase.toString() + ", result: " + result);
            } else {
                EfunLogUtil.logD("Purchase is null");
            }

            if (result.isSuccess()) {
                EfunLogUtil.logD("Consumption successful.");
                if (purchase != null) {
                    EfunLogUtil.logD("sku: " + purchase.getSku() + " Consume finished success");
                }
                if (checkPayCallback != null) {
                    checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.consumed);
                }
            } else {
                if (purchase != null) {
                    EfunLogUtil.logD("消费失败DMM orderId = " + purchase.getOrderId()
                            + " purchaseInfo =" + purchase.toString());
                }
                if (checkPayCallback != null) {
                    checkPayCallback.checkResult(CheckPayCallback.CheckPayResult.consume_failed);
                }
                EfunLogUtil.logD("consumption is not success, yet to be consumed.");
            }
            EfunLogUtil.logD("End consumption flow.");
        }
    };


}
