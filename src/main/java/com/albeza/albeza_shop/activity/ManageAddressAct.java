/*
 * Lets the user add a new delivery address or edit a stored one, then posts the form to the server
 * and closes the screen on success. The "intent_flag" extra chooses the mode. initView fills the
 * form in edit mode and starts loading the province/city/district tree. When that load succeeds,
 * it sets isShowAddress and hands the tree to CityPickerUtils, and only then does a tap on the
 * region row open the three-level picker, which writes the chosen names into province, city and
 * area. The submit button checks the fields in order, then calls addAddressApi or
 * updateAddressApi, which send the same fields plus a signature.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AddressInfo;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ListAddressInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view fields below are filled by ManageAddressAct_ViewBinding; they are null before it runs
 * and after unbind().
 */
public class ManageAddressAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_receiver)
    EditText etReceiver;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.tv_receiving_address)
    TextView tvProAddress;
    @BindView(R.id.et_details_address)
    EditText etDetAddress;
    @BindView(R.id.btn_add)
    Button button;
    @BindView(R.id.rl_province)
    RelativeLayout rlProvince;
    @BindView(R.id.checkbox)
    CheckBox cbDefault;

    /**
     * "add_address" selects add mode; any other value, null included, selects edit mode, which
     * reads the "address_info" extra.
     */
    private String intentFlag;
    private String receiver;
    private String receiver_mobile;
    private String address;
    String defaultAddress = "";
    /**
     * province, city and area start from the stored address in edit mode; every picker selection
     * overwrites all three, and both submit calls send them as they are.
     */
    private String province;
    private String city;
    private String area;
    /**
     * The address being edited; set only in edit mode, and its id names the record in
     * updateAddressApi.
     */
    private AddressInfo.BodyBean addInfo;

    /**
     * Becomes true only after the region list has loaded with a non-empty body; until then a tap
     * on the region row requests the list again instead of showing the picker.
     */
    private boolean isShowAddress = false;
    //省市区三级选择器
    private OptionsPickerView pvOptions;
    /**
     * Parallel picker lists: index i of options1Items is a province, options2Items.get(i) holds
     * its cities, and options3Items.get(i).get(j) holds the districts of city j. They are read
     * back from CityPickerUtils each time the picker opens.
     */
    private ArrayList<Cityinfo> options1Items;
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_new_addres;
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        if (getIntent() != null) {
            intentFlag = getIntent().getStringExtra("intent_flag");
            if ("add_address".equals(intentFlag)) {
                titleBar.setTitleText(getString(R.string.add_receving_address));
                button.setText(getString(R.string.add_confirm));
            } else {
                titleBar.setTitleText(getString(R.string.edit_receving_address));
                button.setText(getString(R.string.save));
                // Edit mode copies every stored value into the fields, so submitting without
                // changes still sends a complete address.
                addInfo = (AddressInfo.BodyBean) getIntent().getSerializableExtra("address_info");
                receiver = addInfo.getReceiver();
                receiver_mobile = addInfo.getReceiver_phone();
                province = addInfo.getAddress_province();
                city = addInfo.getAddress_city();
                area = addInfo.getAddress_county();

                address = addInfo.getAddress_detail();
                etReceiver.setText(receiver);
                etContact.setText(receiver_mobile);
                // Uses the same "province-city-area" format the picker writes; the submit check
                // only needs this text to be non-empty.
                tvProAddress.setText(province + "-" + city + "-" + area);
                etDetAddress.setText(address);
                cbDefault.setChecked(addInfo.getIs_default() == 1);
                // The button starts enabled with the active background because the form is already
                // filled.
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.btn_lvse_select_bg);
            }
        }

        // Requested in both modes so the picker data is ready by the time the user taps the region
        // row; the response arrives asynchronously.
        getListProvinceAndCity();
    }

    @Override
    public void eventOnClick() {
        button.setOnClickListener(this);
        tvProAddress.setOnClickListener(this);
        rlProvince.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The checks run in form order and stop at the first failure with a toast. Each
                // early return records the click itself, because the shared tracking call at the
                // end is skipped.
                receiver = etReceiver.getText().toString().trim();
                if (TextUtils.isEmpty(receiver)) {
                    showToast(getString(R.string.receiver_hint));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                receiver_mobile = etContact.getText().toString().trim();
                // The phone number must pass CardTools.mobile; empty text is passed to it as well.
                if (!CardTools.mobile(receiver_mobile)) {
                    showToast(getString(R.string.contact_infomation_right));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The region is checked through the displayed text, not through province; in edit
                // mode this text holds the loaded value.
                if (TextUtils.isEmpty(tvProAddress.getText().toString().trim())) {
                    showToast(getString(R.string.receving_address_hint));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                address = etDetAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showToast(getString(R.string.detail_address_hint));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if ("add_address".equals(intentFlag)) {
                    addAddressApi();
                } else {
                    // The numeric id is turned into a string by concatenation.
                    updateAddressApi(addInfo.getId() + "");
                }
                break;
            case R.id.rl_province:
            case R.id.tv_receiving_address:
                //  隐藏键盘
                ABAppUtil.hideSoftInput(mContext);
                // If the list has not loaded yet, this starts another request and asks the user to
                // try again; the picker is not shown on this tap.
                if (!isShowAddress) {
                    getListProvinceAndCity();
                    showToast("正在请求，请稍后重试!");
                } else {
                    // Reads the lists that getAddressOptionsItem stored in CityPickerUtils.
                    options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                    options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                    options3Items = CityPickerUtils.getOptions3Items(mContext, true);
                    // A new picker is built on every tap.
                    pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            province = CityPickerUtils.getProvince(options1);
                            // The selected indexes map back to names through CityPickerUtils; for
                            // example, (0, 1, 2) gives the first province, its second city and
                            // that city's third district.
                            city = CityPickerUtils.getCity(options1, options2);
                            area = CityPickerUtils.getDistrict(options1, options2, options3);
                            tvProAddress.setText(province + "-" + city + "-" + area);

                        }
                    })
                            .setTitleText("城市选择")
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                            .setContentTextSize(20)
                            .isDialog(true)
                            .build();

                    pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                    pvOptions.show();
                }
                break;
        }
        // Reached after a successful submit and after the region tap, so each click is tracked
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the add request from values set during validation and by the picker; the merchant
     * number comes from saved user data. onResponse parses only the header: on success it shows a
     * toast and closes the screen, and on failure it shows the server's message and keeps the
     * form.
     */
    public void addAddressApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("receiver", receiver.trim());
        params.put("receiverPhone", receiver_mobile.trim());
        params.put("addressProvince", province);
        params.put("addressCity", city);
        params.put("addressCounty", area);
        params.put("addressDetail", address.trim());
        // The default flag is sent as "1" or "0".
        params.put("isDefault", (cbDefault.isChecked() ? 1 : 0) + "");
        // The signature is the MD5 of the merchant number followed by a fixed string, so only the
        // merchant number is covered, not the address fields.
        String obj = UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY";
        params.put("hmac", Md5.encode(obj));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_add_address, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                if (!header.getHeader().getSucceed()) {
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                showToast("添加成功");
                finish();
            }
        });
    }

    /**
     * Same request as addAddressApi, with adId added to name the record and the update endpoint
     * used.
     */
    public void updateAddressApi(String adId) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("adId", adId);
        params.put("receiver", receiver.trim());
        params.put("receiverPhone", receiver_mobile.trim());
        params.put("addressProvince", province);
        params.put("addressCity", city);
        params.put("addressCounty", area);
        params.put("addressDetail", address.trim());
        params.put("isDefault", (cbDefault.isChecked() ? 1 : 0) + "");
        String obj = UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY";
        params.put("hmac", Md5.encode(obj));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_update_address, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                if (!header.getHeader().getSucceed()) {
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                showToast("修改成功");
                finish();
            }
        });
    }

    /**
     * Fetches the whole region tree with only the common params. If the header succeeds and the
     * body is non-empty, it sets isShowAddress and builds the picker data. An empty body leaves
     * the flag false, so the next tap retries. Any parse error is caught and shown as a toast.
     */
    public void getListProvinceAndCity() {
        Map<String, String> params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_list_city, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    // The same response is parsed twice: first as a header to check success, then
                    // as the full list type.
                    ListAddressInfo listAddressInfo = gson.fromJson(response, ListAddressInfo.class);
                    List<ListAddressInfo.DataBean> data = listAddressInfo.getBody();
                    if (AllUtils.isListEmpty(data)) {
                        return;
                    }
                    isShowAddress = true;
                    getAddressOptionsItem(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Turns the nested province → city → district tree into the three parallel lists the picker
     * expects and stores them through CityPickerUtils. For example, one province whose two cities
     * have 3 and 1 districts gives district0List of size 1, dis0List [[c1, c2]] and dis1List
     * [[[d1, d2, d3], [d4]]]. Null or empty names become "".
     */
    private void getAddressOptionsItem(List<ListAddressInfo.DataBean> data) {
        ArrayList<Cityinfo> district0List = new ArrayList<>();
        ArrayList<ArrayList<Cityinfo>> dis0List = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<Cityinfo>>> dis1List = new ArrayList<>();
        for (ListAddressInfo.DataBean dist0 : data) {
            Cityinfo city = new Cityinfo(dist0.getCode(), TextUtils.isEmpty(dist0.getName()) ? "" : dist0.getName());
            district0List.add(city);
            ArrayList<Cityinfo> district1List = new ArrayList<>();
            ArrayList<ArrayList<Cityinfo>> city1List = new ArrayList<>();
            for (ListAddressInfo.DataBean.ChildrenBeanX ct : dist0.getChildren()) {
                Cityinfo dist1 = new Cityinfo(ct.getCode(), TextUtils.isEmpty(ct.getName()) ? "" : ct.getName());
                district1List.add(dist1);
                ArrayList<Cityinfo> dist2List = new ArrayList<>();
                for (ListAddressInfo.DataBean.ChildrenBeanX.ChildrenBean dis2 : ct.getChildren()) {
                    Cityinfo d2 = new Cityinfo(dis2.getCode(), TextUtils.isEmpty(dis2.getName()) ? "" : dis2.getName());
                    dist2List.add(d2);
                }
                // One district list per city, added in city order so the indexes stay aligned with
                // district1List.
                city1List.add(dist2List);
            }
            dis0List.add(district1List);
            dis1List.add(city1List);
        }
        // Replaces the data held by CityPickerUtils; the picker reads it on the next tap.
        CityPickerUtils.initData(district0List, dis0List, dis1List);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
