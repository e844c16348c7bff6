/*
 * Keeps the cloud-pay balance and profit list in static fields shared by several screens. It also
 * reports the user-center menu state through local broadcasts. Both requests go through
 * OkHttpClientManager with String callbacks, so parsing and field updates run on the main thread.
 * Receivers are expected to read balance and datas after the profit broadcast. change and clear
 * edit the same fields locally without telling anyone.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 云付收益（余额与收益列表）和“我的”页的限时活动菜单状态，供多个页面共用。
 * <ul>
 * <li>profitListApi：cloudPay/cloudPayProfitNew（merchantNo）→ body{balance, list:[ProfitInfo]}，
 * 存入 balance/datas 后发本地广播 com.cn.albeza.profit。</li>
 * <li>reqUserCenter：user/userCenter（merchantNo）→ body{xhlfMenuStatus, xhlfLightStatus}；
 * from 0（首页）发 isme_show_user_clickmenu，tag 为 red（菜单显示且亮点）或 no_red；
 * from 1（我的）发 is_show_user_clickmenu，tag=菜单状态，text=亮点状态。</li>
 * </ul>
 */
public class ProfitUtil {

    private static final String TAG = "ProfitUtil";

    /**
     * Kept as text so it can be shown directly; change does its arithmetic through BigDecimal.
     */
    public static String balance = "0.00";
    /**
     * Replaced with a new list on every update and never modified in place, so a list a screen
     * already holds keeps its old contents.
     */
    public static List<ProfitInfo> datas = new ArrayList<>();

    public static void profitListApi() {
        // Starts from the shared request parameters, and merchantNo is added on top.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "profitListApi error " + e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "profitListApi " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // When succeed is false, nothing is updated and no broadcast goes out; a
                    // missing header throws and is caught below.
                    if (!json.getJSONObject("header").optBoolean("succeed")) {
                        return;
                    }
                    JSONObject body = json.getJSONObject("body");
                    // balance is written before the list is parsed, so if the list then fails to
                    // parse, the balance is new, datas is old and no broadcast is sent.
                    balance = body.optString("balance", "0.00");
                    JSONArray list = body.optJSONArray("list");
                    // A missing list resets datas to an empty list instead of keeping the previous
                    // one.
                    datas = list == null ? new ArrayList<ProfitInfo>()
                            : new Gson().<List<ProfitInfo>>fromJson(list.toString(), new TypeToken<List<ProfitInfo>>() {
                    }.getType());
                    // Sent only after both fields are set, so receivers read consistent values.
                    sendBroadcast(new Intent("com.cn.albeza.profit"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 提现成功后从余额里扣掉提现金额。 */
    public static void change(String money) {
        // For example, balance "100.00" minus money "30.5" gives "69.50". A null or malformed
        // money throws and leaves balance unchanged.
        try {
            balance = new BigDecimal(TextUtils.isEmpty(balance) ? "0" : balance)
                    .subtract(new BigDecimal(money.trim())).toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 退出登录时清空。 */
    public static void clear() {
        // Resets both fields to the same values as at class load, so a later user does not see the
        // previous balance.
        balance = "0.00";
        datas = new ArrayList<>();
    }

    public static void reqUserCenter(Context context, final int from) {
        // Without a stored merchant number no request is sent, and no broadcast follows.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.user_userCenter, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "reqUserCenter error " + e);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "reqUserCenter " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getJSONObject("header").optBoolean("succeed")) {
                        return;
                    }
                    JSONObject body = json.getJSONObject("body");
                    String menuStatus = body.optString("xhlfMenuStatus", "0");
                    String lightStatus = body.optString("xhlfLightStatus", "0");
                    Intent intent;
                    // Any from value other than 0 takes the else branch.
                    if (from == 0) {
                        intent = new Intent("isme_show_user_clickmenu");
                        // Any menu status other than "0" counts as shown: menu "1" with light "1"
                        // gives red, and menu "0" gives no_red whatever the light is.
                        boolean red = !"0".equals(menuStatus) && "1".equals(lightStatus);
                        intent.putExtra("tag", red ? "red" : "no_red");
                    } else {
                        intent = new Intent("is_show_user_clickmenu");
                        intent.putExtra("tag", menuStatus);
                        intent.putExtra("text", lightStatus);
                    }
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A local broadcast reaches only receivers registered in this process.
     */
    private static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }
}
