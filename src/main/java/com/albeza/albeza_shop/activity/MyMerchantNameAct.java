/*
 * Lets the merchant change their merchant name. The field is pre-filled from the launching bundle,
 * and the confirm button is enabled only while the text differs from that original name. On
 * confirm, local checks in checkWidget run first. Then two asynchronous POSTs are chained:
 * merchantNameFilter asks the server to vet the name, and only if it succeeds does updateMerAddr
 * submit the change, save the name into UserData and close the screen. Both the title-bar back
 * button and the hardware back key go through a dialog asking whether to abandon the edit.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Name:修改商户名称页面
 *
 */
public class MyMerchantNameAct extends BaseActivity implements View.OnClickListener {
    EditText edMerchantName;
    TextView txtHint;
    Button btnConfirm;
    TitleBar mTitlebar;
    String scope = "";
    /**
     * Baseline taken from the bundle; the text watcher and checkWidget compare the edited text
     * against this value, so it is never overwritten after initView.
     */
    String merchantName = "";//商户名称
    String explainNameMsg = "";//说明提示文字
    String tempMsg = "";
    int tempID = 0;
    String tempScopeNo = "";
    boolean hasUpdate = false;
    @Override
    protected void initView() {
        mTitlebar = getViewById(R.id.title_bar);
        edMerchantName = getViewById(R.id.tv_acq_merchantname);
        txtHint=getViewById(R.id.txt_save_hint);
        btnConfirm = getViewById(R.id.btn_confirm_update);
        // Both values come from the launching bundle under the keys "merchantName" and
        // "explainNameMsg"; the hint text shows the explanation message unchanged.
        merchantName=bundle.getString("merchantName");
        explainNameMsg=bundle.getString("explainNameMsg");
        edMerchantName.setText(merchantName);
        txtHint.setText(explainNameMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_merchantname;
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
        //点击返回时
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        edMerchantName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.equals is null-tolerant, so if the bundle had no "merchantName", every
                // text (even empty) counts as changed and enables the button.
                if (TextUtils.equals(merchantName,s.toString())) {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                } else {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_update:
                // The server requests start only after all three local checks pass.
                if (checkWidget()) {
                    merchantNameFilter();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //点击返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key (returning true) stops the default finish; leaving now depends
        // entirely on the dialog's positive button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//点击返回按键
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断必填项是否正常填写
    private boolean checkWidget() {
        int length;
        String msg=edMerchantName.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            showToast("请输入商户名称");
            return false;
        }
        length=msg.length();
        // Rejects names shorter than four characters or failing ABRegUtil's check against the
        // Chinese-character pattern; for example, a three-character name fails on length before
        // the pattern is tried.
        if(length<4|| !ABRegUtil.isRegiest(msg,"([\u4e00-\u9fa5]+)")){
            showToast(getString(R.string.mer_name_rex));
            return false;
        }
        // Repeats the watcher's unchanged-name rule so a click on an unchanged name still shows a
        // message and sends no request.
        if (TextUtils.equals(merchantName,edMerchantName.getText().toString())) {
           showToast("请修改商户名称");
            return false;
        }
        return true;
    }

    //提示修改是否放弃。
    private void showBackDialog() {
        // Positive closes without saving anything; negative does nothing, so the user stays with
        // their edits.
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage("是否放弃修改")
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                })
                .show();
    }

    /**
     * First step of the chain: the progress dialog opened here stays up on success, because
     * updateMerAddr takes over; it is dismissed here only on error or rejection.
     */
    private void merchantNameFilter() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", edMerchantName.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.merchant_name_filter_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(response);
                try {
                    JsonHeader model = new Gson().fromJson(response, JsonHeader.class);
                    // JsonHeader reports success as a boolean; on false, the server's error
                    // message is shown and no update request is sent.
                    if (model.getHeader().getSucceed()) {
                        //发起修改商户名称请求
                        updateMerAddr();
                    } else {
                        dismissProgressDialog();
                        showToast(model.getHeader().getErrMsg());
                    }
                } catch (JsonSyntaxException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));//请求出错
                }
            }
        });
    }

    //商户确认修改
    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Merchant number comes from the user data stored in shared preferences, not from the
        // bundle.
        params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantName",edMerchantName.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerName, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                // Dismissed before parsing so the dialog closes on every response outcome,
                // including a parse failure.
                dismissProgressDialog();
                try {
                    Group model = new Gson().fromJson(response, Group.class);
                    // This response is parsed as Group, whose header gives success as text, so
                    // only the exact string "true" counts as success.
                    if (TextUtils.equals("true", model.getHeader().getSucceed())) {//请求 成功
                        // The new name is written as both merchant name and user name, and
                        // saveUserInfo persists them, so later screens reading UserData see it.
                        UserData.getUserDataInSP().setMerchantName(edMerchantName.getText().toString());
                        UserData.getUserDataInSP().setUserName(edMerchantName.getText().toString());
                        UserData.getUserDataInSP().saveUserInfo();
                        // On success, a non-empty server message replaces the default success
                        // toast; either way the screen then finishes.
                        if (TextUtils.isEmpty(model.getHeader().getErrMsg())) {
                            showToast("修改成功");
                        } else {
                            showToast(model.getHeader().getErrMsg());
                        }
                        finish();
                    } else {
                        showToast(model.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));//请求出错
                }
            }
        },ApiUtil.updateMerAddrList);
    }
}
