package com.garvobex.jalnovel.common.constants;

/**
 * assets 资源key值
 * 
 */
public class AssetsKey
{
    /**
     * Asset key "garvobex"; lookups use this exact string, so changing it breaks them.
     */
    public static final String KEY_FILE_BT_GAME = "garvobex";
    
    /**
     * 配置闪屏时间
     */
    public static final String KEY_CONFIG_SPLASH_TIME = "splashtime";
    
}
