package com.garvobex.jalnovel.frame.sdkInterface;

import com.garvobex.jalnovel.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.jalnovel.frame.eneity.sdk.SDKPaymentInfo;

/**
 * Two overloads. The second also sends the paying role's GameRoleInfo with the payment details.
 */
public interface ISDKPay
{
    /**
     * OneSDk支付方法（普通）
     * @param payInfo 支付参数
     * 参考{@link SDKPaymentInfo}
     */
    public void sdkPay(SDKPaymentInfo payInfo);

    /**
     * OneSDK支付方法（带角色信息）
     * @param payInfo
     * 参考{@link SDKPaymentInfo}
     * @param roleInfo
     * 参考{@link GameRoleInfo}
     */
    public void sdkPay(SDKPaymentInfo payInfo, GameRoleInfo roleInfo);
}
