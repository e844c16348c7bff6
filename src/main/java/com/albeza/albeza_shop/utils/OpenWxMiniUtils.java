/*
 * Opens the release build of a WeChat mini program at a given page path, through a WeChat API
 * object created for APPID on each call.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 打开微信小程序
 */

public final class OpenWxMiniUtils {
    private static final String APPID = "YOUR_WX_APP_ID"; // 填应用AppId

    public static void openWxMini(Context context, String ghId, String pageJump) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId; // 填小程序原始id
        req.path = pageJump;  //页面路径
        // Always targets the release build, whatever mini program is named.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// release版本
        api.sendReq(req);
    }
}
