/*
 * Request paths that are appended to a server base address. Each begins with a slash, matching the
 * RequestUrl bases, which end without one. PAY_ADD_ORDER and ORDER_INFO hold the same path.
 * SA_DATA_TRACK ends in a slash so that a further segment can follow it.
 */
package com.garvobex.jalnovel.common.constants;

/**
 * 网络请求名
 * 
 */
public class RequestName
{
    /**
     * 新版本获取session
     */
    public static final String GET_SESSION = "/login/getSession";
    
    /**
     * 生成微信登录二维码签名
     */
    public static final String GET_WX_QR_CODE_SIGNATURE = "/thirdPartLogin/getWxSignature";
    
    /**
     * 获取支付的渠道列表
     */
    public static final String PAY_CHANNEL_LIST = "/pay/getPayChannel";
    
    /**
     * 新版本支付，创建订单
     */
    public static final String PAY_ADD_ORDER = "/pay/addOrder";
    
    /**
     * 激活
     */
    public static final String APP_ACTIVATION = "/common/acitivation";
    
    /**
     * 发送签名的支付信息给服务端创建订单
     */
    public static final String ORDER_INFO = "/pay/addOrder";
    
    /**
     * 获取SDK初始化命令
     */
    public static final String SDK_INIT           = "/operate/activity";
    public static final String SDK_LOGIN          = "/index/index";
    /**
     * These page paths share /index/index. The user center and guest-bind pages select a view
     * after the '#' fragment, and guest bind also sends isPay=true as a query before it.
     */
    public static final String SDK_USER_CENTER    = "/index/index#/page-info";
    public static final String SDK_GUEST_BIND     = "/index/index?isPay=true#/page-guide-up";
    public static final String SDK_BBS            = "/forum/loginForum/redirect";
    
    /**
     * SensorsAnalytic 数据
     */
    public static final String SA_DATA_TRACK = "/pushData/mobile/";
    
    /**
     * 获取服务端支付结果
     */
    public static final String PAY_RETURN_RESULT = "/return/aliwap";
    
    /**
     * 获取服务端支付状态
     */
    public static final String PAY_GET_ORDER = "/pay/getOrder";
    
    /**
     * 获取自定义的渠道信息
     */
    public static final String GET_APP_CHANNEL_DEFINE = "/common/getAppChannelDefine";

}
