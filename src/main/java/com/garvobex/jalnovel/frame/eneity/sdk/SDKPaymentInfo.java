/*
 * Holds the payment fields, which the game only writes. sdkPay turns the object into JSON with
 * Gson and then into ChargeData. Gson reads the private fields directly, so no getters are needed.
 * Only fields whose names ChargeData also has carry over. Gson leaves null strings out of its JSON
 * by default, so an unset string stays null on the ChargeData side, and an unset number goes
 * across as 0.
 */
package com.garvobex.jalnovel.frame.eneity.sdk;

/**
 * A payment the game asks for; sent to the server as the order's ChargeData (same field names).
 */
public class SDKPaymentInfo {
    private String roleId;
    private String callBackStr;
    private double money;
    private int payType;
    private int moreCharge;
    private String productName;
    private int rate;
    private String gameGold;
    private String goodsId;
    private String outOrderNo;
    private int coinsAmount;
    /**
     * When not empty, this is the product id the DMM payment uses; otherwise goodsId is used.
     */
    private String platformGoodsId;
    private String exStr;
    /**
     * Sent as the server of the DMM order when the role gives no server id.
     */
    private String zoneId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCallBackStr(String callBackStr) {
        this.callBackStr = callBackStr;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setMoreCharge(int moreCharge) {
        this.moreCharge = moreCharge;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setCoinsAmount(int coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
