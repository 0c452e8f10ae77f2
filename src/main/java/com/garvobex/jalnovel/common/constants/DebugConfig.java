package com.garvobex.jalnovel.common.constants;

/**
 * 调试配置
 * 
 *
 */
public class DebugConfig
{
    /**
     * 运行环境-本地 (工具包配置debugconfig=1)
     */
    public static final int RUNNING_LOCAL = 1;
    
    /**
     * 运行环境-测试 (工具包配置debugconfig=2)
     */
    public static final int RUNNING_DEBUG = 2;
    
    /**
     * 运行环境-预上线 (工具包配置debugconfig=3)
     */
    public static final int RUNNING_RELEASE = 3;
    
    /**
     * 运行环境-沙箱 (工具包配置debugconfig=4)
     */
    public static final int RUNNING_SANDBOX = 4;
     
    /**
     * 运行环境-个人 (工具包配置debugconfig=5)
     */
    public static final int RUNNING_PERSONAL = 5;  
}
