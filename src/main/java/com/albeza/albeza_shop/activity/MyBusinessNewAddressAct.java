/*
 * Lets the merchant change the business region and detail address, starting from the values
 * MyBusinessInfoAct puts in its bundle. After each text edit or picker choice, checkBtnTxt
 * compares the current texts with those starting values. It sets hasUpdate, enables the confirm
 * button and picks its label. hasUpdate makes both back paths ask before leaving. On confirm,
 * updateMerAddr posts region and detail joined with "-", and the button label then decides whether
 * to close or to go on to MyBusinessScopeAct with scope values from the response. choseAddress
 * waits for a region request before building a three-level picker.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商户地址更改
 */

public class MyBusinessNewAddressAct extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address_new;
    }

    TitleBar mTitlebar;
    TextView txtAddress;
    EditText edtxtDetailAddress;
    TextView txtHint;
    Button btnConfirm;
    /**
     * True once either text differs from its starting value; only checkBtnTxt changes it.
     */
    boolean hasUpdate = false;
    String defaultAddress = "";
    String defaultDetailAddress = "";
    String defaultDetailAddressExplain = "";
    /**
     * "0" makes a region change finish on this screen; any other value, null included, labels the
     * button "下一步" and leads to the scope screen.
     */
    String updateSwitch = "";


    @Override
    protected void initView() {

        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);

        // Keys match those MyBusinessInfoAct writes; these values are the baseline checkBtnTxt
        // compares against.
        defaultAddress = bundle.getString("address");
        defaultDetailAddress = bundle.getString("detail");
        defaultDetailAddressExplain = bundle.getString("defaultDetailAddressExplain");
        updateSwitch = bundle.getString("updateSwitch");

        txtAddress.setText(defaultAddress);
        edtxtDetailAddress.setText(defaultDetailAddress);
        // The server's explanation shows as a hint only when it has text.
        if (TextUtils.isEmpty(defaultDetailAddressExplain)) {
            txtHint.setVisibility(View.GONE);
        } else {
            txtHint.setVisibility(View.VISIBLE);
            txtHint.setText(defaultDetailAddressExplain);
        }

    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The title-bar back button follows the same rule as the hardware back key in onKeyDown.
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUpdate) {
                    showBackDialog();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTitlebar.setShowRight(View.GONE);


        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the detail address re-runs the comparison, so the button tracks
                // the text live.
                checkBtnTxt();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // Hides the keyboard so it does not cover the picker dialog.
                ABAppUtil.hideSoftInput(mContext);
                choseAddress();
                break;
            case R.id.btn_confirm_update:
                updateMerAddr();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with pending changes is taken over; returning true consumes it so the
        // dialog decides whether to leave.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && hasUpdate) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example with baseline "P-C-D" and "No.1": typing "No.2" keeps the region and takes the
     * second branch, labelled "完成"; picking "P-C-E" takes the third branch, labelled by
     * updateSwitch. Restoring both values disables the button but keeps its last label, since the
     * first branch sets no text.
     */
    private void checkBtnTxt(){
        if (TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress) && TextUtils.equals(txtAddress.getText().toString(), defaultAddress)) {
            //无更改状态
            hasUpdate = false;
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
        } else if (!TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress) && TextUtils.equals(txtAddress.getText().toString(), defaultAddress)) {
            //只改了详细地址
            hasUpdate = true;
            btnConfirm.setText("完成");
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
        } else {
            //改了省市区
            if (TextUtils.equals(updateSwitch, "0")) {
                btnConfirm.setText("完成");
            } else {
                btnConfirm.setText("下一步");
            }
            hasUpdate = true;
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
        }
    }

    /**
     * The positive button closes and drops the edits; the negative one only dismisses, so editing
     * continues.
     */
    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示")
                .setMessage("是否放弃修改")
                .setPositiveButton("确定")
                .setNegativeButton("取消").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                finish();
            }

            @Override
            public void onNegativeClick(View v) {
            }
        }).show();
    }

    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Region and detail are sent as one string, e.g. "P-C-D" and "No.2" become "P-C-D-No.2".
        params.put("address", txtAddress.getText().toString() + "-" + edtxtDetailAddress.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, params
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
                            Group group = new Gson().fromJson(response,
                                    Group.class);
                            if (TextUtils.equals("true", group.getHeader().getSucceed())) {

                                // The label set by checkBtnTxt decides the flow: "完成" closes, any
                                // other label continues to the scope screen.
                                if (TextUtils.equals("完成", btnConfirm.getText().toString())) {
                                    finish();
                                } else {
                                    try {
                                        // Adds the response's scope name and number to the same
                                        // bundle, which still holds the incoming address keys, and
                                        // passes it to MyBusinessScopeAct.
                                        bundle.putString("scope", group.getBody().getAcqMerchantTypeName());
                                        bundle.putString("scopeNo", group.getBody().getAcqMerchantTypeNo());
                                        goActivity(MyBusinessScopeAct.class, bundle);
                                        // Closing here means back from the scope screen does not
                                        // return to this form.
                                        finish();
                                    } catch (Exception e) {
                                        showToast(getString(R.string.exception_merchdata_err));
                                        returnHomeMine();
                                    }
                                }

                            } else {
                                showToast(group.getHeader().getErrMsg());

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }

                    }
                }, ApiUtil.updateMerAddrList);
    }

    /**
     * Asks ExitUtils to finish MyBusinessInfoAct, then finishes this screen.
     */
    private void returnHomeMine() {
        ExitUtils.getInstance().finishActivity(MyBusinessInfoAct.class);
        finish();
    }

    private OptionsPickerView pvOptions;
    private String province;
    private String area;
    private String address;
    private ArrayList<Cityinfo> options1Items;
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;

    private void choseAddress() {

        // The picker is built only after this request answers. On error nothing opens and a toast
        // is shown. Each tap fetches the data and rebuilds the picker.
        NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String info) {
                // The response string itself is not read; the three level lists come from
                // CityPickerUtils with the current context.
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                options3Items = CityPickerUtils.getOptions3Items(mContext, true);

                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String opt1 = CityPickerUtils.getProvince(options1);
                        // The selected positions index the same lists given to setPicker, so
                        // options2 and options3 are taken within the chosen province and city.
                        String opt2 = CityPickerUtils.getCity(options1, options2);
                        String opt3 = CityPickerUtils.getDistrict(options1, options2, options3);
                        // Uses the same "province-city-district" format as the incoming address,
                        // so choosing the original region again compares equal and counts as no
                        // change.
                        txtAddress.setText(opt1 + "-" + opt2 + "-" + opt3);
                        checkBtnTxt();
                    }
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .isDialog(true)
                        .build();
                // The three lists are linked by index: level two per province, level three per
                // city.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();

            }

            @Override
            public void onError(String error, Exception e) {
                showToast(getString(R.string.exception_getdata));
            }
        });
    }
}
