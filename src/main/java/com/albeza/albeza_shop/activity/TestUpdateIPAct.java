/*
 * Lets the user pick the server environment and an optional core address, stores both in
 * preferences, and closes. On open, the radio group and text box reflect the stored values. On
 * save, the chosen radio is mapped back to its integer key. radioOf and changeKeyOf are inverses
 * for 0, 1 and 2; every other value falls back to the default choice, -1.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 环境设置（登录页密码输入 #*apptype*# 进入）。保存 change_key（-1 默认/生产，0 生产，1 测试，
 * 2 准生产，Util.changeADVURL 等据此选广告等地址）和 core_url（不为空且 change_key 不为 -1 时
 * OkHttpClientManager.changeUrl 把核心地址换成它）。
 */
public class TestUpdateIPAct extends BaseActivity implements View.OnClickListener {

    private RadioGroup rgEnv;
    private EditText etCoreUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_test_update_ip;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    @Override
    protected void initView() {
        rgEnv = getViewById(R.id.screen_rg_env);
        etCoreUrl = getViewById(R.id.screen_et_core_url);
        // A missing key reads as -1, which checks the default radio button.
        rgEnv.check(radioOf(PreferenceUtils.getIntParam("change_key", -1)));
        etCoreUrl.setText(PreferenceUtils.getStringParam("core_url"));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_env_save, this);
    }

    @Override
    public void onClick(View v) {
        // If no radio button is checked, getCheckedRadioButtonId returns -1, which changeKeyOf
        // keeps as the default.
        PreferenceUtils.saveParam("change_key", changeKeyOf(rgEnv.getCheckedRadioButtonId()));
        String coreUrl = etCoreUrl.getText().toString().trim();
        if (TextUtils.isEmpty(coreUrl)) {
            // A blank input removes the key entirely instead of storing an empty string.
            PreferenceUtils.removeKey("core_url");
        } else {
            // Adds a trailing slash so relative paths can be appended; for example, "host/api" is
            // stored as "host/api/".
            PreferenceUtils.saveParam("core_url", coreUrl.endsWith("/") ? coreUrl : coreUrl + "/");
        }
        showToast(R.string.screen_env_saved);
        finish();
    }

    private static int radioOf(int changeKey) {
        switch (changeKey) {
            case 0:
                return R.id.screen_rb_env_online;
            case 1:
                return R.id.screen_rb_env_test;
            case 2:
                return R.id.screen_rb_env_staging;
            default:
                return R.id.screen_rb_env_default;
        }
    }

    private static int changeKeyOf(int radioId) {
        if (radioId == R.id.screen_rb_env_online) {
            return 0;
        } else if (radioId == R.id.screen_rb_env_test) {
            return 1;
        } else if (radioId == R.id.screen_rb_env_staging) {
            return 2;
        }
        // Any id not matched above maps to -1, the default.
        return -1;
    }
}
