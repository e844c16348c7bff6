/*
 * Shows the merchant's stored address and lets the user edit it when the server allows. At startup
 * getMerAddr fetches the address and fills the default fields, the tip and the isUpdate flag.
 * Pressing the title bar's right text enters edit mode, but only when isUpdate is "1". The area
 * selector and the detail text watcher enable confirm only while either value differs from those
 * defaults. Confirm posts the joined address and closes the screen on success. Cancel, title back
 * and system back in edit mode all ask through one dialog, and isPressCancel decides whether "yes"
 * reverts the fields or closes the screen. Edit mode is recognised by the confirm button being
 * visible.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商户地址
 */

public class MyBusinessAddressAct extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView; eventOnClick dereferences them, so it depends on initView having run
     * first.
     */
    TitleBar mTitlebar;
    TextView txtAddress, txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm, btnCancel;
    /**
     * Created in eventOnClick; onClick recreates it if it is still null.
     */
    private AreaSelectView areaPopView;
    /**
     * Set only by the cancel button and cleared by either dialog answer; true makes the dialog's
     * "yes" revert the fields, false makes it close the screen.
     */
    boolean isPressCancel = false;
    /**
     * Filled from the server response and used both as the baseline for change detection and as
     * the values restored on cancel; they stay empty until the response arrives.
     */
    String defaultAddress = "", defaultDetailAddress = "";
    /**
     * isUpdate must be exactly "1" to allow editing, so the empty value before loading blocks it;
     * tip is the message shown when editing is refused.
     */
    String tip = "", isUpdate = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        btnCancel = (Button) getViewById(R.id.btn_cancel);
        // The request is asynchronous, so the fields and defaults are filled later in its
        // callback.
        getMerAddr();
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        areaPopView = new AreaSelectView(mContext);


        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // In view mode the screen closes directly without asking.
                if (btnConfirm.getVisibility() == View.VISIBLE) {  //按钮显示出来说明是编辑状态
                    showBackDialog();
                } else
                    finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTitlebar.setShowRight(View.VISIBLE);
        mTitlebar.setRightText("修改");
        mTitlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode keeps confirm disabled until a value actually changes.
                if (TextUtils.equals(isUpdate,"1")) {  //是否可修改
                    mTitlebar.setShowRight(View.INVISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtAddress.setEnabled(true);
                    edtxtDetailAddress.setEnabled(true);
                    btnConfirm.setEnabled(false);
                    btnCancel.setEnabled(true);
                } else {
                    // With an empty tip the tap does nothing visible.
                    if(!TextUtils.isEmpty(tip)){
                        showToast(tip);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                txtAddress.setText(area);
                areaPopView.dismiss();
                // This compares the area and the detail text with their defaults.
                if (!TextUtils.equals(area, defaultAddress) || !TextUtils.equals(edtxtDetailAddress.getText(), defaultDetailAddress)) {
                    // Example: with defaults "P-C-D" and "Road 1", picking "P-C-E" enables
                    // confirm, while picking "P-C-D" again with the detail unchanged disables it.
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });

        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This compares the detail text and the area with their defaults. It also fires on
                // the programmatic setText calls.
                if (!TextUtils.equals(s, defaultDetailAddress) || !TextUtils.equals(txtAddress.getText(), defaultAddress)) {
                    // When cancel's "yes" restores the defaults, both values match them again, so
                    // this listener sets the button back to disabled.
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                ABAppUtil.hideSoftInput(mContext);
                // Hides the keyboard first so it does not cover the popup shown at the bottom.
                if (areaPopView == null)
                    areaPopView = new AreaSelectView(mContext);
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.btn_confirm_update:
                updateMerAddr();
                break;

            case R.id.btn_cancel:
                // Set before the dialog opens so the positive answer reverts the fields instead of
                // closing the screen.
                isPressCancel = true;
                showBackDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key is consumed and the dialog decides; otherwise the default
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  //点击了系统返回键
            if (btnConfirm.getVisibility() == View.VISIBLE) {  //按钮显示说明是编辑状态
                showBackDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog() {
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage("是否放弃修改")
                .setPositiveButton("是")
                .setNegativeButton("否")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // Cancel path: restore the defaults and return to view mode while staying
                        // on the screen. The back paths close the screen and discard the edits.
                        if (isPressCancel) {
                            txtAddress.setText(defaultAddress);
                            edtxtDetailAddress.setText(defaultDetailAddress);
                            txtAddress.setEnabled(false);
                            edtxtDetailAddress.setEnabled(false);
                            mTitlebar.setShowRight(View.VISIBLE);
                            txtHint.setVisibility(View.GONE);
                            btnConfirm.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            isPressCancel = false;
                        } else
                            finish();
                    }

                    @Override
                    public void onNegativeClick(View view) {
                        // Clearing the flag means a later back-triggered dialog closes the screen
                        // rather than reverting.
                        isPressCancel = false;
                    }
                })
                .show();
    }

    private void getMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data saved locally.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerAddr, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                // A malformed body or a missing header or body throws here and ends in the generic
                // data error toast.
                try {
                    Group group = new Gson().fromJson(response, Group.class);
                    // The header's succeed value is compared as the text "true".
                    if (TextUtils.equals("true", group.getHeader().getSucceed())) {
                        // The area is shown as province, city and district joined with hyphens,
                        // and this same string is what the selector's choice is compared against.
                        defaultAddress = group.getBody().getProvince() + "-" + group.getBody().getCity() + "-" + group.getBody().getDistrict();
                        defaultDetailAddress = group.getBody().getDetailAddress();
                        txtAddress.setText(defaultAddress);
                        edtxtDetailAddress.setText(defaultDetailAddress);
                        tip = group.getBody().getTip();
                        isUpdate = group.getBody().getIsUpdate();
                        txtHint.setText(group.getBody().getExplainMsg());
                    } else {
                        showToast(group.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerAddr);
    }

    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Area and detail are joined with another hyphen, so "P-C-D" and "Road 1" are sent as
        // "P-C-D-Road 1".
        params.put("address", txtAddress.getText().toString() + "-" + edtxtDetailAddress.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // On success the screen closes without re-reading the saved address.
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast("保存成功");
                        finish();
                    } else {
                        // On failure the screen stays in edit mode, so the user can retry or
                        // cancel.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerAddrList);
    }
}
