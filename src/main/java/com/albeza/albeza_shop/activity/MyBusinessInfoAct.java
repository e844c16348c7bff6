/*
 * Shows the merchant's name, region, detail address and business scope, and opens an edit screen
 * for each only when the server allows it. Each onStart calls getMerAddrAndType, which fills the
 * string fields from the response and shows or hides rows. onClick then reads those same fields to
 * either launch MyMerchantNameAct, MyBusinessNewAddressAct or MyBusinessScopeAct with a bundle, or
 * show the server's tip instead. Because the fetch repeats in onStart, values changed on a child
 * screen are shown again on return. The confirm button sends a local broadcast and closes the
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class MyBusinessInfoAct extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_info;
    }

    TitleBar mTitlebar;
    LinearLayout layoutConent;
    TextView txtMerchantname;
    TextView txtAddress;
    TextView txtAddressUpdate;
    TextView txtScopeUpate;
    TextView txtMerchantnameUpdate;
    TextView txtHint;
    TextView txtScope;
    TextView edtxtDetailAddress;
    LinearLayout layoutBussScope;
    LinearLayout layoutMerchantName;
    Button btnConfirm;
    /**
     * Region text built as "province-city-district" from the response; MyBusinessNewAddressAct
     * joins its picker choice in the same format.
     */
    String defaultAddress = "";
    String defaultDetailAddress = "";
    String defaultDetailAddressExplain = "";
    String defaultScope = "";
    String defaultScopeNo = "";
    String defaultScopeExplain = "";
    String tip = "";
    /**
     * Server flag: only the exact string "1" lets the address editor open; otherwise tap shows
     * tip.
     */
    String isUpdate = "";
    String tipType = "";
    /**
     * Same rule as isUpdate, for the scope editor; tipType is the message shown when it is not
     * "1".
     */
    String isUpdateType = "";
    /**
     * Forwarded to the address screen, where "0" ends the flow there and any other value leads on
     * to the scope step.
     */
    String updateSwitch = "0";
    String nameUpdateSwitch = "0";
    String isUpdateName = "0";
    String tipName = "";
    /**
     * Passed to the name editor as its explanation text.
     */
    String explainNameMsg = "0";



    @Override
    protected void initView() {

        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        layoutConent = (LinearLayout) getViewById(R.id.layout_buss_address);
        layoutMerchantName = (LinearLayout) getViewById(R.id.layout_merchantname);
        txtMerchantname = (TextView) getViewById(R.id.tv_name);
        txtMerchantnameUpdate = (TextView) getViewById(R.id.txt_name_update);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtAddressUpdate = (TextView) getViewById(R.id.txt_address_update);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        txtScope = (TextView) getViewById(R.id.tv_fw);
        txtScopeUpate = (TextView) getViewById(R.id.txt_scope_update);
        edtxtDetailAddress = (TextView) getViewById(R.id.tv_address_detail);
        layoutBussScope = (LinearLayout) getViewById(R.id.layout_buss_scope);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);

    }

    @Override
    protected void eventOnClick() {
        txtMerchantnameUpdate.setOnClickListener(this);
        txtAddressUpdate.setOnClickListener(this);
        txtScopeUpate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_address_update:
                // Before the first response arrives isUpdate is still "", so a tap shows the still
                // empty tip rather than opening the editor.
                if (TextUtils.equals(isUpdate, "1")) {
                    Bundle bundle = new Bundle();
                    // The displayed texts are sent, which after a successful fetch equal
                    // defaultAddress and defaultDetailAddress; the address screen compares edits
                    // against these to detect a change.
                    bundle.putString("address", txtAddress.getText().toString());
                    bundle.putString("detail", edtxtDetailAddress.getText().toString());
                    bundle.putString("defaultDetailAddressExplain", defaultDetailAddressExplain);
                    // Scope values travel with the address so the next screen can pass them on to
                    // MyBusinessScopeAct if the region changes.
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("updateSwitch", updateSwitch);
                    bundle.putString("intentFlag", "MyBusinessNewAddressAct");
                    goActivity(MyBusinessNewAddressAct.class, bundle);
                } else {
                    showToast(tip);
                }
                break;
            case R.id.txt_scope_update:
                if (TextUtils.equals(isUpdateType, "1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("intentFlag", "MyBusinessInfoAct");
                    goActivity(MyBusinessScopeAct.class, bundle);
                } else {
                    showToast(tipType);
                }
                break;
            case R.id.btn_confirm_update:
                // The action and the "tag" extra carry the same string; it reaches only receivers
                // registered for this action with LocalBroadcastManager, and the screen closes
                // right after sending.
                Intent intent = new Intent("com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                intent.putExtra("tag", "com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
                finish();
                break;
            case R.id.txt_name_update:

                if (TextUtils.equals(isUpdateName, "1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantName", txtMerchantname.getText().toString());
                    bundle.putString("explainNameMsg", explainNameMsg);
                    bundle.putString("intentFlag", "MyBusinessInfoAct");
                    goActivity(MyMerchantNameAct.class, bundle);
                } else {
                    // Unlike the address and scope branches, an empty tipName shows no toast at
                    // all.
                    if (!TextUtils.isEmpty(tipName)) {
                        showToast(tipName);
                    }
                }

                break;
        }
        // Runs after every case, including the confirm case that has already called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches each time the screen becomes visible, so a progress dialog appears on every
        // return from an edit screen.
        getMerAddrAndType();
    }

    private void getMerAddrAndType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data kept in shared preferences; it is the only
        // request value added to the common params.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerAddrAndType, params
                , new OkHttpClientManager.ResultCallback<String>() {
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
                            // Any exception here, such as a null header or body, falls to the
                            // catch below and shows the generic data error.
                            Group group = new Gson().fromJson(response,
                                    Group.class);
                            // Success is the header string "true"; any other value shows the
                            // server's errMsg and leaves the content hidden.
                            if (TextUtils.equals("true", group.getHeader().getSucceed())) {
                                // The address block and confirm button become visible only once a
                                // successful response fills them.
                                layoutConent.setVisibility(View.VISIBLE);
                                btnConfirm.setVisibility(View.VISIBLE);
                                txtMerchantname.setText(group.getBody().getMerchantName());
                                // E.g. province "P", city "C", district "D" gives "P-C-D"; a
                                // missing part shows as "null" because of string concatenation.
                                defaultAddress = group.getBody().getProvince() + "-" + group.getBody().getCity() + "-" + group.getBody().getDistrict();
                                defaultDetailAddress = group.getBody().getDetailAddress();
                                defaultScope = group.getBody().getAcqMerchantTypeName();
                                defaultScopeNo = group.getBody().getAcqMerchantTypeNo();
                                defaultDetailAddressExplain = group.getBody().getExplainMsg();
                                defaultScopeExplain = group.getBody().getExplainTypeMsg();
                                txtAddress.setText(defaultAddress);
                                edtxtDetailAddress.setText(defaultDetailAddress);
                                txtScope.setText(defaultScope);

                                // These flags and tips replace the defaults, so later taps follow
                                // the server's latest answer.
                                isUpdateType = group.getBody().getIsUpdateType();
                                tip = group.getBody().getTip();
                                isUpdate = group.getBody().getIsUpdate();
                                tipType = group.getBody().getTipType();
                                updateSwitch = group.getBody().getUpdateSwitch();
                                nameUpdateSwitch = group.getBody().getNameUpdateSwitch();

                                isUpdateName = group.getBody().getIsUpdateName();
                                tipName = group.getBody().getTipName();
                                explainNameMsg = group.getBody().getExplainNameMsg();
                                // The scope row shows only when updateSwitch is "1"; with "0" the
                                // scope step is reached through the address flow instead.
                                if (TextUtils.equals(group.getBody().getUpdateSwitch(), "1")) {
                                    layoutBussScope.setVisibility(View.VISIBLE);
                                } else {
                                    layoutBussScope.setVisibility(View.GONE);
                                }
                                // The merchant name row is hidden unless nameUpdateSwitch is "1",
                                // so its update link cannot be tapped.
                                if (TextUtils.equals(nameUpdateSwitch, "1")) {
                                    layoutMerchantName.setVisibility(View.VISIBLE);
                                } else {
                                    layoutMerchantName.setVisibility(View.GONE);
                                }


                            } else {
                                showToast(group.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }

                    }
                }, ApiUtil.getMerAddrAndType);
    }


}
