/*
 * Upgrades a collection service either with an activation code passed by the caller or with the
 * serial number of the connected card device. It then posts the merchant number with that
 * identifier and closes the page on success. The mode is decided once in initView. onClick builds
 * the matching parameter and, in device mode, refuses to send anything until a device with a
 * serial number is connected.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 升级收款服务（我的服务列表"更新"打开）。extras：tag "scanCode"（text 为激活码 jh_code）或 "device"
 * （用已连接机具的 SN）。提交 server_upgradeProduct_url（merchantNo、jhCode 或 sn），成功后返回。
 */
public class UpdateServeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True only when extras exist and tag equals "scanCode"; a missing bundle, "device" or any
     * other tag selects device mode.
     */
    private boolean byScanCode;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_update_serve_title));
        byScanCode = bundle != null && "scanCode".equals(bundle.getString("tag"));
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        // In scan-code mode the bundle is known to be non-null, so reading the text extra here is
        // guarded by byScanCode.
        tvInfo.setText(byScanCode ? getString(R.string.screen_update_serve_code, bundle.getString("text"))
                : getString(R.string.screen_update_serve_device));
        Button btnSubmit = getViewById(R.id.screen_btn_submit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(R.string.screen_update_serve_title);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Exactly one of jhCode or sn is sent, never both.
        if (byScanCode) {
            params.put("jhCode", bundle.getString("text"));
        } else {
            PayMangerUtil payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
            // Checks all three conditions in order (connected, manager present, serial present)
            // before the serial is read, so a disconnected device gives a toast instead of a
            // request.
            if (!payMangerUtil.isDeviceConnected() || payMangerUtil.getPayManger() == null
                    || TextUtils.isEmpty(payMangerUtil.getPayManger().getKsn())) {
                showToast(R.string.no_device);
                return;
            }
            // Uses the device's KSN as the sn value.
            params.put("sn", payMangerUtil.getPayManger().getKsn());
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_upgradeProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(R.string.screen_update_serve_ok);
                        // Closing the page returns to the service list.
                        finish();
                    } else {
                        // On failure the page stays open so the user can retry.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_upgradeProduct_url);
    }
}
