/*
 * Collects the payment password for a quick payment and submits the order. When every cell of the
 * grid is filled, the password is encrypted with EncRSA.EncPass and posted with the params map
 * passed in the bundle plus rateValue, isZJX and bxUnit. A success reply yields an order id that
 * is added to the bundle before QuickPay2Activity opens and this screen closes; a refusal clears
 * the grid so the user can try again.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.OfoKeyboard;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class QuickPayPwdActivity extends BaseActivity {
    private TextView tv_amount;
    private GridPasswordView passwordView;
    /**
     * Taken from the bundle's "params" entry; each attempt puts payPwd, rateValue, isZJX and
     * bxUnit into it, overwriting the previous attempt's values.
     */
    private HashMap<String, String> params;
    private String rateValue;
    private String isZJX = "0";
    private String bxUnit = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_card;
    }

    @Override
    protected void initView() {
        tv_amount = getViewById(R.id.tv_money);
        passwordView = getViewById(R.id.pswView);
        rateValue = bundle.getString("rateValue");
        tv_amount.setText(bundle.getString("amount"));
        params = (HashMap<String, String>) bundle.getSerializable("params");
        // Bundle.getString returns null for a missing key, so the "0" default is replaced by null
        // when the bundle has no isZJX.
        isZJX = bundle.getString("isZJX");
        bxUnit = bundle.getString("bxUnit");
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // onMaxLength fires once the grid is full; if encryption throws, the error is only
                // printed and no request is sent.
                try {
                    String payPass = EncRSA.EncPass(psw);
                    quickPayApi(payPass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        new OfoKeyboard(mContext).attachTo(passwordView, true);
    }

    private void quickPayApi(String encPwd) {
        showProgressDialog();
        params.put("payPwd", encPwd);
        params.put("rateValue", rateValue);
        params.put("isZJX",isZJX);
        params.put("bxUnit",bxUnit);
        OkHttpClientManager.postAsyn(ApiUtil.quick_pay_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("quickPayApi : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    boolean status = jsonHeader.getHeader().getSucceed();
                    if (status) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The body is read as a plain string holding the order id; an empty one
                        // shows a toast and keeps the user on this screen.
                        String orderId = jsonObject.getString("body");
                        if (TextUtils.isEmpty(orderId)) {
                            showToast("生成订单失败");
                            return;
                        }
                        // Adds to the bundle that initView read from, so the next screen receives
                        // those values plus the order id.
                        bundle.putString("orderId", orderId);
                        bundle.putString("rateValue", bundle.getString("rateValue"));
                        bundle.putString("isZJX",isZJX);
                        bundle.putString("bxUnit",bxUnit);
                        goActivity(QuickPay2Activity.class, bundle);
                        // Closing here keeps the password screen out of the back stack once the
                        // order exists.
                        finish();
                    } else {
                        String errmsg = jsonHeader.getHeader().getErrMsg();
                        showToast(TextUtils.isEmpty(errmsg) ? "生成订单失败" : errmsg);
                        // Emptying the grid lets the user re-enter; the next full entry sends a
                        // new request.
                        passwordView.clearPassword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.quick_pay_url);
    }
}
