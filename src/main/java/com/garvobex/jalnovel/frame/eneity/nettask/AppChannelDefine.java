package com.garvobex.jalnovel.frame.eneity.nettask;

/**
 * The channel definition the server keeps for this app (activation sends it too); cached for
 * defineInterval seconds.
 */
public class AppChannelDefine {
    public int oneId;
    public String appExt1;
    public String platformId;
    public long defineInterval;
}
