/*
 * Wraps NetUtil's getAppFunctionModule so each caller gets one listener call carrying either the
 * raw reply or an error text, never both. A reply counts as success only when it parses as a
 * JsonHeader whose header has getSucceed true. In that case it is saved to UserData before the
 * listener runs.
 */
package com.albeza.albeza_shop.presenter;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;

/**
 * 获取菜单配置（getAppFunctionModule），成功时把服务端原文存为 UserData 的 menuInfo。
 * 失败（网络错误、header 不成功、无法解析）时保留原有的 menuInfo。
 */
class MenuConfigLoader {
    private static final String TAG = "MenuConfigLoader";

    interface Listener {
        /**
         * @param response 成功时为服务端原文，失败时为 null
         * @param errMsg   失败时的说明，成功时为 null
         */
        void onLoaded(String response, String errMsg);
    }

    static void load(final Listener listener) {
        NetUtil.getInstance().getAppFunctionModule(new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                LogUtils.d(TAG, "getAppFunctionModule error:" + e);
                // A network failure gives a fixed message, and the exception goes only to the
                // debug log.
                listener.onLoaded(null, "获取菜单配置失败");
            }

            @Override
            public void onResponse(String response) {
                String errMsg;
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader != null && jsonHeader.getHeader() != null
                            && jsonHeader.getHeader().getSucceed()) {
                        // Loads the stored user, replaces menuInfo with the raw reply and saves
                        // it, all before onLoaded. A listener reading UserData therefore already
                        // sees the new menu.
                        UserData userData = UserData.getUserDataInSP();
                        userData.setMenuInfo(response);
                        userData.saveUserInfo();
                        listener.onLoaded(response, null);
                        return;
                    }
                    // Without success, the server's errMsg is used if a header exists; otherwise
                    // errMsg is null, which leads to the fixed message below.
                    errMsg = jsonHeader != null && jsonHeader.getHeader() != null
                            ? jsonHeader.getHeader().getErrMsg() : null;
                } catch (Exception e) {
                    LogUtils.d(TAG, "getAppFunctionModule 数据有误:" + e);
                    // Text that Gson cannot parse as JSON lands here and also falls back to the
                    // fixed message.
                    errMsg = null;
                }
                // For example, a header with succeed false and errMsg "x" gives onLoaded(null,
                // "x"), while a reply with no header gives the fixed text.
                listener.onLoaded(null, errMsg == null ? "获取菜单配置失败" : errMsg);
            }
        });
    }
}
