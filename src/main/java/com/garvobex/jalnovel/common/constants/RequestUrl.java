/*
 * Base addresses for each backend service and running environment, one per DebugConfig mode:
 * release, sandbox, personal, debug (test) and local. None ends in a slash, so RequestName paths
 * can be appended directly. Only the LOCAL entries are not final.
 */
package com.garvobex.jalnovel.common.constants;

/**
 * 请求host
 * 
 */
public class RequestUrl
{
    /*
     *★★★★ONESDK请求基地址★★★★★
     */
    public static final String ONE_SERVER_RELEASE  = "https://oneserver-release.example";
    public static final String ONE_SERVER_SANDBOX  = "https://oneserver-sandbox.example";
    public static final String ONE_SERVER_PERSONAL = "http://oneserver-personal.example";
    public static final String ONE_SERVER_DEBUG    = "https://oneserver-test.example";
    /**
     * Because it is not final, this address, like the other LOCAL ones, can be reassigned at
     * runtime, for example to point a local build at another machine without recompiling.
     */
    public static       String ONE_SERVER_LOCAL    = "http://203.0.113.10:8686";
    
    /*
     *★★★★数据服务地址★★★★★
     */
    public static final String TRACK_RELEASE = "https://realtimedata.example";
    /**
     * The tracking service has only release, debug and local addresses. It has no sandbox or
     * personal variant.
     */
    public static final String TRACK_DEBUG   = "http://203.0.113.11";
    public static       String TRACK_LOCAL   = "http://203.0.113.12:8084";
    
    /*
     *★★★★网银基地址★★★★★
     */
    public static final String YD_ACCOUNT_RELEASE  = "https://ydaccount-release.example";
    public static final String YD_ACCOUNT_SANDBOX  = "https://ydaccount-sandbox.example";
    public static final String YD_ACCOUNT_PERSONAL = "http://ydaccount-personal.example";
    public static final String YD_ACCOUNT_DEBUG    = "https://ydaccount-test.example";
    public static       String YD_ACCOUNT_LOCAL    = "http://ydaccount-test.example";
    
    /*
     *★★★★网银支付★★★★★
     */
    public static final String YD_PAY_RELEASE  = "https://ydpay-release.example";
    public static final String YD_PAY_SANDBOX  = "https://ydpay-sandbox.example";
    public static final String YD_PAY_PERSONAL = "http://ydpay-personal.example";
    public static final String YD_PAY_DEBUG    = "https://ydpay-test.example";
    public static       String YD_PAY_LOCAL    = "http://203.0.113.13:8686";
}
