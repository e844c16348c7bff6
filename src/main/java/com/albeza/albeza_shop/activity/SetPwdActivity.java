/*
 * Sets a new login password for one of two flows chosen by the bundle's "intent_flag". "register"
 * shows one field; "reset_pwd" shows a second field that must match the first. On the complete
 * button it checks the password format. If EncRSA holds no public key yet, it calls getPubDataApi,
 * which stores the key and then calls registerSetPwdApi; otherwise it calls registerSetPwdApi
 * directly. That method posts the phone, code and encrypted password to the register or update
 * URL. On success, register stores the new user and opens RegSucceedActivity, while reset shows a
 * toast and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置密码和忘记密码
 */

public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    //顶部标题栏
    private TitleBar titleBar;
    //密码
    private EditText et_pwd;
    //确认密码
    private EditText et_pwdConfirm;
    //显示密码
    private ImageView iv_showPwd;
    //显示密码
    private ImageView iv_showPwdConfirm;
    //确认密码布局
    private LinearLayout ll_pwd_confirm;
    //完成
    private Button btn_complete;

    /**
     * Only "register" and "reset_pwd" are handled. With any other value, or no bundle, the title
     * is left as is and the complete button sends nothing after validation.
     */
    private String intentFlag;//当前操作标识，包括注册，忘记密码

    /**
     * Taken from the bundle of the previous screen and sent to the server unchanged.
     */
    private String code;
    private String phone;

    private String pwd;
    private String pwdConfirm;
    /**
     * Kept in a field because the register success path passes it on to RegSucceedActivity.
     */
    private String encPwd;

    /**
     * Chosen in registerSetPwdApi from intentFlag and used both as the endpoint and as the
     * request's tag argument.
     */
    String url = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_set_pwd;
    }

    @Override
    protected void initView() {
        // Without a bundle, intentFlag, code and phone all stay null.
        if (null != bundle) {
            intentFlag = bundle.getString("intent_flag");
            code = bundle.getString("code");
            phone = bundle.getString("phone");
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        et_pwdConfirm = (EditText) getViewById(R.id.et_pwd_confirm);
        ll_pwd_confirm = (LinearLayout) getViewById(R.id.ll_pwd_confirm);
        iv_showPwd = (ImageView) getViewById(R.id.iv_show_pwd);
        iv_showPwdConfirm = (ImageView) getViewById(R.id.iv_show_pwd_confirm);
        btn_complete = (Button) getViewById(R.id.btn_complete);

        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
        } else if ("register".equals(intentFlag)) {
            // The confirm field is hidden for registration, and its value is compared only in the
            // reset_pwd branch.
            ll_pwd_confirm.setVisibility(View.GONE);
            titleBar.setTitleText("设置密码");
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_showPwd.setOnClickListener(this);
        iv_showPwdConfirm.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                modifySelect(iv_showPwd, et_pwd);
                break;
            case R.id.iv_show_pwd_confirm:
                modifySelect(iv_showPwdConfirm, et_pwdConfirm);
                break;
            case R.id.btn_complete:
                // Trimming drops leading and trailing spaces before the empty and format checks.
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    break;
                }

                // The pattern allows 4 to 20 ASCII letters or digits. Its lookahead requires a
                // letter directly beside a digit somewhere, so both kinds must be present.
                // "abc123" passes, "abcdef" and "123456" fail, and "ab 12" fails on the inner
                // space.
                boolean isRegiest = ABRegUtil.isRegiest(pwd, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$");
                if (!isRegiest) {
                    showToast("请输入4到20位登陆密码，需包含数字和字母");
                    break;
                }
                pwdConfirm = et_pwdConfirm.getText().toString().trim();
                if ("reset_pwd".equals(intentFlag)) {
                    if (!pwd.equals(pwdConfirm)) {
                        showToast("两次输入的密码不一致");
                        // Tracked here because the return skips the tracking call after the
                        // switch.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The public key is fetched only when EncRSA has none. Once getPubDataApi
                    // stores one, later taps go straight to registerSetPwdApi.
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                } else if ("register".equals(intentFlag)) {
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {
                        registerSetPwdApi();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 注册后设密码，忘记密码后设密码
     */
    private void registerSetPwdApi() {
        Map<String, String> mMap = ApiUtil.getParams();
        mMap.put("mobile", phone);
        mMap.put("code", code);
        // The url and the type value both follow intentFlag: 100010 for register, 100021 for
        // reset_pwd.
        if ("register".equals(intentFlag)) {
            url = ApiUtil.register_url;
            mMap.put("type", "100010");
        } else if ("reset_pwd".equals(intentFlag)) {
            url = ApiUtil.update_pwd_url;
            mMap.put("type", "100021");
        }
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMap.put("password", encPwd);
        // On the getPubDataApi path a dialog is already showing from that call. This call shows it
        // again, and this request's callbacks dismiss it.
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, mMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerSetPwd  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String responseBody) {
                LogUtils.d("response  : " + responseBody);
                dismissProgressDialog();
                JsonHeader jsonHeader;
                try {
                    jsonHeader = new Gson().fromJson(responseBody, JsonHeader.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonHeader = null;
                }
                // A body that fails to parse and a body without a header both get the same generic
                // toast.
                if (jsonHeader == null || jsonHeader.getHeader() == null) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                if (jsonHeader.getHeader().getSucceed()) {
                    if ("reset_pwd".equals(intentFlag)) {
                        showToast("修改成功");
                        finish();
                    } else if ("register".equals(intentFlag)) {
                        try {
                            JSONObject jo = new JSONObject(responseBody);
                            JSONObject body = jo.getJSONObject("body");
                            // Clears the previously stored user, then saves the phone and user id
                            // from the response body's "mobilephone" and "user_id".
                            UserData.removeUserInfo();
                            UserData userData = UserData.getInstance();
                            userData.setPhone(body.getString("mobilephone"));
                            userData.setUserId(body.getString("user_id"));
                            userData.saveUserInfo();
                            bundle = new Bundle();
                            // Passes the RSA-encrypted password, not the plain text, under "u_mm".
                            bundle.putString("u_mm", encPwd);
                            goActivity(RegSucceedActivity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Closes the screen after success in both flows, whether or not the register
                    // body parsed.
                    finish();
                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }
            }
        }, url);
    }

    /**
     * 获取加密字段
     */
    private void getPubDataApi() {
        Map<String, String> map = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String responseBody) {
                // The success path leaves the progress dialog open; the registerSetPwdApi call
                // below handles it.
                LogUtils.d("response  : " + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        // getInt throws if "downFlag" is missing, which lands in the catch: the
                        // dialog closes and no toast is shown.
                        int down = jsonObject.getInt("downFlag");
                        AppUpdateUtil.downFlag = String.valueOf(down);
                        AppUpdateUtil.downloadUrl = jsonObject.optString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.optString("verDesc");

                        // Stored in EncRSA, so the check in onClick finds the key on later taps.
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));
                        String lowestVer = jsonObject.optString("lowestVersion");
                        String newestVer = jsonObject.optString("version");
                        String strHosts = jsonObject.optString("hostMap");
                        // hostMap is AES-ECB decrypted with the first 16 characters of the new
                        // public key and saved under "key_hostmap". A key shorter than 16
                        // characters makes substring throw, so the catch runs and
                        // registerSetPwdApi is not called.
                        PreferenceUtils.saveParam("key_hostmap", AESUtils.decryptECB(strHosts, EncRSA.getRSAKey().substring(0, 16)));
                        registerSetPwdApi();
                    } else {
                        showToast(header.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * “显示密码”选择框
     *
     * @param iv  选择框
     * @param edt 密码输入框
     */
    private void modifySelect(ImageView iv, EditText edt) {
        // The icon's selected state records whether the password is shown. Deselecting masks the
        // text again; selecting switches to HideReturnsTransformationMethod, which leaves the
        // characters readable.
        if (iv.isSelected()) {
            iv.setSelected(false);
            //隐藏密码
            edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            iv.setSelected(true);
            edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        }
    }


}
