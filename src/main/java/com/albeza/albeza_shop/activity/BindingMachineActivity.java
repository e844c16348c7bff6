/*
 * Shows the terminals bound to a merchant and bpId. On start it posts the merchant number and bpId
 * to the bind-device query endpoint, parses the JSON reply into TerListInfo and gives the terminal
 * list to the list adapter. Coming back from BindDeviceActivity with RESULT_OK runs the same query
 * again. Destroying the screen cancels the request by the endpoint URL it was tagged with.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BindingMachineAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class BindingMachineActivity extends BaseActivity {
    private TitleBar titleBar;
    private String bpid = "";
    private ListView mListView;
    private BindingMachineAdapter bindingMachineAdapter;
    /**
     * Last terminal list received; an error reply leaves both this and the adapter's list
     * unchanged.
     */
    private List<TerListInfo.BodyBean.TerListBean> terListBeans;
    private String rely_hardware;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_machine;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        mListView = getViewById(R.id.binding_machine_lv);
        // The adapter must exist before the query below runs, because the response callback writes
        // straight into it.
        initListView();

        // Both values come from the launch bundle; a missing key overwrites the empty default of
        // bpid with null.
        bpid = bundle.getString("bpid");
        rely_hardware = bundle.getString("rely_hardware");
        // The right button is hidden here, so its listener in eventOnClick fires only if something
        // shows it again.
        titleBar.setShowRight(View.GONE);

        reqBindDeviceQuery();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // The same bundle, holding bpid and rely_hardware, is forwarded to the bind screen
                // under request code 1.
                goActivityForResult(BindDeviceActivity.class, bundle,1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initListView() {
        bindingMachineAdapter = new BindingMachineAdapter(this );
        mListView.setAdapter(bindingMachineAdapter);
    }

    private void reqBindDeviceQuery(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        params.put("bpId", bpid);
        // Both callbacks dismiss this dialog, so it closes on network failure as well as on any
        // response.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_qurey_url, params, new OkHttpClientManager.ResultCallback<String> () {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String s) {
                LogUtils.d("reqServerDetail : onResponse = "+s);
                dismissProgressDialog();
                // Malformed JSON, or a reply missing its header or body, ends here and shows the
                // generic data-error toast.
                try {
                    Gson gson = new Gson();
                    TerListInfo terListInfo = gson.fromJson(s, TerListInfo.class);
                    if (terListInfo.getHeader().isSucceed()) {
                        terListBeans = terListInfo.getBody().getTerList();
                        bindingMachineAdapter.setList(terListBeans);
                    } else {
                        showToast(terListInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.bind_device_qurey_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.bind_device_qurey_url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child screen that returns RESULT_OK triggers a
        // reload.
        if (RESULT_OK == resultCode) {
            reqBindDeviceQuery();
        }
    }
}
