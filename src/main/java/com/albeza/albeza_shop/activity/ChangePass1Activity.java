/*
 * First step of changing the login password: the user enters the current password, which is
 * RSA-encrypted and posted with the stored phone number for checking. If the check succeeds, the
 * encrypted value is passed under "text" to ChangePass2Activity. Otherwise the server's error
 * message or a generic one is shown.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改登录密码 第一步
 */
public class ChangePass1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * pwd keeps the plain text typed by the user and encPwd its encrypted form. Both are refreshed
     * on each tap of btn_next before the request.
     */
    private String pwd;
    private String encPwd;
    EditText et_pwd;


    @Override
    protected void initView() {
        et_pwd = getViewById(R.id.et_pwd);
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                pwd = et_pwd.getText().toString();
                // An empty field shows a prompt and sends no request.
                if (!TextUtils.isEmpty(pwd)) {

                    reqValidationPwd();
                } else {
                    showToast("请输入原密码");
                }

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 接口请求 验证  密码是否正确
     */
    private void reqValidationPwd() {
        // If encryption throws, a generic error is shown and nothing is posted.
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        Map<String, String> maps = ApiUtil.getParams();
        maps.put("mobile", UserData.getUserDataInSP().getPhone());//用户名 手机号
        maps.put("password", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, maps, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqValidationPwd : onResponse = " + response);
                dismissProgressDialog();
                // A null or unparsable response makes fromJson or getHeader fail. That lands in
                // the catch and shows the generic error.
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        bundle = new Bundle();
                        // The next screen gets the encrypted old password, not the plain text.
                        bundle.putString("text", encPwd);

                        goActivity(ChangePass2Activity.class, bundle);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }


        }, ApiUtil.my_update_pwd_url);
    }
}
