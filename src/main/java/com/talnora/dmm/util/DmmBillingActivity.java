/*
 * Activity that runs a single DMM purchase. It first checks that EfunDmmProxy has a pay helper and
 * a DMM id. It then reads an EfunDmmOrderBean from its intent, shows a progress dialog and passes
 * the order's fields to EfunDmmProxy.pay. Each outcome is relayed to the proxy's own pay callback,
 * when one is set, and the activity then finishes. Activity results arriving here are handed on to
 * the proxy's pay helper.
 */
package com.talnora.dmm.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.dmm.EfunDmmProxy;
import com.talnora.dmm.bean.EfunDmmOrderBean;

import java.io.Serializable;

public class DmmBillingActivity extends Activity {

    /**
     * Intent extra key under which the caller stores a Serializable EfunDmmOrderBean; any other
     * type makes doPay take the failure path.
     */
    public static final String DMM_BILLING_INFO = "dmmOrderInfo";

    PayLaunchPurchaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new PayLaunchPurchaseDialog(this);
        // Without a pay helper or a DMM id no purchase can start, so the registered callback gets
        // onPayFailure with an empty Bundle and the activity closes at once.
        if (EfunDmmProxy.getInstance().getPayHelper() == null || TextUtils.isEmpty(EfunDmmProxy.getInstance().getDmmId())) {
            EfunLogUtil.logD("请检查DMM是否已经初始化");
            if (EfunDmmProxy.getInstance().getEfunPayCallback() != null) {
                EfunDmmProxy.getInstance().getEfunPayCallback().onPayFailure(new Bundle());
            }
            finish();
        } else {
            doPay();
        }
    }
    private void doPay() {
        mDialog.showProgressDialog();
        // A missing extra comes back as null and fails the instanceof test, so it takes the same
        // failure path as an extra of the wrong type.
        Serializable info = getIntent().getSerializableExtra(DMM_BILLING_INFO);
        if (info instanceof EfunDmmOrderBean) {
            EfunDmmOrderBean orderBean = (EfunDmmOrderBean) info;
            EfunLogUtil.logD(orderBean.toString());
            // Every order field goes to EfunDmmProxy.pay with this activity as host, and the
            // anonymous callback forwards the outcome before finishing.
            EfunDmmProxy.getInstance().pay(this,orderBean.getUserId(),orderBean.getServerCode(),orderBean.getEfunLevel()
            ,orderBean.getCreditId(),orderBean.getProductId(),orderBean.getRemark(), new EfunPayCallBack() {
                @Override
                public void onPaySuccess(Bundle bundle) {
                    if (EfunDmmProxy.getInstance().getEfunPayCallback() != null) {
                        EfunDmmProxy.getInstance().getEfunPayCallback().onPaySuccess(bundle);
                    }
                    // Goes through getDialog rather than mDialog because onDestroy may already
                    // have set the field to null; getDialog then creates a fresh dialog instead of
                    // throwing.
                    getDialog().dismissProgressDialog();
                    finish();
                }

                @Override
                public void onPayFailure(Bundle bundle) {
                    if (EfunDmmProxy.getInstance().getEfunPayCallback() != null) {
                        EfunDmmProxy.getInstance().getEfunPayCallback().onPayFailure(bundle);
                    }
                    finish();
                }
            });
        } else {
            EfunLogUtil.logD("订单信息有误");
            if (EfunDmmProxy.getInstance().getEfunPayCallback() != null) {
                EfunDmmProxy.getInstance().getEfunPayCallback().onPayFailure(new Bundle());
            }
            mDialog.dismissProgressDialog();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are relayed only while the proxy still holds a pay helper; otherwise they are
        // dropped.
        if (EfunDmmProxy.getInstance().getPayHelper() != null) {
            EfunDmmProxy.getInstance().getPayHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog and clears the reference so this destroyed activity no
        // longer holds it.
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
            mDialog = null;
        }
    }
    /**
     * Creates the dialog lazily when mDialog is null, so later callbacks still get a usable dialog
     * bound to this activity.
     */
    public PayLaunchPurchaseDialog getDialog() {
        if (mDialog == null) {
            mDialog = new PayLaunchPurchaseDialog(this);
        }
        return mDialog;
    }
}
