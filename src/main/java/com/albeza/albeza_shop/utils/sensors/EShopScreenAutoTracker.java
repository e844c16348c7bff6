package com.albeza.albeza_shop.utils.sensors;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

/**
 * 事件定义接口，用于提供页面浏览事件 $AppViewScreen 需要获取的事件属性
 */
public interface EShopScreenAutoTracker extends ScreenAutoTracker {
}
