/*
 * Builds a payment URL from ApiUtil.wechat_ay_url, the order number, a transaction type and the
 * current user's code. One method opens the URL with a VIEW intent and the other returns it.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.albeza.albeza_shop.model.UserData;

public class PayUtil {

    /// 拼接支付地址并用浏览器打开
    public static void reqActPlayInfo(Context activity, String orderNo,
                                      String transType) {
        String userCode = UserData.getInstance().getUserCode();
        // The whole concatenation is the format pattern. orderNo and userCode fill only the
        // specifiers it contains, and String.format ignores extra arguments. For example, with a
        // base ending in "?", order "123" and type "W", the result ends
        // "?service_order_no=123&trans_type=W".
        String url = String
                .format(ApiUtil.wechat_ay_url
                        + "service_order_no="
                        + orderNo + "&trans_type=" + transType, orderNo,
                        userCode);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /// 拼接支付地址
    public static String reqActPlayUrl(Context activity, String orderNo,
                                       String transType) {
        String userCode = UserData.getInstance().getUserCode();
        // Differs from reqActPlayInfo in its query keys: it writes order_no, user_code and
        // trans_channel, and it appends the user code directly.
        return String
                .format(ApiUtil.wechat_ay_url
                        + "order_no="
                        + orderNo + "&user_code=" + userCode+ "&trans_channel=" + transType, orderNo,
                        userCode);
    }

}
