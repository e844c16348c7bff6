/*
 * Lets a merchant review and correct settlement-account details (account type, holder name,
 * account number, bank region and branch) that arrive as a list of items in the launching bundle.
 * Each item is matched to a field by its mri_id, and only items with status "2" are editable.
 * Choosing a region opens a three-level picker, which starts a branch lookup into bankList.
 * Choosing a branch opens SelectBankActivity with that list, and the reply stores the branch code
 * in item "5". On confirm, checkUpdate copies the edited text into the same items, and the list is
 * returned with RESULT_OK, after a server card check if the account number was editable.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 服务数据结算信息
 */

public class ServerSettleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Name and code of the branch last returned by SelectBankActivity; both are reset to empty
     * whenever the account number text changes.
     */
    private String zh_name;
    private String cnaps_no;
    private EditText edtxtAccType;
    private EditText edtxtName;
    private EditText edtxtAccNo;
    private TextView txtAddress;
    private TextView edtxtZh;
    private ImageView ivewZhHint;
    private Button btnConfirm;
    /**
     * Item list read from the bundle under "account"; checkUpdate and onActivityResult change its
     * items in place, and this same list is put into the result Intent.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datas;
    // 是否结算卡信息更新
    private boolean isCardNo = false;
    // 结算卡信息是否需要验证
    private boolean isNeedCardNo = false;
    /**
     * Shown only when the list holds an item with mri_id "1"; otherwise it keeps its layout
     * visibility.
     */
    LinearLayout layout_accountType;
    //省市区选择器
    private ArrayList<Cityinfo> options1Items;
    /**
     * Second and third picker levels, indexed by the first-level position (and second-level
     * position); all three are reloaded each time choseAddress gets a response.
     */
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;
    private OptionsPickerView pvOptions;
    TitleBar titleBar;
    private String intentFlag = "";
    private ImageView ivZhMore;
    private ImageView ivKhdqMore;
    /**
     * Bundle "tag" value; "fail" switches the button label and every validation toast to the
     * "modify" wording.
     */
    private String type;


    /**
     * Reads the item list and tag from bundle, binds the views, then fills each field from its
     * item. The list must be present, because the loop below iterates it without a null check.
     */
    @Override
    protected void initView() {

        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type = bundle.getString("tag");

        layout_accountType = getViewById(R.id.layout_accounttype);

        edtxtAccType = getViewById(R.id.tv_accounttype);
        edtxtName = getViewById(R.id.tv_name);
        edtxtAccNo = getViewById(R.id.tv_accno);
        txtAddress = getViewById(R.id.tv_khdq);
        edtxtZh = getViewById(R.id.tv_zh);
        ivewZhHint = (ImageView) getViewById(R.id.iv_zh_hint);

        btnConfirm = getViewById(R.id.btn_next);
        ivZhMore = getViewById(R.id.iv_zh_more);
        ivKhdqMore = getViewById(R.id.iv_khdq_more);

        // Ids map to fields as "1" type, "2" name, "3" account number, "15" region and "4" branch.
        // Status "2" enables a field and, except for the type, colours it red. Any other status
        // disables it, and ids not listed are skipped.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
            if (("1").equals(itemPrayerBean.getMri_id())) {
                layout_accountType.setVisibility(View.VISIBLE);
                if (("2").equals(itemPrayerBean.getStatus())) {
                    edtxtAccType.setEnabled(true);
                } else {
                    edtxtAccType.setEnabled(false);
                }
                // The type field always shows this fixed text, not the item's content; checkUpdate
                // then compares the item content against it.
                edtxtAccType.setText("对私");
            } else if (("2").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    edtxtName.setTextColor(getResources().getColor(R.color.red));
                    edtxtName.setEnabled(true);
                } else {
                    edtxtName.setEnabled(false);
                }
                edtxtName.setText(itemPrayerBean.getContent());
            } else if (("3").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    edtxtAccNo.setTextColor(getResources().getColor(R.color.red));
                    edtxtAccNo.setEnabled(true);
                    // Editable numbers are shown in full so they can be corrected. Locked numbers
                    // are masked, which is why getAccountNo reads locked numbers from the item
                    // instead of the field.
                    edtxtAccNo.setText(itemPrayerBean.getContent());
                } else {
                    edtxtAccNo.setEnabled(false);
                    edtxtAccNo.setText(CardTools.hideCardNumWithStar(itemPrayerBean.getContent()));
                }
            } else if (("15").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    txtAddress.setEnabled(true);
                } else {
                    txtAddress.setEnabled(false);
                }
                txtAddress.setText(itemPrayerBean.getContent());
            } else if (("4").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    edtxtZh.setTextColor(getResources().getColor(R.color.red));
                    edtxtZh.setEnabled(true);
                } else {
                    edtxtZh.setEnabled(false);
                }
                edtxtZh.setText(itemPrayerBean.getContent());
            }
        }
        // Runs after the fields are filled and decides whether the confirm button and the region
        // and branch arrows appear at all.
        checkIsShowBtn();
        // The right title-bar action to ChangeCardActivitys appears only when "showRight" carries
        // exactly that string; a missing key yields "default".
        String showRight = bundle.getString("showRight", "default");
        if (TextUtils.equals(showRight,"showRight")){
            titleBar = getViewById(R.id.title_bar);
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightText(getString(R.string.update_settle_card));
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    goActivity(ChangeCardActivitys.class);
                }
            });
        }
    }

    /**
     * Wires clicks for the region, branch, hint and confirm views, and ties the branch data to the
     * account number.
     */
    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        edtxtZh.setOnClickListener(this);
        ivewZhHint.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        edtxtAccNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The branch lookup was made with the old number, so editing the number drops the
                // region, the branch and the cached bankList. The user must pick a region again to
                // fetch branches that match.
                txtAddress.setText("");
                edtxtZh.setText("");
                zh_name = "";
                cnaps_no = "";
                if (bankList != null) {
                    bankList = null;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_khdq:
                // 开户地区
                ABAppUtil.hideSoftInput(mContext);
                // The branch lookup sends the account number, so the picker opens only when an
                // editable number passes CardTools.isBankCardNo. A locked number skips this check.
                if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                    showToast(getString(R.string.please_input_right_account));
                    return;
                }
                choseAddress();
                break;
            case R.id.tv_zh:
                Log.d("bank", "支行");
                //支行
                if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                    showToast(getString(R.string.please_input_right_account));
                    return;
                }
                // Both a chosen region and a loaded bankList are required. bankList is null before
                // a lookup, while one is pending, after it fails or returns null, and after the
                // number is edited.
                if (!TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                    if (bankList != null) {
                        Log.d("bank", "bankList!=null");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) bankList);
                        // Request code 100 is passed, but onActivityResult does not check it.
                        goActivityForResult(SelectBankActivity.class, bundle, 100);
                    } else {
                        showToast("未查询到支行信息，请更换结算卡");
                    }
                } else {
                    showToast("请选择开户行地区");
                }
                break;
            case R.id.iv_zh_hint:
                showToast(getString(R.string.branch_caution));
                break;
            // checkUpdate both validates and stores the edits. When it has flagged the account
            // number as editable (isNeedCardNo), the number goes to the server first. Otherwise
            // the edited list is returned at once under "account".
            case R.id.btn_next:
                if (checkUpdate()) {
                    if (isNeedCardNo) {
                        reqCheckBankNo();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("account", (Serializable) datas);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Starts with the button hidden and disabled and both arrows hidden. The first item with
     * status "2" then decides: if its id is "7" everything stays hidden, otherwise everything is
     * shown. Example: items "2" (status "1") and "3" (status "2") show the button at "3". A null
     * list or no editable item keeps everything hidden.
     */
    private void checkIsShowBtn() {
        btnConfirm.setEnabled(false);
        ivKhdqMore.setVisibility(View.GONE);
        ivZhMore.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datas) {
                if (("2").equals(bean.getStatus())) {
                    if (("7").equals(bean.getMri_id())) {
                        return;
                    }
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    ivKhdqMore.setVisibility(View.VISIBLE);
                    ivZhMore.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    return;
                }


            }
        }
    }

    /**
     * Walks the list in order and, for each item with status "2", validates its field and copies
     * the trimmed text into the item. It stops at the first failure with a toast and returns
     * false, leaving earlier items already changed. isUpdate controls the rule: before it is set,
     * a value equal to the original content is rejected; after it is set, only emptiness is
     * rejected. Example: name content "A", text "A" gives false; text "B" stores "B" and sets
     * isUpdate, so a later call with "B" passes.
     */
    private boolean checkUpdate() {
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
            if (("1").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    if (!itemPrayerBean.isUpdate()) {
                        // getContent() is dereferenced here and in the other first-pass
                        // comparisons, so an editable item must carry non-null content.
                        if (itemPrayerBean.getContent().equals(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }
                        if (TextUtils.isEmpty(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(edtxtAccType.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    } else {
                        if (TextUtils.isEmpty(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(edtxtAccType.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    }
                }
            } else if (("2").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    // The name must not be empty; until flagged as updated it must also differ.
                    if (TextUtils.isEmpty(edtxtName.getText().toString().trim())) {
                        if ("fail".equals(type)) {
                            showToast("请修改开户名");
                        } else {
                            showToast("请输入开户名");
                        }
                        return false;
                    }
                    if (!itemPrayerBean.isUpdate()) {
                        if (itemPrayerBean.getContent().equals(edtxtName.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户名");
                            } else {
                                showToast("请输入开户名");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(edtxtName.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    } else {
                        itemPrayerBean.setContent(edtxtName.getText().toString().trim());
                    }
                }
            } else if (("3").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    // Read by the confirm handler to route through reqCheckBankNo. Nothing in this
                    // class sets it back to false once an editable number item has been checked.
                    isNeedCardNo = true;//结算卡信息需要验证

                    // On the first pass the number must differ from the original and be a valid
                    // card number; a disabled field always fails here.
                    if (!itemPrayerBean.isUpdate()) {
                        if (itemPrayerBean.getContent().equals(edtxtAccNo.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改结算账号");
                            } else {
                                showToast("请输入结算账号");
                            }
                            return false;
                        }
                        if (!edtxtAccNo.isEnabled() || !CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                            showToast(getString(R.string.please_input_right_account));
                            return false;
                        }
                    }

                    // The number is written into the item only when isCardNo is true, which
                    // happens on the call made after the server accepts it. Example: the user
                    // types a new valid number and taps confirm. The first call returns true
                    // without storing it, reqCheckBankNo succeeds, and its second call stores it.
                    if (edtxtAccNo.isEnabled() && CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                        if (isCardNo) {
                            itemPrayerBean.setContent(edtxtAccNo.getText().toString().trim());
                            itemPrayerBean.setIsUpdate(true);
                        }
                    } else {
                        showToast(getString(R.string.please_input_right_account));
                        return false;
                    }


                }
            } else if (("15").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    // The region must be non-empty on every pass. Only the first successful pass
                    // sets isUpdate; later passes just overwrite the content.
                    if (!itemPrayerBean.isUpdate()) {

                        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }
                        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(txtAddress.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    } else {
                        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(txtAddress.getText().toString().trim());
                    }


                }
            } else if (("4").equals(itemPrayerBean.getMri_id())) {
                if (("2").equals(itemPrayerBean.getStatus())) {
                    // The branch follows the same rule as the region: it must be non-empty on
                    // every pass, and only the first pass sets isUpdate.
                    if (!itemPrayerBean.isUpdate()) {
                        if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }
                        if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(edtxtZh.getText().toString().trim());
                        itemPrayerBean.setIsUpdate(true);
                    } else {
                        if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }
                        itemPrayerBean.setContent(edtxtZh.getText().toString().trim());
                    }

                }
            }
        }
        // Reached only when every editable field passed. Items with other statuses or unlisted ids
        // are left as they were.
        return true;
    }


    /**
     * Branches from the last successful getBranch. Arrays.asList gives a fixed-size list backed by
     * the response array.
     */
    private List<BankInfo.Body> bankList;
    /**
     * Last branch returned by SelectBankActivity; its name and code are copied into zh_name and
     * cnaps_no.
     */
    private BankInfo.Body bankInfo;

    /**
     * Clears bankList first so the branch screen cannot open a stale list while the request is
     * pending. replace removes every "市" in the name, not just a trailing one; for example "杭州市"
     * is sent as "杭州".
     */
    private void getBranch(String cityName, String account_no) {//获取支行信息
        showProgressDialog("查询支行信息，请稍等");
        bankList = null;
        Map<String, String> params = ApiUtil.getParams();
        params.put("cityName", cityName.replace("市", ""));
        params.put("account_no", account_no);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("查询失败");
            }

            @Override
            public void onResponse(BankInfo response) {
                dismissProgressDialog();
                // A null response only dismisses the dialog: no toast is shown and bankList stays
                // null.
                if (response != null) {
                    if (response.getHeader().getSucceed()) {
                        Log.d("step2", " getBranch: " + response.getBody().length);
                        bankList = Arrays.asList(response.getBody());
                        Log.d("bank", " 开户行: " + bankList.size());
                    } else {
                        showToast(response.getHeader().getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Posts the trimmed field text for a server card check and parses the reply by hand as JSON.
     * On success it stores the edits and returns the list. On failure it shows the header's errMsg
     * and stays on the screen.
     */
    public void reqCheckBankNo() {
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        params.put("settleAccountNo", edtxtAccNo.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject header = jsonObject.getJSONObject("header");
                        // getString returns the string form of the value, so a boolean true and
                        // the string "true" both match.
                        if ("true".equals(header.getString("succeed"))) {
                            //校验成功
                            isCardNo = true;
                            // This second run stores the account number into item "3" now that
                            // isCardNo is true; the first run from the button only validated it.
                            checkUpdate();
                            Intent intent = new Intent();
                            intent.putExtra("account", (Serializable) datas);
                            setResult(RESULT_OK, intent);
                            finish();
                            Log.d("bank", " 开户行: " + jsonObject.getString("body"));
                        } else {
                            isCardNo = false;
                            showToast(header.getString("errMsg"));
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key ends here: the dialog is already gone
                        // and no message is shown.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // requestCode and resultCode are not checked, so any returned Intent with a "tag" extra is
        // taken as the chosen branch. A null data, as after backing out, leaves the current branch
        // unchanged.
        //指定支行
        this.bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");

        // The chosen branch code is written to item "5", which has no field on this screen.
        // Setting isUpdate marks it as changed in the returned list.
        if (bankInfo != null) {
            zh_name = bankInfo.getBank_name();
            cnaps_no = bankInfo.getCnaps_no();
            edtxtZh.setText(zh_name);
            //重置联行号
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean itemPrayerBean : datas) {
                if (("5").equals(itemPrayerBean.getMri_id())) {
                    itemPrayerBean.setContent(cnaps_no);
                    itemPrayerBean.setIsUpdate(true);
                }
            }
        }
    }

    /**
     * Requests address data with NetUtil and builds the picker on success. The picker levels are
     * filled from CityPickerUtils, not from the response text, and a new picker is built on every
     * tap.
     */
    private void choseAddress() {
        NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetUtil.NetCallback<String>() {

            @Override
            public void onResponse(String response) {
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                options3Items = CityPickerUtils.getOptions3Items(mContext, true);
                //条件选择器
                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String province = CityPickerUtils.getProvince(options1);
                        String city = CityPickerUtils.getCity(options1, option2);
                        String district = CityPickerUtils.getDistrict(options1, option2, options3);
                        // The number is checked again at selection time. An editable number that
                        // fails leaves the region unchanged and starts no lookup.
                        if (edtxtAccNo.isEnabled() && !CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                            showToast(getString(R.string.please_input_right_account));
                            LogUtils.d("结算账号为空");
                        } else {
                            // 设置地址
                            txtAddress.setText(province + "-" + city + "-" + district);
                            // 根据地址查询支行
                            getBranch(city, getAccountNo());
                        }
                    }
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .isDialog(true)
                        .build();

                // The three lists must line up by index for the nested positions passed to
                // onOptionsSelect to resolve.
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();

            }

            @Override
            public void onError(String errorMsg, Exception e) {
                showToast(getString(R.string.exception_getdata));
            }
        });
    }


    /**
     * A locked field shows a masked number, so the real number is read from item "3". If the list
     * is null or has no "3" item, it falls back to the field text, masked or not.
     */
    private String getAccountNo() {
        if (!edtxtAccNo.isEnabled() && datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean bean : datas) {
                if (("3").equals(bean.getMri_id())) {
                    return bean.getContent();
                }
            }
        }
        return edtxtAccNo.getText().toString().trim();
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_settle;
    }
}
