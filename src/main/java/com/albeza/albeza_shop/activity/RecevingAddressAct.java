/*
 * Shows the merchant's delivery addresses from the server and lets the user add, edit or delete
 * them. The list is fetched again on every resume, and the default address is moved to the front.
 * When opened with intent_flag "commit_order", the screen returns an address to the caller under
 * the key "devPurInfo": the tapped row, or on back the first row or a blank address. Row actions
 * reach this class through the adapter's OnViewClick callback. Add and edit go to
 * ManageAddressAct. Delete first asks for confirmation, then calls the server and reloads the
 * list. bodyInfoList, the shared params map and the inherited bundle field are reused across these
 * paths.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.AddressAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AddressInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CenterTextView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址Activity
 */

public class RecevingAddressAct extends BaseActivity implements View.OnClickListener, AddressAdapter.OnViewClick, AdapterView.OnItemClickListener {

    @BindView(R.id.lv_address)
    ListView listView;
    @BindView(R.id.btn_add)
    CenterTextView addBtn;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.ll_not_data)
    LinearLayout llNotData;

    private AddressAdapter adapter;
    /**
     * Holds the rows last received, with the default address moved to index 0. selectOneAddress
     * and onItemClick read from it, so its order must match the adapter's rows.
     */
    private List<AddressInfo.BodyBean> bodyInfoList;
    private Intent mIntent = null;
    /**
     * tempAddInfo carries the address handed back to the caller. swapAddInfo is scratch space for
     * the default-address swap in queryAddressList.
     */
    private AddressInfo.BodyBean tempAddInfo, swapAddInfo;
    //由哪个界面跳转来的,commit_order 表示由提交订单界面跳转过来的
    private String intentFlag = "";
    /**
     * Shared by both requests. Each call replaces it with a fresh map from ApiUtil.getParams(), so
     * values from an earlier request do not carry over.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_receving_address;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what refreshes the list after returning from
        // ManageAddressAct, whether an address was added or edited.
        queryAddressList();
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        if (bundle != null) {
            // intent_flag may be absent, which leaves intentFlag null. Its readers test it with
            // TextUtils.isEmpty, which treats null and empty alike.
            intentFlag = bundle.getString("intent_flag");
        }
        bodyInfoList = new ArrayList<>();
        adapter = new AddressAdapter(this, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void eventOnClick() {

        // The title bar's back button goes through selectOneAddress, the same path as the hardware
        // back key, so a caller waiting for an address still gets one.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                selectOneAddress();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addBtn.setOnClickListener(this);

        listView.setOnItemClickListener(this);

    }

    /**
     * In this class only the add button registers this listener, so any click here opens
     * ManageAddressAct in add mode.
     */
    @Override
    public void onClick(View v) {
        bundle = new Bundle();
        bundle.putString("intent_flag", "add_address");
        goActivity(ManageAddressAct.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Row-button callback from the adapter, with that row's address. Edit passes the whole address
     * object to ManageAddressAct. Delete calls the server only when the dialog's positive button
     * is pressed.
     */
    @Override
    public void onClick(View v, final AddressInfo.BodyBean info) {

        switch (v.getId()) {
            case R.id.tv_address_edit: //修改地址
                bundle = new Bundle();
                bundle.putString("intent_flag", "edit_address");
                bundle.putSerializable("address_info", info);
                goActivity(ManageAddressAct.class, bundle);
                break;
            case R.id.tv_address_delete: {
                //删除地址
                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setMsgGravity(Gravity.CENTER);
                customDialog.setMessage("删除后将无法恢复，是否继续操作？");
                customDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                customDialog.setPositiveButton("确定删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //调用删除接口，并刷新
                        deleteAddressApi(info.getId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                customDialog.show();
            }
            break;
        }

    }

    /**
     * 查询地址列表
     */
    public void queryAddressList() {
        params.clear();
        params = ApiUtil.getParams();
        // The request is merchantNo plus an hmac, added to the common parameters. The hmac is the
        // MD5 of the merchant number followed by a fixed string.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_query_address, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    // A server-side failure clears the cached rows and shows the empty view before
                    // showing the server's message.
                    if (!header.getHeader().getSucceed()) {
                        resetData();
                        showToast((header.getHeader().getErrMsg()));
                        return;
                    }
                    // The response is parsed twice: first only the header, to check success, then
                    // in full as AddressInfo for the body.
                    AddressInfo addressInfoList = gson.fromJson(response, AddressInfo.class);
                    List<AddressInfo.BodyBean> body = addressInfoList.getBody();
                    // A null body throws here and lands in the catch, which also falls back to the
                    // empty view.
                    if (body.size() != 0) {
                        llNotData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        bodyInfoList = body;
                        //判断是否默认地址是否在首地址上，如不是则进行交换

                        if (bodyInfoList.get(0).getIs_default() != 1) {
                            // If index 0 is not the default, the first entry with is_default == 1
                            // is swapped to the front. For example, [A, B, C*, D] becomes [C*, B,
                            // A, D]. If no entry is default, the order stays as received. This
                            // matters because selectOneAddress returns index 0.
                            for (int i = 0; i < body.size(); i++) {
                                if (bodyInfoList.get(i).getIs_default() == 1) {
                                    swapAddInfo = bodyInfoList.get(0);
                                    bodyInfoList.set(0, bodyInfoList.get(i));
                                    bodyInfoList.set(i, swapAddInfo);
                                    break;
                                }
                            }
                        }
                        // onItemClick uses adapter positions to index bodyInfoList, so the list
                        // given here must keep the same order.
                        adapter.setList(bodyInfoList);

                    } else {
                        resetData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resetData();

                }
            }
        });
    }

    /**
     * Puts the screen in its empty state and drops the cached rows. A later back press in
     * commit_order mode then returns the blank address instead of an old one.
     */
    private void resetData() {
        llNotData.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        adapter.removeAll();
        if (bodyInfoList != null) {
            bodyInfoList.clear();
        }
    }

    /**
     * 删除地址
     * address_Id 地址id
     */
    public void deleteAddressApi(int address_Id) {
        params.clear();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The numeric address id is sent as a decimal string.
        params.put("adId", address_Id + "");
        params.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_ter_delete_address, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    showToast((header.getHeader().getErrMsg()));
                    return;
                }
                showToast("删除成功");
                // After a successful delete the list is fetched again from the server instead of
                // removing the row locally. This also re-applies the default-first order.
                queryAddressList();
            }
        });
    }

    /**
     * 选择单个地址，相当于确认选择
     */
    public void selectOneAddress() {

        // With no flag the screen closes without setting a result. Flags other than commit_order
        // do nothing here.
        if (TextUtils.isEmpty(intentFlag)) {
            this.finish();
        } else if ("commit_order".equals(intentFlag)) {
            mIntent = new Intent();
            bundle = new Bundle();
            // Index 0 holds the default address after the swap in queryAddressList. With no
            // addresses, a BodyBean with empty text fields is returned, so the caller still gets
            // an object under devPurInfo.
            if (bodyInfoList != null && bodyInfoList.size() != 0) {
                tempAddInfo = bodyInfoList.get(0);
            } else {
                tempAddInfo = new AddressInfo.BodyBean();
                tempAddInfo.setReceiver("");
                tempAddInfo.setReceiver_phone("");
                tempAddInfo.setAddress_province("");
                tempAddInfo.setAddress_city("");
                tempAddInfo.setAddress_county("");
                tempAddInfo.setAddress("");
            }
            bundle.putSerializable("devPurInfo", tempAddInfo);
            mIntent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, mIntent);
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a flag a row tap does nothing. In commit_order mode the tapped address is
        // returned at once as the result.
        if (TextUtils.isEmpty(intentFlag)) {
        } else if ("commit_order".equals(intentFlag)) {
            mIntent = new Intent();
            bundle = new Bundle();
            //跳转回提交订单界面，并返回此收货人信息
            bundle.putSerializable("devPurInfo", bodyInfoList.get(position));
            mIntent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, mIntent);
            this.finish();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down of a press. selectOneAddress runs
        // before the default key handling, so the result is set before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            selectOneAddress();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
