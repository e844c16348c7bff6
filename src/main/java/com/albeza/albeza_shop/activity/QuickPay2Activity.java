/*
 * Second step of quick payment. It verifies the SMS code for an order and forwards the outcome to
 * QuickPay3Activity. The order id, expiry date, CVV2, reserved phone and the isZJX/bxUnit values
 * arrive in the bundle and are sent unchanged to the validation request. A 60-second
 * CountDownTimer controls the resend button: it disables the button while counting and re-enables
 * it on finish. finishCountDownTimer forces that finish on any SMS request failure and when the
 * activity stops.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>快速到账支付页面
 */
public class QuickPay2Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_smsCode;
    private Button btn_getSmsCode;

    /**
     * phone holds the edited number used for the SMS request; preMobile holds the one received in
     * the bundle.
     */
    private String preMobile, phone, code, orderId, expireDate, cvv;
    private CountDownTimer mCountDownTimer;

    private String isZJX = "0";
    private String bxUnit = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_2;
    }

    @Override
    protected void initView() {
        orderId = bundle.getString("orderId");
        expireDate = bundle.getString("expireDate");
        cvv = bundle.getString("cvv");
        preMobile = bundle.getString("preMobile");
        isZJX = bundle.getString("isZJX");
        bxUnit = bundle.getString("bxUnit");

        et_phone = (EditText) getViewById(R.id.et_phone);
        et_smsCode = (EditText) getViewById(R.id.et_sms_code);
        btn_getSmsCode = (Button) getViewById(R.id.btn_get_sms_code);
        // Ticks once per second for 60 seconds and shows the remaining whole seconds. For example,
        // 45 300 ms left gives "(45)" by integer division.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn_getSmsCode.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_getSmsCode.setText("获取验证码");
                btn_getSmsCode.setEnabled(true);
            }
        };
        mCountDownTimer.start();

        // The page opens with the resend button disabled and counting down.
        btn_getSmsCode.setEnabled(false);
        mCountDownTimer.start();
        // The field is prefilled from preMobile. Edits to it affect only the SMS request, not the
        // validation request.
        et_phone.setText(preMobile);
    }

    @Override
    protected void eventOnClick() {
        btn_getSmsCode.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only the SMS code is checked for emptiness; the phone read here is not sent to
                // the validation request.
                phone = et_phone.getText().toString().trim();
                code = et_smsCode.getText().toString().trim();

                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    break;
                }

                quickPayValApi();

                break;
            case R.id.btn_get_sms_code:
                phone = et_phone.getText().toString().trim();
                // The pattern needs a leading 1 followed by exactly ten more digits, for example
                // 13800000000.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    break;
                }
                //重新开始倒计时
                btn_getSmsCode.setEnabled(false);
                // Disabling and restarting the countdown before the request blocks repeat taps
                // until it finishes or a failure resets it.
                mCountDownTimer.start();
                getCaptchaApi();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void getCaptchaApi() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "");
        params.put("service_type", "1");
        // hmac is the MD5 of the phone number joined with a fixed suffix string.
        params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {

            @Override
            public void onError(String tag, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // Every failure branch resets the countdown so the user can request a code again
                // at once.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject jsonObjData = new JSONObject(response);
                    jsonObjData = jsonObjData.getJSONObject("header");
                    boolean success = jsonObjData.getBoolean("succeed");
                    // Success is read from header.succeed; on failure, header.errMsg is shown.
                    if (success) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(jsonObjData.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    finishCountDownTimer();
                }
            }
        });
    }
	
	/**
     * 无论何种情况，都将倒计时结束
     */
    private void finishCountDownTimer() {
        // Cancelling alone would leave the last countdown text and a disabled button. Calling
        // onFinish directly restores the label and enables the button.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 快速到账支付校验
     */
    private void quickPayValApi() {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderId", orderId);
        params.put("expireDate", expireDate);
        params.put("cvv", cvv);
        // The code is read again from the field, and the reserved phone is the bundle's preMobile
        // rather than the edited field.
        params.put("yzm", et_smsCode.getText().toString().trim());
        params.put("preMobile", preMobile);
        params.put("isZJX", isZJX);
        params.put("bxUnit", bxUnit);

        OkHttpClientManager.postAsyn(ApiUtil.val_quick_pay_url,
                params, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("quickPayValApi : response = " + response);

                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            // The result screen is opened whether the server accepted or rejected
                            // the payment; only a network error or parse exception keeps the user
                            // here.
                            bundle = new Bundle();
                            bundle.putString("orderId", orderId);
                            // On success, optString puts an empty string for any of trans_status,
                            // amount or bxType that is missing. On failure, the header's errMsg is
                            // passed as quick_explain and bxType is empty.
                            if (jsonHeader.getHeader().getSucceed()) {
                                JSONObject jsonObject = new JSONObject(response);//转化为json对象
                                JSONObject body = jsonObject.getJSONObject("body");
                                bundle.putString("quick_status", body.optString("trans_status"));
                                bundle.putString("quick_amount", body.optString("amount"));
                                bundle.putString("quick_bxType", body.optString("bxType"));
                            } else {
                                bundle.putString("quick_explain", jsonHeader.getHeader().getErrMsg());
                                bundle.putString("quick_bxType", "");
                            }
                            // finish removes this step, so going back from the result screen does
                            // not return to the SMS form.
                            goActivity(QuickPay3Activity.class, bundle);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.val_quick_pay_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity cancels the countdown and re-enables the resend button through the
        // forced finish.
        finishCountDownTimer();
    }
}
