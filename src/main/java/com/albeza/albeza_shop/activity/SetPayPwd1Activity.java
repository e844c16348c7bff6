/*
 * Verifies the stored user's phone by SMS before a pay password is set. Tapping the code button
 * sends an SMS request, disables the button and starts a 60-second countdown on its label. Tapping
 * next checks the entered code with the server; on success it opens SetPayPwd2Activity and closes
 * this screen. The countdown timer is shared state: it is created in eventOnClick, started from
 * onClick, and reset through finishCountDownTimer whenever the SMS request fails and whenever the
 * screen stops.
 */
package com.albeza.albeza_shop.activity;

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
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置支付密码 验证手机号
 */
public class SetPayPwd1Activity extends BaseActivity implements View.OnClickListener {

    Button btnMsgCode;
    EditText ed_code;

    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd1;
    }

    @Override
    protected void initView() {
        ed_code = (EditText) getViewById(R.id.et_msgcode);
        btnMsgCode = (Button) getViewById(R.id.btn_msg);
    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);
        // Runs 60000 ms in 1000 ms ticks. It is built here rather than in a field initializer, so
        // eventOnClick must run before any click reaches onClick or finishCountDownTimer.
        mCountDownTimer = new CountDownTimer(60000, 1000) {   // 60s
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: with 45300 ms left the label shows 45.
                btnMsgCode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true); // 设置button可以点击
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:
                getMsgCode();
                // The button stays disabled until onFinish runs, either when the countdown ends or
                // through finishCountDownTimer, so repeated taps cannot send more code requests in
                // the meantime.
                btnMsgCode.setEnabled(false);
                mCountDownTimer.start();
                break;
            case R.id.btn_next:
                // An empty field only shows a toast and sends nothing; the user stays on this
                // screen.
                if (TextUtils.isEmpty(ed_code.getText().toString())) {
                    showToast("请输入验证码");
                    break;
                }
                validationCodeApi();
                break;
        }
        // Reached by both buttons, including the empty-code path, because that case only breaks
        // out of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 验证吗
     */
    private void validationCodeApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", ed_code.getText().toString());
        // The phone number comes from the stored user data, not from anything typed on this
        // screen.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.validation_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String responseBody) {
                dismissProgressDialog();
                LogUtils.d("validationCodeApi : response = " + responseBody);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(responseBody, JsonHeader.class);
                    // Finishing after starting step two keeps this screen out of the back stack.
                    if (jsonHeader.getHeader().getSucceed()) {
                        goActivity(SetPayPwd2Activity.class);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.validation_code_url);
    }


    /**
     * 获取验证码
     */
    private void getMsgCode() {
        Map<String, String> mMap = ApiUtil.getParams();
        mMap.put("mobile_no", UserData.getUserDataInSP().getPhone());
        mMap.put("type", "100050");
        mMap.put("service_type", "1");
        // The hmac field is the MD5 digest of the stored phone number with a fixed suffix
        // appended.
        mMap.put("hmac", Md5.encode(UserData.getUserDataInSP().getPhone() + "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(mMap, new NetUtil.NetCallback<String>() {

            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                //验证码按钮计时清除
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    // On success the countdown keeps running, so the button stays locked until the
                    // 60 seconds are up.
                    if (succeed) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        //验证码计时清除
                        finishCountDownTimer();
                    }
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    //验证码计时清除
                    finishCountDownTimer();
                }

            }
        });
    }

    /**
     * 验证码计时清除
     */
    private void finishCountDownTimer() {
        // cancel() does not call onFinish, so it is called by hand to restore the label and
        // re-enable the button.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown is reset when the screen leaves view, so the button is usable again when
        // the user returns.
        finishCountDownTimer();// 界面消失时验证码按钮计时清除
    }


}
