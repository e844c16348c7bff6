/*
 * Lets the user enter a device serial number and posts it to the bind-device endpoint, together
 * with the merchant number and the service id taken from the extras. The shared screen_form layout
 * is reused: only the input and the submit button are made visible and given this screen's text. A
 * blank entry is refused with the hint text. On success the screen returns RESULT_OK to its
 * caller; otherwise it shows the server's error message and stays open.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 为服务绑定机具（机具绑定页打开，request 1；extras bpid、rely_hardware）：输入机具 SN →
 * bind_device_url（merchantNo、bpId、sn）→ 成功后返回 RESULT_OK。
 */
public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSn;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_bind_device_title));
        etSn = getViewById(R.id.screen_et_input);
        etSn.setVisibility(View.VISIBLE);
        etSn.setHint(R.string.screen_bind_device_hint);
        Button btnSubmit = getViewById(R.id.screen_btn_submit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(R.string.screen_bind_device_title);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        // Because of trim, an entry made only of spaces counts as empty and is refused before any
        // request is sent.
        String sn = etSn.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            showToast(R.string.screen_bind_device_hint);
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // With no extras, bpId is sent as an empty string; if extras exist but lack bpid,
        // Bundle.getString yields null.
        params.put("bpId", bundle == null ? "" : bundle.getString("bpid"));
        params.put("sn", sn);
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // A malformed reply or a missing header throws into the catch below, which
                    // shows the generic data error instead of crashing.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(R.string.screen_bind_device_ok);
                        // RESULT_OK is set before finish so the opener can tell a successful
                        // binding apart from the user backing out.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.bind_device_url);
    }
}
