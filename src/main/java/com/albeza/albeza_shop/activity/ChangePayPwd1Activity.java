/*
 * Checks the current payment password as the first step of changing it. A custom keyboard fills a
 * grid password view. When every cell is full, the listener stores the entry in oldPwd and calls
 * userValidationPwdApi, which RSA-encrypts it and posts it with the stored phone number. A
 * successful reply header opens ChangePayPwd2Activity, while encryption, network or parsing errors
 * show a toast and leave the user here.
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
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 原支付密码验证
 */

public class ChangePayPwd1Activity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;
    /**
     * Set only by the max-length callback and read by userValidationPwdApi, so it holds the last
     * complete entry.
     */
    private String oldPwd;
    @Override
    protected int getLayoutId() {
        // The payment-password screens share this layout; the title and hint set in code tell them
        // apart.
        return R.layout.activity_set_pay_pwd2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        titleBar.setTitleText(getString(R.string.change_pay_pwd));
        tv_hint.setText("输入原支付密码");
        // No confirm button is needed, because filling the last cell submits at once.
        btn_confirm.setVisibility(View.GONE);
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
                oldPwd = psw;
                userValidationPwdApi();
            }
        });
        new OfoKeyboard(mContext).attachTo(passwordView, true);
    }

    /**
     * 验证原支付密码
     */
    private void userValidationPwdApi(){
        // The dialog opens before encryption, so the catch below must dismiss it before returning.
        showProgressDialog();
        Map<String, String> param = ApiUtil.getParams();
        String encPwd = "";
        try {
            encPwd = EncRSA.EncPass(oldPwd);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_getdata));
            return;
        }
        param.put("password", encPwd);
        param.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.validation_pay_pwd_url, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("userValidationPwdApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    //将接口的json串解析为对象
                    JsonHeader paseBean = gson.fromJson(response, JsonHeader.class);
                    if(!paseBean.getHeader().getSucceed()){
                        showToast(paseBean.getHeader().getErrMsg());
                        return;
                    }
                    // The old password is not passed on; the next screen only collects the new
                    // one.
                    goActivity(ChangePayPwd2Activity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.validation_pay_pwd_url);
    }
}
