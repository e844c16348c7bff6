/*
 * Checks the login password as the first step of changing the phone number. The next button reads
 * the field and rejects an empty value. reqValidationPwd then RSA-encrypts the entry and posts it
 * with the stored phone number. A successful reply opens ChangePhone2Activity, carrying the
 * encrypted password under "encPwd".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ChangePhone1Activity extends BaseActivity implements View.OnClickListener {

	EditText et_pwd;

	Button btnConfirm;

	private String pwd;
	/**
	 * Kept as a field because the asynchronous callback passes it on after the request returns.
	 */
	private String encPwd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changephone1;
	}

	@Override
	protected void initView() {
		et_pwd = (EditText) getViewById(R.id.et_pwd);
	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// The entry is not trimmed, so any surrounding spaces are sent as part of the
				// password.
				pwd = et_pwd.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					showToast("请输入原密码");
				} else {
					reqValidationPwd();
				}
				break;
		}
		// Runs after the switch, so every click is tracked whichever branch was taken.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void reqValidationPwd() {
		try {
			encPwd = EncRSA.EncPass(pwd);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.exception_getdata));
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				ChangePhone1Activity.this.showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("reqValidationPwd : onResponse = " + response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader paseBean = gson.fromJson(response, JsonHeader.class);
					if (!paseBean.getHeader().getSucceed()) {
						showToast(paseBean.getHeader().getErrMsg());
						return;
					} else {
						//密码验证成功
						bundle = new Bundle();
						bundle.putString("encPwd", encPwd);
						goActivity(ChangePhone2Activity.class, bundle);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.my_update_pwd_url);
	}

}
