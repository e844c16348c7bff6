/*
 * start() merges the fields set through the chained setters into the common ApiUtil parameters and
 * posts them asynchronously. The response is parsed as JSON with a header and a body. Every
 * reported outcome carries this class's TAG as its tag object. With no callback set, the request
 * still runs but nothing is reported.
 */
package com.albeza.albeza_shop.api;

import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * 用户登记小程序：mini/getMiniParam（mobile, code, miniType）返回要打开的微信小程序
 * body{ghId, pageUrl}；成功回调 onSucceed(tag, ghId, pageUrl)，否则 onFailure(tag, errMsg)。
 * 用法：with().setMobile(..).setCode(..).setMiniType(..).setResultCallBack(..).build().start()。
 */
public class UserRegisterAppManager {

    private static final String TAG = "UserRegisterAppManager";

    private String mobile;
    private String code;
    private String miniType;
    private ResultCallBack resultCallBack;

    public interface ResultCallBack {
        void onSucceed(Object tag, String ghId, String pageUrl);

        void onFailure(Object tag, String msg);
    }

    public static UserRegisterAppManager with() {
        return new UserRegisterAppManager();
    }

    public UserRegisterAppManager setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public UserRegisterAppManager setCode(String code) {
        this.code = code;
        return this;
    }

    public UserRegisterAppManager setMiniType(String miniType) {
        this.miniType = miniType;
        return this;
    }

    public UserRegisterAppManager setResultCallBack(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
        return this;
    }

    /**
     * Returns the same instance. Setters may still be called afterwards, as long as they come
     * before start().
     */
    public UserRegisterAppManager build() {
        return this;
    }

    public void start() {
        // Fields that were never set are put into the map as null.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("miniType", miniType);
        OkHttpClientManager.postAsyn(ApiUtil.getMiniParam, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error reports a fixed message instead of the exception text.
                if (resultCallBack != null) {
                    resultCallBack.onFailure(TAG, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "getMiniParam " + response);
                // With no callback there is nothing to report, so the response is only logged.
                if (resultCallBack == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    // A missing or non-boolean succeed flag counts as failure. A missing ghId,
                    // pageUrl or errMsg becomes an empty string through optString.
                    if (header.optBoolean("succeed")) {
                        JSONObject body = json.getJSONObject("body");
                        resultCallBack.onSucceed(TAG, body.optString("ghId"), body.optString("pageUrl"));
                    } else {
                        resultCallBack.onFailure(TAG, header.optString("errMsg"));
                    }
                } catch (Exception e) {
                    // This catches unparseable JSON, a missing header, and a missing body on a
                    // successful header.
                    resultCallBack.onFailure(TAG, "数据异常");
                }
            }
        }, TAG);
    }
}
