/*
 * Sets a new login password after the previous screen has supplied the old one. The click handler
 * checks the new password and its repeat. reqUpdatePwd then RSA-encrypts the new password and
 * posts it with the stored phone number and the old password. On a successful reply the password
 * is saved locally in encoded form and the user returns to SetupActivity; any failure shows a
 * toast and leaves the screen open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class ChangePass2Activity extends BaseActivity {
	private EditText etxtPwd, etxtRePwd;
	private Button btnConfirm;
	/**
	 * Holds the RSA-encrypted new password. It is written in reqUpdatePwd before the request and
	 * again in the success callback.
	 */
	String encPwd = "";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_changepass2;
	}
	@Override
	protected void initView() {
		etxtPwd = (EditText) getViewById(R.id.et_pwd1);
		etxtRePwd = (EditText) getViewById(R.id.et_pwd2);
		btnConfirm = (Button) getViewById(R.id.btn_next);

	}
	@Override
	protected void eventOnClick() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pattern allows only 4 to 20 letters or digits, and its lookahead needs a
				// letter next to a digit. So "abc1" passes, while "abcd", "1234" and "ab!1" are
				// rejected.
				if (!ABRegUtil.isRegiest(etxtPwd.getText().toString().trim(),
						"^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
					showToast(getString(R.string.pwd_check_hint));
					// Each exit path records the analytics click, so every early return repeats
					// this call.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!etxtPwd.getText().toString().trim().equals(etxtRePwd.getText().toString().trim())) {
					showToast(getString(R.string.pwd_diff_hint));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				reqUpdatePwd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}
	private void reqUpdatePwd() {
		// Encryption runs before the progress dialog opens, so a failure here only needs a toast
		// and a return.
		try {
			encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(R.string.exception_getdata));
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		// The old password comes from the starting screen under the key "text", read from the
		// bundle inherited from BaseActivity.
		params.put("oldPWD", bundle.getString("text"));
		params.put("password", encPwd);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_new_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				ChangePass2Activity.this.showToast(getString(R.string.network_err));
			}
			@Override
			public void onResponse(String response) {
				LogUtils.d("reqUpdatePwd : onResponse = "+response);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader paseBean = gson.fromJson(response, JsonHeader.class);
					// A reply whose header reports failure shows the server's own message. A null
					// or malformed reply throws inside the try and ends in the generic toast.
					if (!paseBean.getHeader().getSucceed()) {
						showToast(paseBean.getHeader().getErrMsg());
						return;
					} else {
						//保存密码 至本地
						try {
							//通过RSA 加密输入的密码
							encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// kept as the login keeps it: Base64 from Android 9, else AES keyed by MD5 of the phone
						String cryptKey = Md5.encode(UserData.getUserDataInSP().getPhone());
						// Example: on API 28 or later the stored value is the Base64 of the
						// trimmed password. On API 27 or earlier it is AES output keyed by the MD5
						// of the phone number, and that key is saved under "l_a_p".
						String encryptStr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Base64.encode(etxtPwd.getText().toString().trim())
								: AESUtils.encrypt(cryptKey,etxtPwd.getText().toString().trim());
						PreferenceUtils.saveParam("l_a_p", cryptKey);
						PreferenceUtils.saveParam("l_p_new", encryptStr);
						Intent intent = new Intent(mContext, SetupActivity.class);
						// CLEAR_TOP brings an existing SetupActivity forward and closes the
						// screens stacked above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						showToast("修改密码成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.my_update_pwd_url);
	}
}
