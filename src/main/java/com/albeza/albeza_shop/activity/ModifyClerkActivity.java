/*
 * Edits a shop clerk in one of two modes chosen from the extras. Add mode needs a name, phone and
 * password. Edit mode fills in the existing name and phone and shows a delete button. save and the
 * delete confirmation both build a parameter map and go through post. post shows a progress
 * dialog, sends the request and finishes the screen on a successful header.
 */
package com.albeza.albeza_shop.activity;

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
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 添加（extra clerk 1）或修改/删除（clerk 2，带 phone、name、uerId）店员。
 * 添加：add_clerk（merchantNo、userName、mobile、password(RSA)）；
 * 修改：update_clerk_Info（merchantNo、userId、userName、mobile，密码不为空时带 password）；
 * 删除：delete_clerk（merchantNo、userId）。成功后返回店员列表。
 */
public class ModifyClerkActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etPhone;
    private EditText etPwd;
    /**
     * This is true when adding and false when editing an existing clerk.
     */
    private boolean isAdd;
    /**
     * This is set only in edit mode, and it is the id sent for update and delete.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_clerk_modify;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        etName = getViewById(R.id.screen_et_clerk_name);
        etPhone = getViewById(R.id.screen_et_clerk_phone);
        etPwd = getViewById(R.id.screen_et_clerk_pwd);
        // Missing extras or a missing "clerk" key mean add mode. Any value other than 1 means edit
        // mode.
        isAdd = bundle == null || bundle.getInt("clerk", 1) == 1;
        if (isAdd) {
            titleBar.setTitleText(getString(R.string.screen_clerk_add));
        } else {
            titleBar.setTitleText(getString(R.string.screen_clerk_edit));
            // The bundle is non-null here, because edit mode requires it.
            etName.setText(bundle.getString("name"));
            etPhone.setText(bundle.getString("phone"));
            // The extra is read under the key "uerId", spelled as it is here.
            userId = bundle.getString("uerId");
            // The delete button is revealed only for an existing clerk.
            getViewById(R.id.screen_btn_clerk_delete).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_clerk_save, this);
        setViewOnclickListener(R.id.screen_btn_clerk_delete, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_btn_clerk_save) {
            save();
        } else if (v.getId() == R.id.screen_btn_clerk_delete) {
            // Nothing is deleted until the user confirms. The cancel button only closes the
            // dialog.
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitles(getString(R.string.screen_clerk_delete));
            dialog.setMessage(getString(R.string.screen_clerk_delete_confirm));
            dialog.setPositiveButton(getString(R.string.screen_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = ApiUtil.getParams();
                    params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                    params.put("userId", userId);
                    post(ApiUtil.delete_clerk, params, getString(R.string.screen_clerk_deleted));
                }
            }).setNegativeButton(getString(R.string.screen_cancel), null).show();
        }
    }

    /**
     * Checks run in order: name, phone, then password. The first failure shows its hint and stops
     * before any request is sent.
     */
    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.screen_clerk_name_hint));
            return;
        }
        // The phone must be exactly 11 digits starting with 1. "10000000000" passes, while a
        // 10-digit number or one starting with 2 fails.
        if (!phone.matches("^1\\d{10}$")) {
            showToast(getString(R.string.screen_clerk_phone_hint));
            return;
        }
        // A password is required only when adding. In edit mode an empty field means no password
        // parameter is sent.
        if (isAdd && TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.screen_clerk_pwd_hint));
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", name);
        params.put("mobile", phone);
        if (!TextUtils.isEmpty(pwd)) {
            try {
                // The password is sent only in RSA-encrypted form. If encryption throws, the error
                // is logged, a toast is shown, and no request is made.
                params.put("password", EncRSA.EncPass(pwd));
            } catch (Exception e) {
                LogUtils.d("ModifyClerkActivity", "EncPass:" + e);
                showToast(getString(R.string.exception_getdata));
                return;
            }
        }
        if (isAdd) {
            post(ApiUtil.add_clerk, params, getString(R.string.screen_clerk_saved));
        } else {
            // The userId is added only for an update, so an add request never carries one.
            params.put("userId", userId);
            post(ApiUtil.update_clerk_Info, params, getString(R.string.screen_clerk_saved));
        }
    }

    /**
     * This is shared by add, update and delete. okMsg is the success toast, and a successful
     * header closes the screen.
     */
    private void post(String url, Map<String, String> params, final String okMsg) {
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network failure only toasts and keeps the form, so the user can retry.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(okMsg);
                        finish();
                    } else {
                        // On a server-side rejection the form stays open and the server's message
                        // is shown.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Unparseable responses end here instead of crashing the activity.
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, url);
    }
}
