/*
 * Lists the service products a merchant can apply for, looked up by one of two keys: the serial
 * number of a connected card device, or a code taken from a scanned QR image. A radio group picks
 * the key mode. The device or scan flow fills ksn or scanContent, and reSetListAdatper then clears
 * the list and calls reqProduct for page one. reqProduct posts the user, the key and the page
 * number, then either replaces or extends the adapter's list from the parsed reply. A pull-down
 * gesture goes through onMyRefresh and fetches the next page until the server reports the last
 * one.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestServeActivity extends ABBaseRefreshActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private RadioButton    rbtnDevice;             //设备号按钮
    private RadioButton    rbtnScan;               //扫码按钮
    private Button         btnBindDevice;          //设备连接
    private Button         btnBindScan;            //扫码绑定
    private RadioGroup     radGroupApply;          //选择类型
    private LinearLayout   layoutDevice;           //设备号
    private LinearLayout   layoutScan;             //扫码绑定设备
    private LeftRightText  deviceTxt;              //设备号内容
    private LeftRightText  scanTxt;                //扫码内容
    private Spinner        mSpinner;               //下拉框

    private List<ContentBean>       contentBeans;     //页面数据

    private ArrayList<String> mList;

    private View               noConnectRl;        //没有交易信息
    private TextView           tipsTv;             //没有交易内容提示

    /**
     * Overwritten by every successful response; once true, onMyRefresh stops requesting further
     * pages.
     */
    boolean lastPage = false;
    /**
     * 1-based page sent as "p"; reset to 1 by reSetListAdatper and raised only after a non-empty
     * page is shown, so an error or empty reply leaves the same page to be asked for again.
     */
    int currPage = 1;
    private Drawable noConnectDraw;
    private Drawable notFoundDraw;
    private PayManger payManger;

    /**
     * ksn and scanContent are the two lookup keys; an empty string means that mode has no key yet,
     * and every check uses TextUtils.isEmpty.
     */
    private String ksn="";//机具号
    private String scanContent="";//二维码内容
    private String bpType="0";//申请类别 0全部1个体2实体

    /**
     * Requested through CheckPermissionUtil before the scanner screen is opened.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_serve;
    }

    @Override
    protected void initView() {
        super.initView();
        radGroupApply=(RadioGroup)getViewById(R.id.rgp_into_reg);
        rbtnDevice=(RadioButton)getViewById(R.id.rbtn_reg_dev);
        rbtnScan=(RadioButton)getViewById(R.id.rbtn_reg_code);
        deviceTxt=(LeftRightText)getViewById(R.id.lrt_into_sno);
        scanTxt=(LeftRightText)getViewById(R.id.lrt_into_code);
        btnBindDevice=(Button)getViewById(R.id.btn_conn_device);
        btnBindScan=(Button)getViewById(R.id.btn_scan_code);
        layoutDevice=(LinearLayout)getViewById(R.id.ll_device_apply);
        layoutScan=(LinearLayout)getViewById(R.id.ll_code_apply);
        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = (TextView)getViewById(R.id.tv_failed_tips);

        mList = new ArrayList<>();
        // Clicking the first child checks the device radio button, so the device layout is the
        // starting mode.
        radGroupApply.getChildAt(0).performClick();
        noConnectDraw = getResDrawable(R.drawable.no_connect_img);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are fixed here
        // from its minimum size; with no bounds the icon placed by showNotFound would not show.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());
        notFoundDraw = getResDrawable(R.drawable.not_found_img);
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());
        payManger = PayMangerUtil.getInstance().getPayManger();
        // The serial is read only when a pay manager exists and reports a connected device;
        // otherwise ksn stays empty and no request is made at startup.
        if(payManger!=null&&payManger.isDeviceConnected()){
            ksn= PayMangerUtil.getInstance().getPayManger().getKsn();
        deviceTxt.setRightText(ksn);//显示机具内容

        }
        if(!TextUtils.isEmpty(ksn)){
            reSetListAdatper();
        }
    }

    private void setData() {
        mList.add("全部");
        mList.add("个体商户");
        mList.add("实体商户");
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Only the pull-from-top gesture is enabled, and it is handled by onMyRefresh.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        radGroupApply.setOnCheckedChangeListener(this);
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle=new Bundle();
                bundle.putString("intent_flag","connect_into");
                // Request code 100 brings the serial back to onActivityResult under the extra
                // "_ksn".
                ScreenSwitch.switchActivity(mContext,ConnectDeviceActivity.class,bundle,100);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btnBindScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 权限
     */
    private void setPermission() {
        try {
            // The listener goes into a static field of CheckPermissionUtil, so it must be set
            // before checkPermission runs; when permission is granted, the scanner opens with
            // request code 101.
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 101);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext,getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                }
            };
            // Code 100 here is matched in onRequestPermissionsResult; it is a different callback
            // from the activity-result code 100, so the two do not clash.
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, null,100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching mode swaps the two layouts and reloads from page one only if the newly checked
        // mode already holds a key; each mode keeps its own key between switches.
        switch (i){
            case R.id.rbtn_reg_dev:
                layoutDevice.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(ksn)){
                    reSetListAdatper();
                }
                break;
            case R.id.rbtn_reg_code:
                layoutDevice.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(scanContent)){
                    reSetListAdatper();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }

    private void reSetListAdatper(){
        // Clearing the adapter and resetting currPage before the request means the new results
        // start fresh instead of following the old mode's items.
        listAdapter.removeAll();
        currPage=1;
        reqProduct();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that closes without an Intent, such as a cancelled scan, leaves the current key
        // and list untouched.
        if (data == null) {
            return;
        }
        switch (requestCode){
            case 100:
                ksn=data.getStringExtra("_ksn");
                if(!TextUtils.isEmpty(ksn)){
                deviceTxt.setRightText(ksn);
                reSetListAdatper();
                }else {
                    showToast("返回机具号为空");
                }
                break;
            case 101:
                String codedContent = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(codedContent)) {
                    if (codedContent.contains("=")) {
                        int start = codedContent.lastIndexOf("=");
                        scanContent = codedContent.substring(start + 1);
                        scanTxt.setRightText(scanContent);
                        reSetListAdatper();
                    } else {
                        showToast("二维码有误");
                    }
                } else {
                    showToast("返回内容为空");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==100) {
            CheckPermissionUtil.verifyPermissions(grantResults);
        }
    }

    private void reqProduct(){
        // The key sent follows the checked radio button: "sn" carries ksn in device mode, "pasmNo"
        // carries scanContent otherwise, so only one of them is sent.
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        if(rbtnDevice.isChecked()){
            params.put("sn", ksn);
        }else {
            params.put("pasmNo", scanContent);
        }
        params.put("bpType", bpType);

        params.put("p", currPage+"");
        showProgressDialog();
        // The URL also serves as the request tag that onDestroy cancels by.
        OkHttpClientManager.postAsyn(ApiUtil.server_getMerProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Both callbacks stop the progress dialog and the refresh indicator first, so the
                // spinner ends even if parsing later throws.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String s) {
                LogUtils.d("reqServerDetail : onResponse = " + s);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    ServerApplyInfo serverApplyInfo = new Gson().fromJson(s, ServerApplyInfo.class);
                    if (serverApplyInfo.getHeader().isSucceed()) {
                        contentBeans=serverApplyInfo.getBody().getRes().getContent();
                         lastPage = serverApplyInfo.getBody().getRes().isLastPage();
                        // The server's isFirstPage flag, not currPage, decides whether the list is
                        // replaced (setList) or extended (addAll).
                        if (serverApplyInfo.getBody().getRes().isFirstPage()) {
                            if(null!=contentBeans&&contentBeans.size()==0){
                                showNotFound();
                            }else {//刷新
                                if(rbtnDevice.isChecked()){
                                    // Each item is stamped with the key that fetched it before
                                    // being handed to the adapter.
                                    for (ContentBean bean:contentBeans) {
                                        bean.setLocalKsn(ksn);
                                    }
                                }else {
                                    for (ContentBean bean: contentBeans) {
                                        bean.setLocalScanCode(scanContent);
                                    }
                                }
                                listAdapter.setList(contentBeans);
                                // After page 1 is shown currPage becomes 2, so the next pull sends
                                // p=2.
                                currPage++;
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                noConnectRl.setVisibility(View.GONE);
                            }
                        } else {//加载更多
                            if(null!=contentBeans&&contentBeans.size()==0){
                                showNotFound();
                            }else {
                                if(rbtnDevice.isChecked()){
                                    for (ContentBean bean:contentBeans) {
                                        bean.setLocalKsn(ksn);
                                    }
                                }else {
                                    for (ContentBean bean: contentBeans) {
                                        bean.setLocalScanCode(scanContent);
                                    }
                                }
                                listAdapter.addAll(contentBeans);
                                currPage++;
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                noConnectRl.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // This one error code opens a dialog with the server's message instead of
                        // a toast.
                        if ("CJT000001".equals(serverApplyInfo.getHeader().getError())){
                            AllUtils.showDialogCjtPur(mContext,serverApplyInfo.getHeader().getErrMsg());
                        }else {
                            showToast(serverApplyInfo.getHeader().getErrMsg());
                            // Whether the not-found view shows depends on the key of the
                            // checked mode.
                            if(!TextUtils.isEmpty(rbtnDevice.isChecked() ? ksn : scanContent)){
                            showNotFound();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_getMerProduct_url);
    }

    public void showNotFound() {
        // Swaps the list for the placeholder view with the not-found icon and text.
        mSwipeLayout.setVisibility(View.GONE);
        noConnectRl.setVisibility(View.VISIBLE);
        tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
        tipsTv.setText(getString(R.string.service_not_found));
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new CollectServeAdapter(this,1);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.serve_request);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onMyRefresh() {
        // Pulling loads the next page; it only stops the indicator when the last page was already
        // reached or the checked mode has no key.
        if (lastPage || TextUtils.isEmpty(rbtnDevice.isChecked() ? ksn : scanContent)) {
            checkoutRefreshIsOver();
        } else {
            reqProduct();
        }
    }

    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped item's link and name open in a web view.
        ContentBean bean = (ContentBean) listAdapter.getItem(i);
        bundle=new Bundle();
        bundle.putString("url",bean.getLink());
        bundle.putString("title",bean.getBp_name());
        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending product request, found by the URL tag set in reqProduct.
        OkHttpClientManager.cancel(ApiUtil.server_getMerProduct_url);
    }
}
