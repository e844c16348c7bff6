/*
 * Lets a logged-in user move the account to a new mobile number in two steps: request an SMS code
 * for the typed number, then submit that code with the encrypted password from the launching
 * bundle. The number read when the code was requested is kept in phone. The next step runs only if
 * the field still holds that number, so the code always belongs to the number being submitted. A
 * 60-second CountDownTimer locks the code button between requests, and finishCountDownTimer
 * releases it early. On success the stored phone is updated, an exit broadcast is sent and the
 * login screen is opened.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener {

    EditText et_phone;      //手机号码
    EditText ed_code;       //验证码
    Button btnMsgCode;      //获取验证码按钮

    private CountDownTimer mCountDownTimer;
    /**
     * Overwritten from the field each time the code button is pressed, whether valid or not; the
     * next step re-validates it and requires the field to still match it.
     */
    String phone;
    /**
     * Already-encrypted password read from the launching bundle under encPwd and sent unchanged as
     * pwd.
     */
    String encPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changephone2;
    }

    @Override
    protected void initView() {
        encPwd=bundle.getString("encPwd");
        et_phone = getViewById(R.id.et_phone);
        ed_code = getViewById(R.id.et_msgcode);
        btnMsgCode = getViewById(R.id.btn_msg);
    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);
        //设置最长获取验证码的计时
        mCountDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                btnMsgCode.setText("获取验证码("+(l/1000)+")");
            }
            @Override
            public void onFinish() {
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:  //获取验证码
                phone=et_phone.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1, e.g. 13812345678. The button is
                // disabled and the timer started as soon as the request is sent, before any reply
                // arrives.
                if (ABRegUtil.isRegiest(phone,"^[1][0-9]\\d{9}$")) {
                    getMsgCode();
                    btnMsgCode.setEnabled(false);
                    mCountDownTimer.start();
                }else {
                    showToast("不是正确的手机号");
                }
                break;
            case R.id.btn_next:   //下一步
                // If the field was edited after the code was requested, the code is cleared and a
                // new one demanded, because the code went to the earlier number.
                if (ABRegUtil.isRegiest(phone,"^[1][0-9]\\d{9}$")) {
                    if (phone.equals(et_phone.getText().toString().trim())) {
                        reqUpdatePhone();
                    }else {
                        ed_code.setText("");
                        showToast("请获取验证码");
                    }
                }else {
                    showToast("不是正确的手机号");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getMsgCode() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100030");
        params.put("service_type", "1");
        params.put("hmac", Md5.encode(phone+"YOUR_HMAC_SALT"));
        // Network errors, a reply with succeed false and unparseable JSON all call
        // finishCountDownTimer, so the user can retry at once instead of waiting out the 60
        // seconds.
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errCode, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String responseStr) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + responseStr);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseStr);
                    org.json.JSONObject header = jsonObject.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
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
     * cancel alone does not run onFinish, which would leave the button disabled with the last tick
     * text; calling onFinish restores the label and enables it.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 请求服务器修改手机号
     */
    private void reqUpdatePhone() {
        // The new number is read from the field again here; onClick has just checked that it
        // equals phone.
        Map<String, String> param = ApiUtil.getParams();
        param.put("code", ed_code.getText().toString().trim());
        param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        param.put("mobile", UserData.getUserDataInSP().getPhone());
        param.put("newMobile", et_phone.getText().toString().trim());
        param.put("pwd", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_update_phone_url, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqUpdatePhone : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // On failure the server message is shown and the user stays on this screen to
                    // retry.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // Runs only after a successful header: the cached user and the l_p preference
                    // get the new number before the exit broadcast and the login screen start.
                    UserData.getUserDataInSP().setPhone(et_phone.getText().toString().trim());
                    PreferenceUtils.saveParam("l_p", UserData.getUserDataInSP().getPhone()); //本地文件里更新一下
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app")); //登出
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    showToast("修改手机号成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.my_update_pwd_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cancels any running countdown and re-enables the button, so it is
        // ready when the user returns.
        finishCountDownTimer();
    }

}
