package com.garvobex.jalnovel.frame.eneity.nettask;

/**
 * What an order charges, from the game's SDKPaymentInfo (and the paying role when given).
 */
public class ChargeData {
    public String userId;
    public String sessionId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public int roleLevel;
    public double money;
    public int payType;
    public int moreCharge;
    public String productName;
    public int rate;
    public String gameGold;
    public String goodsId;
    public String platformGoodsId;
    public String outOrderNo;
    public int coinsAmount;
    public String callBackStr;
    public String exStr;
    public String zoneId;
}
