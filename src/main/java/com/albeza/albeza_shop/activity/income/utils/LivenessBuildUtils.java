/*
 * Creates a new liveness builder bound to the given activity. The url and token are only written
 * to the debug log; they are never passed into the builder.
 */
package com.albeza.albeza_shop.activity.income.utils;

import android.app.Activity;

import com.albeza.shop_library.log.LogUtils;
import com.linkface.ui.LFLivenessBuilder;

/**
 * 活体检测参数
 */
public class LivenessBuildUtils {

    /**
     * 为 activity 构建一次活体检测的参数；检测服务地址 url 与令牌 token 只记入日志
     */
    public static LFLivenessBuilder getSettingBuilder(Activity activity, String url, String token) {
        LogUtils.d("LivenessBuildUtils", "getSettingBuilder url:" + url + " token:" + token);
        return new LFLivenessBuilder(activity);
    }
}
