/*
 * Takes the second entry of the pay password and submits it. It reuses the step-two layout with a
 * different hint and a visible confirm button. Tapping confirm compares the grid value with the
 * first entry passed in the bundle. If they match, it RSA-encrypts the password and posts it with
 * the stored phone number. When the server reports success, it marks the stored user as having a
 * pay password, saves that, and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.OfoKeyboard;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 设置支付密码
 */
public class SetPayPwd3Activity extends BaseActivity {

    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    private String pwd; //输入的密码

    private String pwdConfirm; //再次输入就密码

    @Override
    protected int getLayoutId() {
        // Same layout as SetPayPwd2Activity; initView tells the two apart by changing the hint and
        // showing the confirm button.
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        tv_hint.setText("请再次输入以确认");
        btn_confirm.setVisibility(View.VISIBLE);

        // The first entry written by SetPayPwd2Activity under the key "pwd".
        pwd = bundle.getString("pwd");
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {

            }
        });
        OfoKeyboard ofoKeyboard = new OfoKeyboard(mContext);
        ofoKeyboard.attachTo(passwordView, true);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads whatever is in the grid at tap time, even if it is not full. A shorter
                // value then fails the equality check in commitPayPwdApi.
                pwdConfirm = passwordView.getPassWord();
                commitPayPwdApi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 提交密码接口
     */
    private void commitPayPwdApi() {
        // Checked before any dialog or request: "123456" against "123465" shows the mismatch toast
        // and returns.
        if (!pwd.equals(pwdConfirm)) {
            showToast("两次输入不一致");
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String encPwd = "";
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption fails, the dialog is closed and nothing is sent.
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        params.put("password", encPwd);
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String responseBody) {
                dismissProgressDialog();
                LogUtils.d("commitPayPwdApi : response = " + responseBody);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(responseBody, JsonHeader.class);
                    // The server's message is shown whether or not the request succeeded.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The flag is saved before finishing, so later reads of the stored user
                        // data see that a pay password exists.
                        UserData.getUserDataInSP().setPay_pwd(true); //设置了交易密码就把标记改为true
                        UserData.getUserDataInSP().saveUserInfo();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.commit_pay_pwd_url);
    }
}
