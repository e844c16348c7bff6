/*
 * Runs one sign-in request and shows its result, working from public static fields that other code
 * fills and that sign updates. The request posts merchantNo from the stored user. When the header
 * succeeds, it updates remaining, sends a local broadcast, and builds the dialog from the returned
 * money or sign_price, from sign_time, and from the ad fields when success is set. A failed header
 * or network error shows a toast, while a reply that fails to parse is only printed.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * 签到返现。首页（activity/signinReturn）把本次签到的返现金额、有效天数、当日剩余次数与广告存进这些静态字段；
 * sign 调 coupon/sign（merchantNo），成功后更新剩余次数（body.remaining，没有则减 1），发本地广播
 * com.cn.albeza.sign.succ，并弹出签到成功框（有广告时可点“查看详情”打开广告页）。
 */
public class SignDialogUtil {

    private static final String TAG = "SignDialogUtil";

    /**
     * The fallback amount shown when the reply has no body or no money key.
     */
    public static String sign_price = "0.00";
    /**
     * The day count shown in the dialog; when empty, the validity clause is left out.
     */
    public static String sign_time = "";
    public static int first_sign_in;
    /** -1 until the home (activity/signinReturn) or a sign-in tells: not known is not "none left". */
    public static int remaining = -1;
    /**
     * Gates both the ad text and the 查看详情 button. When false, the dialog shows neither, whatever
     * the ad fields hold.
     */
    public static boolean success;
    /**
     * Appended to the message on its own line and reused as the title of the ad page.
     */
    public static String advertising;
    public static String adverImgurl;
    /**
     * The link opened by 查看详情; when empty or null, the dialog has a single button.
     */
    public static String adUrl;
    public static String adId;
    public static String description;

    private static SignDialogUtil instance;

    /**
     * synchronized so concurrent first calls still create one instance. The object holds no state
     * of its own, since everything lives in the static fields.
     */
    public static synchronized SignDialogUtil getInstance() {
        if (instance == null) {
            instance = new SignDialogUtil();
        }
        return instance;
    }

    public void sign(final Context context) {
        // Starts from ApiUtil's common parameters and adds the stored merchant number.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.sign_in_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only shows a toast; remaining and the other fields stay
                // unchanged.
                Toast.makeText(context, R.string.network_err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "sign " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when header is missing, which lands in the catch below
                    // with no toast.
                    JSONObject header = json.getJSONObject("header");
                    // A missing succeed key reads as false. The server's errMsg is then toasted,
                    // or an empty string if errMsg is absent.
                    if (!header.optBoolean("succeed")) {
                        Toast.makeText(context, header.optString("errMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    String money = sign_price;
                    if (body != null) {
                        // The server's count wins; otherwise one is taken off and floored at 0.
                        // For example, remaining 3 with no key gives 2, and remaining -1 gives 0,
                        // since max(0, -2) is 0. A non-numeric value also takes the fallback.
                        remaining = body.optInt("remaining", Math.max(0, remaining - 1));
                        if (body.has("money")) {
                            // A returned money value is passed through MathUtil.twoNumber; without
                            // one, sign_price is shown as is.
                            money = MathUtil.twoNumber(body.optString("money"));
                        }
                    } else {
                        // With no body at all, the same floored decrement applies.
                        remaining = Math.max(0, remaining - 1);
                    }
                    // Sent before the dialog, and only to receivers registered with
                    // LocalBroadcastManager in this process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cn.albeza.sign.succ"));
                    showSignDialog(context, money);
                } catch (Exception e) {
                    // Any error here is only printed, with no broadcast and no dialog, though
                    // remaining may already have changed.
                    e.printStackTrace();
                }
            }
        }, TAG);
    }

    private void showSignDialog(final Context context, String money) {
        // For example, money "5.00" with sign_time "7" gives 恭喜获得5.00元返现，有效期7天.
        StringBuilder message = new StringBuilder("恭喜获得" + money + "元返现");
        if (!TextUtils.isEmpty(sign_time)) {
            message.append("，有效期").append(sign_time).append("天");
        }
        if (success && !TextUtils.isEmpty(advertising)) {
            message.append("\n").append(advertising);
        }
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles("签到成功");
        dialog.setMessage(message.toString());
        // Uses two buttons only when success is set and adUrl is non-empty; otherwise setOneButton
        // is used, even if advertising text was added.
        if (success && !TextUtils.isEmpty(adUrl)) {
            dialog.setPositiveButton("查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad page receives advertising as "title" and adUrl as "url" in the extras
                    // Bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", advertising);
                    bundle.putString("url", adUrl);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            dialog.setNegativeButton("知道了", null);
        } else {
            dialog.setOneButton("知道了", null);
        }
        dialog.show();
    }
}
