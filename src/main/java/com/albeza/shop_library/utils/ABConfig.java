package com.albeza.shop_library.utils;

/**
 * 全局配置: screen size saved once by the home screen; -1 until then.
 */
public class ABConfig {

    public static float screenHeight = -1;

    public static float screenWidth = -1;
}
