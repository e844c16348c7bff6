/*
 * Confirms and submits the new payment password. initView reads the first entry from the inherited
 * bundle, and the user retypes it and taps confirm. setNewPwdApi compares the two strings,
 * RSA-encrypts the agreed value and posts it with the stored phone number; on success it returns
 * to SetupActivity and finishes. A mismatch, an encryption failure, a network error or an
 * unparsable reply each ends in a toast with the screen left open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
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
 * 确认支付密码
 */

public class ChangePayPwd3Activity extends BaseActivity {
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;
    /**
     * The first entry from ChangePayPwd2Activity, unchanged for the life of this screen.
     */
    private String pwd;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        tv_hint.setText("请再次输入以确认");
        // Unlike the earlier steps, submission waits for an explicit tap. Both grid callbacks are
        // therefore left empty and the button is shown.
        btn_confirm.setVisibility(View.VISIBLE);
        pwd = bundle.getString("pwd");
    }

    @Override
    protected void eventOnClick() {
        //监听输入结束
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }
            @Override
            public void onMaxLength(String psw) {
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewPwdApi(passwordView.getPassWord());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        new OfoKeyboard(mContext).attachTo(passwordView, true);
    }

    /**
     * 设置新密码
     */
    private void setNewPwdApi(String pwdConfirm){
        // Example: a first entry of "123456" and a retype of "123465" show the mismatch toast and
        // send nothing.
        if(!pwd.equals(pwdConfirm)){
            showToast("两次输入不一致");
            return;
        }
        showProgressDialog();
        Map<String, String> param = ApiUtil.getParams();
        String encPwd = "";
        try {
            // The first entry is encrypted rather than the retype; after the check above the two
            // are equal.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        param.put("password", encPwd);
        param.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("commitPayPwdApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    //将接口的json串解析为对象
                    JsonHeader paseBean = gson.fromJson(response, JsonHeader.class);
                    // The server's message is shown on success as well as on failure, so its text
                    // is the only confirmation the user sees.
                    showToast(paseBean.getHeader().getErrMsg());
                    if(!paseBean.getHeader().getSucceed()){
                        return;
                    }
                    Intent intent = new Intent(mContext, SetupActivity.class);
                    // NEW_TASK with CLEAR_TOP returns to an existing SetupActivity and drops the
                    // screens above it; finish() closes this one either way.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.commit_pay_pwd_url);
    }
}
