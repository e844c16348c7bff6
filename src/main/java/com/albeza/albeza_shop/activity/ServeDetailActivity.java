/*
 * Shows one merchant service application in a single detail screen, in one of five modes taken
 * from the "tag" extra: apply, update, fail, checking or success. initView fetches the detail from
 * the server, stores its six section lists in fields, and then checkoutIsShowRed colours rejected
 * sections, sets the buttons and sets mTypeface. Tapping a section passes that list to a
 * sub-screen. onActivityResult refills the same list in place from the sub-screen's result. The
 * confirm button first runs checkUpate, which fills updateparams. It then sends the photo files
 * and fields through the request that matches the mode, and reqRefreshOrders or a direct jump to
 * CollectionServeActivity ends the flow.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the single click listener for the six section rows and both buttons, and dispatches on
 * view id in onClick.
 */
public class ServeDetailActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalItemView photoView;//证件照片
    private HorizontalItemView basicView;//基本信息
    private HorizontalItemView busView;// 经营地址信息
    private HorizontalItemView settleView;//结算信息
    private HorizontalItemView rateView;//费率信息
    private HorizontalItemView limitView;//限额信息
    private TextView txtDesorfail;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * The six section lists and merInfoBean stay null until a detail response succeeds, and
     * onClick uses that null to ignore taps on sections that have not loaded yet.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> listPhotoBean;// 证件照片
    private ServerPhotoInfo.BodyBean.MerInfoBean merInfoBean;// 基本信息
    private List<ServerPhotoInfo.BodyBean.ManagementBean> listManagementBean;// 经营地址
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;//结算信息
    private List<ServerPhotoInfo.BodyBean.RateListBean> listRateListBean;// 费率信息
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> listQuotaListBean;// 限额信息
    /**
     * Mode string from the "tag" extra. It picks the detail request, the submit request, the
     * button layout and the isUpgraded value.
     */
    private String type = "";
    private String reexamine_status = "";
    /**
     * Set to false by checkoutIsShowRed whenever a photo, management or account item has status
     * "2".
     */
    private boolean isUpdate = true;
    /**
     * Overwritten in initView by the "bpid" extra. Bundle.getString gives null when that extra is
     * absent, so the default only holds until initView runs.
     */
    private String bpId = "-1";
    private String ksn = "";
    private String scanCode = "";
    private boolean isCheck = false;
    /**
     * Comes back from the photo screen (request 103). checkCardNo reads it to choose
     * cardAccountNo, and the confirm click reports its negation to analytics.
     */
    private boolean isFailed = false;
    private ServerPhotoInfo.BodyBean.ItemPhotoBean photoinfo;
    /**
     * Set by getFilesPath from the photo item whose mri_id is "16". When it is non-empty,
     * reqUpdateMerInfo uploads it as one extra file under the key "livenessResult".
     */
    private String livenessResult = "";
    /**
     * autoChannel and ocr hold the values chosen by ChannelUtil from the primary and "_spare"
     * fields of the channel response. Both submit requests send them.
     */
    private String autoChannel = ""; //通道
    private String ocr = "";
    private String autoMbpChannel_spare = "";
    private String ocr_spare = "";
    private String livingType = "";
    private boolean accountNameBol = true;
    private boolean accountIDcardBol = true;
    private boolean accountNoBol = true;
    private boolean yyzzqcBol = true;
    private boolean yyzzbhBol = true;
    private boolean yyzzdqBol = true;

    /**
     * Card number from the photo screen's result. checkCardNo replaces it with "1" or "" depending
     * on isFailed before it is sent.
     */
    private String bankNo;//证件照片页面返回的卡号
    /**
     * Rebuilt as an empty map on every confirm click, before checkUpate fills it. Both submit
     * methods merge it into the request with putAll, so a leftover value from an earlier, rejected
     * attempt never reaches the server.
     */
    Map<String, String> updateparams;
    /**1：代表审核中、审核成功的样式 */
    private int mTypeface = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_serve_detail;
    }

    /**
     * Binds the views and reads tag, bpid and reexamine_status from the incoming bundle. Apply and
     * update go through reqUpdateServerDetail, which also needs the device ksn and scan code.
     * Fail, checking and success go through reqServerDetail.
     */
    @Override
    protected void initView() {
        photoView = (HorizontalItemView) getViewById(R.id.serve_detail_certificate);
        basicView = (HorizontalItemView) getViewById(R.id.serve_detail_basic_info);
        busView = (HorizontalItemView) getViewById(R.id.serve_detail_operate_info);
        settleView = (HorizontalItemView) getViewById(R.id.serve_detail_account_info);
        rateView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_rate);
        limitView = (HorizontalItemView) getViewById(R.id.serve_detail_serve_limit);
        txtDesorfail = (TextView) getViewById(R.id.serve_detail_serve_describe);
        btnConfirm = (Button) getViewById(R.id.serve_detail_serve_confirm);
        btnCancel = (Button) getViewById(R.id.serve_detail_serve_cancel);
        type = bundle.getString("tag");
        bpId = bundle.getString("bpid");
        reexamine_status = bundle.getString("reexamine_status");
        // Shown before the branch. Each request method shows it again, and each response or error
        // callback dismisses it.
        showProgressDialog();
        if ("apply".equals(type)) {
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();// 先判断走到那个流程，在获取数据
        } else if ("fail".equals(type)) {
            reqServerDetail();
        } else if ("update".equals(type)) {
            ksn = bundle.getString("ksn");
            scanCode = bundle.getString("scancode");
            reqUpdateServerDetail();
        } else if ("checking".equals(type) || "success".equals(type)) {
            reqServerDetail();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Registers this activity for all eight clickable views. onClick switches on their ids, so any
     * newly added view also needs a case there.
     */
    @Override
    protected void eventOnClick() {
        photoView.setOnClickListener(this);
        basicView.setOnClickListener(this);
        busView.setOnClickListener(this);
        settleView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        limitView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * The section cases only act once their data field is non-null, so taps made before the detail
     * response arrive do nothing. The confirm case validates before submitting, and the cancel
     * case sends the cancel request straight away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serve_detail_certificate:
                if (listPhotoBean != null) {
                    // The photo section does not open directly. reqAutoChannel first fetches the
                    // channel configuration and then opens the photo screen.
                    reqAutoChannel();
                }
                break;
            case R.id.serve_detail_account_info:
                if (listPrayerBean != null) {
                    reqAddress("serve_detail_account_info");
                }
                break;
            case R.id.serve_detail_basic_info:
                if (merInfoBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("merinfo", merInfoBean);
                    //账户信息设置状态
                    if(mTypeface==1&&listPrayerBean.size()>0){
                        for (int i=0;i<listPrayerBean.size();i++){
                            listPrayerBean.get(i).setStatus("1");
                        }
                    }
                    // The cast only succeeds if the concrete list instance is Serializable. Gson
                    // builds ArrayList for List fields by default.
                    bundle.putSerializable("account", (Serializable) listPrayerBean);
                    bundle.putString("tag", type);
                    // Request codes 103 to 106 must match the cases in onActivityResult, which
                    // copy the edited lists back.
                    goActivityForResult(ServerBasicActivity.class, bundle, 104);
                }
                break;
            case R.id.serve_detail_operate_info:
                if (listManagementBean != null) {
                    reqAddress("serve_detail_operate_info");
                }
                break;
            case R.id.serve_detail_serve_rate:
                if (listRateListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("rate", (Serializable) listRateListBean);
                    goActivity(ServerFeeActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_limit:
                if (listQuotaListBean != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("limit", (Serializable) listQuotaListBean);
                    goActivity(ServerLimitActivity.class, bundle);
                }
                break;
            case R.id.serve_detail_serve_confirm://确认按钮  申请或者审核失败重新提交
                // A fresh map per click, so fields collected on an earlier, rejected attempt are
                // discarded.
                updateparams = new HashMap<String, String>();
                // checkUpate returns false at the first blocking item and shows that item's own
                // toast. The generic toast below then follows it.
                if (checkUpate()) {
                    if ("fail".equals(type)) {
                        reqUpdateMerInfo();
                    } else if ("apply".equals(type) || "update".equals(type)) {
                        reqUpdateApplyMerInfo();
                    }
                    // 神策-神策自动审核
                    SensorsInstance.ShenceChoose_auto_check(!isFailed);
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));
                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }
                break;
            case R.id.serve_detail_serve_cancel://取消申请
                // Sends the cancel request immediately, with no confirmation step.
                reqCancelServerDetail();
                break;
            default:
                break;
        }
        // Every click goes to the analytics tracker, including ignored taps on unloaded sections.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posts merchant phone, plus merchantNo and bpId in fail mode, to get the channel
     * configuration. On success it opens the photo screen with request code 103. A failed header
     * shows errMsg, and a body without "autoMbpChannel" shows the network error toast.
     */
    private void reqAutoChannel() {
        //获取通道信息后进入证件照片页面
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        if (TextUtils.equals(type, "fail")) {
            params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
            params.put("bpId", bpId);
        }
        params.put("mobilephone", UserData.getInstance().getPhone());
        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : "+response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {
                        JSONObject body = jsonObject.getJSONObject("body");

                        if (body.has("autoMbpChannel")) {
                            autoChannel = body.getString("autoMbpChannel");
                            // Unlike the optString calls, getString throws JSONException when
                            // "livingType" is missing. The outer catch then turns that into a
                            // network error toast.
                            livingType = body.getString("livingType");
                            ocr = body.optString("ocr");
                            ocr_spare = body.optString("ocr_spare");
                            autoMbpChannel_spare = body.optString("autoMbpChannel_spare");
                            // Each pair is resolved by ChannelUtil from the primary value and its
                            // spare. These resolved values are what the photo screen and later
                            // submit requests receive.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr,ocr_spare);
                            autoChannel = ChannelUtil.getCheckAutoMbChannel(autoChannel,autoMbpChannel_spare);

                            bundle = new Bundle();
                            // In read-only mode every photo item is set to status "1" in place,
                            // the same way as for the account list.
                            if(mTypeface==1){
                                for (int i=0;i<listPhotoBean.size();i++){
                                    listPhotoBean.get(i).setStatus("1");
                                }
                            }
                            bundle.putSerializable("photo", (Serializable) listPhotoBean);
                            bundle.putString("autoChannel", autoChannel);
                            bundle.putString("livingType", livingType);
                            bundle.putString("tag", type);
                            bundle.putBoolean("isFailed", isFailed);
                            // Passes the read-only flag so the photo screen knows which display
                            // style the detail screen is in.
                            bundle.putInt("mTypeface",mTypeface);
                            bundle.putString("ocr",ocr);
                            goActivityForResult(ServerPhotoActivity.class, bundle, 103);
                        }else{
                            showToast(getString(R.string.network_err));
                        }
                    } else {
                        showToast(errMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }
        });
    }

    /**
     * 请求详情的数据
     */
    private void reqServerDetail() {
        // Detail query for the fail, checking and success modes, sent with newVersionsStatus "1".
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("newVersionsStatus","1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.serverDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // A response without a header or body makes a getter throw
                    // NullPointerException. The catch below turns that into the exception_getdata
                    // toast.
                    ServerPhotoInfo json = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (!json.getHeader().isSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                    // Replaces all six section fields with new objects from the response. Any
                    // in-place edits made earlier through onActivityResult are dropped.
                    listPhotoBean = json.getBody().getItemPhoto();
                    merInfoBean = json.getBody().getMerInfo();
                    listManagementBean = json.getBody().getManagement();
                    listPrayerBean = json.getBody().getItemPrayer();
                    listRateListBean = json.getBody().getRateList();
                    listQuotaListBean = json.getBody().getQuotaList();
                    // This flow shows the body's failure cause, whereas the apply/update flow
                    // shows getRemark.
                    txtDesorfail.setText(json.getBody().getFialCause());
                    // Must run after the lists are assigned, because it scans them and sets
                    // mTypeface, and later clicks depend on both.
                    checkoutIsShowRed();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 请求申请/更新的/格式不一样
     */
    private void reqUpdateServerDetail() {
        // Detail query for apply and update. It sends the device ksn, scan code, JPush
        // registration id and dev_type "1". isUpgraded is "0" for apply and "1" for update.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");// 该字段的意义标示申请 and 升级-更新
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.queryServerDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    ServerPhotoInfo json = new Gson().fromJson(response, ServerPhotoInfo.class);
                    if (!json.getHeader().isSucceed()) {
                        // This error code gets a dialog from AllUtils instead of a toast.
                        if ("CJT000001".equals(json.getHeader().getError())) {
                            AllUtils.showDialogCjtPur(mContext, json.getHeader().getErrMsg());
                        } else {
                            showToast(json.getHeader().getErrMsg());
                        }
                    } else {
                        // Body status "0" fills the form. Status "1" skips the form and goes to
                        // reqRefreshOrders. Any other status only dismisses the progress dialog.
                        if ("0".equals(json.getBody().getStatus())) {
                            listPhotoBean = json.getBody().getItemPhoto();
                            merInfoBean = json.getBody().getMerInfo();
                            // Stores the device ksn on merInfoBean, so the serialized object
                            // passed to the basic-info screen carries it.
                            merInfoBean.setSn(ksn);
                            listManagementBean = json.getBody().getManagement();
                            listPrayerBean = json.getBody().getItemPrayer();
                            listRateListBean = json.getBody().getRateList();
                            listQuotaListBean = json.getBody().getQuotaList();
                            txtDesorfail.setText(json.getBody().getRemark());
                            checkoutIsShowRed();
                        } else if ("1".equals(json.getBody().getStatus())){//刷新界面
                            reqRefreshOrders();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 取消
     */
    private void reqCancelServerDetail() {
        // Posts merchantNo and bpId to the cancel endpoint. On a successful header it starts
        // CollectionServeActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity already sits in
        // the back stack, Android finishes everything above it, including this screen.
        showProgressDialog();
        String url = ApiUtil.cancel_serverApply_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                    Intent intent = new Intent(mContext, CollectionServeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.cancel_serverApply_url);
    }

    /**
     * 提交审核失败的修改
     */
    private void reqUpdateMerInfo() {
        // getFilesPath must run before livenessResult is checked, because it is the call that sets
        // livenessResult. Example: three photo paths plus a liveness path give arrays of length 4,
        // keyed "0.jpg", "1.jpg", "2.jpg", "livenessResult".
        List<String> list = getFilesPath();
        String[] filesKey = null;
        File[] files = null;

        int size = !TextUtils.isEmpty(livenessResult) ? 1 : 0;
        files = new File[list.size() + size];
        filesKey = new String[files.length];

        // i is declared outside the loop, so after the loop it equals list.size(). That is exactly
        // the one slot reserved for the liveness file.
        int i = 0;
        for (i = 0; i < list.size(); i++) {
            files[i] = new File(list.get(i));
            filesKey[i] = i + ".jpg";
        }
        if (!TextUtils.isEmpty(livenessResult)) {
            files[i] = new File(livenessResult);
            filesKey[i] = "livenessResult";
        }

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        // Adds cardAccountNo before updateparams is merged. autoMbpChannel and ocr are put after
        // the merge, so they win over any keys of the same name.
        checkCardNo(params);// 获取卡号
        params.putAll(updateparams);
        params.put("autoMbpChannel", autoChannel);
        params.put("ocr", ocr);
        showProgressDialog();
        // The multipart postAsyn overload declares IOException. The catch dismisses the dialog
        // itself, because no callback will run.
        try {
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfo_url, files, filesKey, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("reqUpdateMerInfo : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                        if (!json.getHeader().getSucceed()) {
                            showToast(json.getHeader().getErrMsg());
                            return;
                        }
                        showToast(getString(R.string.server_waitting_check));
                        Intent intent = new Intent(mContext, CollectionServeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.cancel_serverApply_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
        }
    }

    /**
     * 申请流程/更新流程
     */
    private void reqUpdateApplyMerInfo() {
        // Multipart submit for apply and update. Only the photo paths are uploaded, even when
        // getFilesPath has set livenessResult. On a successful header it calls reqRefreshOrders
        // instead of navigating directly.
        showProgressDialog();
        List<String> list = getFilesPath();// 图片路劲
        File[] files = new File[list.size()];
        String[] filesKey = new String[files.length];
        for (int i = 0; i < list.size(); i++) {
            files[i] = new File(list.get(i));
            filesKey[i] = i + ".jpg";
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("bpId", bpId);
        params.put("sn", ksn);
        params.put("pasmNo", scanCode);
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // Here autoMbpChannel and ocr go in before updateparams is merged, so updateparams
        // overrides them. reqUpdateMerInfo uses the opposite order.
        params.put("autoMbpChannel", autoChannel);
        params.put("ocr", ocr);
        checkCardNo(params);// 获取卡号
        if ("apply".equals(type)) {
            params.put("isUpgraded", "0");// 该字段的意义标示申请
        } else if ("update".equals(type)) {
            params.put("isUpgraded", "1");
        }
        params.putAll(updateparams);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.upateServerMerInfoTwo_url, files, filesKey,
                    params, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("reqUpdateApplyMerInfo : onResponse = " + response);
                            dismissProgressDialog();
                            try {
                                JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                                if (!json.getHeader().getSucceed()) {
                                    showToast(json.getHeader().getErrMsg());
                                    return;
                                }
                                //重新获取menuinfo信息并更新
                                reqRefreshOrders();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }, ApiUtil.upateServerMerInfoTwo_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
            LogUtils.d("-------IO异常");
        }

    }

    /**
     * 跳转经营信息/结算信息页面
     */
    private void reqAddress(final String flag) {
        // The operate flag opens ServerBusActivity (code 105) with both the management and account
        // lists. The account flag opens ServerSettleActivity (code 106) with the account list
        // only. In read-only mode, the items being passed are set to status "1" first.
        if (TextUtils.equals(flag, "serve_detail_operate_info")) {
            bundle = new Bundle();
            //经营信息设置状态
            if(mTypeface==1&&listManagementBean.size()>0){
                for (int i=0;i<listManagementBean.size();i++){
                    listManagementBean.get(i).setStatus("1");
                }
            }
            // The extra key is spelled "opetate". onActivityResult reads back the same spelling
            // for code 105.
            bundle.putSerializable("opetate", (Serializable) listManagementBean);
            //账户信息设置状态
            if(mTypeface==1&&listPrayerBean.size()>0){
                for (int i=0;i<listPrayerBean.size();i++){
                    listPrayerBean.get(i).setStatus("1");
                }
            }
            bundle.putSerializable("account", (Serializable) listPrayerBean);
            bundle.putString("tag", type);
            goActivityForResult(ServerBusActivity.class, bundle, 105);
        } else if (TextUtils.equals(flag, "serve_detail_account_info")) {
            bundle = new Bundle();
            //账户信息设置状态
            if(mTypeface==1&&listPrayerBean.size()>0){
                for (int i=0;i<listPrayerBean.size();i++){
                    listPrayerBean.get(i).setStatus("1");
                }
            }
            bundle.putSerializable("account", (Serializable) listPrayerBean);
            bundle.putString("tag", type);
            goActivityForResult(ServerSettleActivity.class, bundle, 106);
        }
    }


    /**
     * Reloads the app function module and saves it as the user's menu info. It then notifies the
     * home shop tab through a local broadcast, returns to CollectionServeActivity and finishes
     * this screen. It runs both after a successful apply/update submit and when the update-detail
     * query returns status "1".
     */
    private void reqRefreshOrders() {
        NetUtil.getInstance().getAppFunctionModule(new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    UserData.getInstance().setMenuInfo(response);
                    UserData.getInstance().saveUserInfo();
                    // LocalBroadcastManager only delivers to in-process receivers registered for
                    // this exact action string.
                    Intent tabIntent = new Intent("com.albeza.albeza_shop.activity.HomeActivity_ShopFragment");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(tabIntent);
                    Intent intent = new Intent(mContext, CollectionServeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if ("apply".equals(type)) {
                        showToast("申请成功");
                    } else if ("update".equals(type)) {
                        showToast("升级成功");
                    }
                    // Finishes this screen explicitly, so it also closes when CLEAR_TOP finds no
                    // earlier CollectionServeActivity to return to.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 获取卡号
     *
     * @param params
     */
    public void checkCardNo(Map<String, String> params) {
        // Also sets isCheck when any photo item has mri_id "16". cardAccountNo is then chosen from
        // isFailed. When false, it is bankNo, or "1" if bankNo is null or empty. When true, it is
        // "". Example: the photo screen returned no bankNo and isFailed false, so "1" is sent.
        if (listPhotoBean != null && listPhotoBean.size() > 0) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean photobean : listPhotoBean) {
                if ("16".equals(photobean.getMri_id())) {
                    isCheck = true;
                    break;
                }
            }
        }
        if (!isFailed) {
            if (TextUtils.isEmpty(bankNo)) {
                bankNo = "1";
            }
        } else {
            bankNo = "";
        }
        params.put("cardAccountNo", bankNo);

    }

    /**
     * 判断是否有审核未通过的
     */
    private void checkoutIsShowRed() {
        // Turns a section title red when it holds an item with status "2". For photos and
        // management only the first match matters, and it then stops. Account items split by
        // mri_id: "6" colours the basic-info row, "7" and "1" never colour anything, and every
        // other id colours the settlement row.
        if (listPhotoBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean item : listPhotoBean) {
                if ("2".equals(item.getStatus())) {
                    isUpdate = false;
                    photoView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean item : listManagementBean) {
                if ("2".equals(item.getStatus())) {
                    isUpdate = false;
                    busView.setLeftTextColor(getResources().getColor(R.color.red));
                    break;
                }
            }
        }
        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean item : listPrayerBean) {
                if ("6".equals(item.getMri_id())) {//法人身份证号
                    //判断法人身份证状态
                    if ("2".equals(item.getStatus())) {
                        isUpdate = false;
                        basicView.setLeftTextColor(getResources().getColor(R.color.red));
                    }
                } else if ("7".equals(item.getMri_id())) {
                    // 不参与结算信息标红
                } else if ("1".equals(item.getMri_id())) {
                    // 不参与结算信息标红
                } else if ("2".equals(item.getStatus())) {
                    isUpdate = false;
                    settleView.setLeftTextColor(getResources().getColor(R.color.red));
                }
            }
        }

        /**
         * 根据不同的状态 来控制按钮的显示
         */
        if ("apply".equals(type)) {//刚开始申请的
            mTypeface = 0;
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            // Only apply and update change the confirm label. Fail mode keeps the layout's own
            // text.
            btnConfirm.setText("提交申请");
        } else if ("fail".equals(type)) {//审核失败
            mTypeface = 0;
            btnConfirm.setVisibility(View.VISIBLE);
            // reexamine_status 为 2 时不可取消
            if (TextUtils.equals(reexamine_status, "2")) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
        } else if ("update".equals(type)) {//开始升级的
            mTypeface = 0;
            btnConfirm.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnConfirm.setText("提交申请");
        } else if ("checking".equals(type) || "success".equals(type)) {// 审核中、审核成功：只读样式
            mTypeface = 1;
            btnConfirm.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);

            photoView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            basicView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            busView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            settleView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            rateView.setLeftTextColor(getResources().getColor(R.color.right_text_color));
            limitView.setLeftTextColor(getResources().getColor(R.color.right_text_color));

        }
    }

    /**
     * 更新提交时的判断
     *
     * @return false-有未修改或是未提交的项
     */
    private boolean checkUpate() {
        // Returns false at the first item that still has status "2" but has not been changed. For
        // photos, that means an empty file path; for account and management items, isUpdate()
        // false. Changed account and management items are copied into updateparams under server
        // keys by mri_id. Example: account item mri_id "3", status "2", updated, puts account_no =
        // its content. It also changes items in place, even when it later returns false.
        if (listPhotoBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean item : listPhotoBean) {
                if ("2".equals(item.getStatus())) {
                    if (TextUtils.isEmpty(item.getFilaPath())) {
                        showToast(item.getItem_name() + "未修改或是未提交");
                        return false;
                    }
                }
            }
        }

        if (listPrayerBean != null) {
            for (ServerPhotoInfo.BodyBean.ItemPrayerBean item : listPrayerBean) {
                // In the account list, mri_id "7" is never validated or sent, and mri_id "1" is
                // forced to status "1" and skipped. Neither can block submission.
                if ("7".equals(item.getMri_id())) {
                    continue;
                }
                if ("1".equals(item.getMri_id())) {
                    item.setStatus("1");
                    continue;
                }
                if ("2".equals(item.getStatus())) {
                    if (!item.isUpdate()) {
                        showToast(item.getItem_name() + "未修改或是未提交");
                        return false;
                    } else {
                        if ("1".equals(item.getMri_id())) {
                            if (!TextUtils.isEmpty(item.getContent())) {
                                updateparams.put("account_type", item.getContent());//结算卡类型
                            }else{
                                updateparams.put("account_type", "对私");//结算卡类型
                            }
                        } else if ("2".equals(item.getMri_id())) {
                            updateparams.put("account_name", item.getContent());//结算账户名称
                        } else if ("3".equals(item.getMri_id())) {
                            updateparams.put("account_no", item.getContent());//结算账号
                        } else if ("4".equals(item.getMri_id())) {
                            updateparams.put("zh_name", item.getContent());//总行名称
                        } else if ("5".equals(item.getMri_id())) {
                            updateparams.put("cnaps_no", item.getContent());//开户支行联行号
                        } else if ("6".equals(item.getMri_id())) {
                            updateparams.put("id_card_no", item.getContent());//法人身份证号
                        } else if ("15".equals(item.getMri_id())) {
                            updateparams.put("zh_address", item.getContent());//总行所在地
                        }
                    }

                }
            }
        }

        // In the management list, mri_id "7" carries the address. The same id is skipped in the
        // account list above.
        if (listManagementBean != null) {
            for (ServerPhotoInfo.BodyBean.ManagementBean item : listManagementBean) {
                if ("2".equals(item.getStatus())) {
                    if (!item.isUpdate()) {
                        showToast(item.getItem_name() + "未修改或是未提交");
                        return false;
                    } else {
                        if ("7".equals(item.getMri_id())) {
                            updateparams.put("address", item.getContent());//经营地址
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ignores any result other than RESULT_OK with non-null data. Each case clears and refills the
     * existing list object instead of replacing it, so every holder of that reference sees the
     * update. The cast extra has to be present, because addAll(null) throws NullPointerException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (data != null) {
            switch (requestCode) {
                case 103://证件照片修改
                    listPhotoBean.clear();
                    // The photo result also returns bankNo and isFailed, which checkCardNo later
                    // uses for cardAccountNo.
                    listPhotoBean.addAll((Collection<? extends ServerPhotoInfo.BodyBean.ItemPhotoBean>) data.getSerializableExtra("photo"));
                    bankNo = data.getStringExtra("bankNo");//卡号
                    isFailed = data.getBooleanExtra("isFailed", false);
                    break;
                case 104://基础信息修改
                    listPrayerBean.clear();
                    // The basic-info screen's "merinfo" extra is loaded into the account list
                    // (listPrayerBean), not into merInfoBean.
                    listPrayerBean.addAll((Collection<? extends ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("merinfo"));
                    break;
                case 105://营业信息修改
                    listManagementBean.clear();
                    listManagementBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) data.getSerializableExtra("opetate"));
                    break;
                case 106://结算信息修改
                    listPrayerBean.clear();
                    listPrayerBean.addAll((ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) data.getSerializableExtra("account"));
                    break;
            }
        }

    }

    /**
     * 获取所有路径集合
     *
     * @return
     */
    private List<String> getFilesPath() {
        // Collects every non-null photo file path in list order. Items without a path are skipped,
        // so upload keys follow positions in this result, not in the photo list. Example: photos
        // with paths A, null, C give [A, C], keyed "0.jpg" and "1.jpg". A pathed item with mri_id
        // "16" also sets livenessResult.
        List<String> list = new ArrayList<>();
        if (listPhotoBean != null) {
            int size = listPhotoBean.size();
            for (int i = 0; i < size; i++) {
                photoinfo = listPhotoBean.get(i);
                if (photoinfo.getFilaPath() != null) {
                    if (TextUtils.equals("16", listPhotoBean.get(i).getMri_id())) {
                        livenessResult = photoinfo.getLivenessResult();
                    }
                    list.add(photoinfo.getFilaPath());
                }
            }
        }
        return list;
    }


    /**
     * Cancels pending requests for each of the five endpoint URLs, so no response callback runs
     * against the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.serverDetail_url);
        OkHttpClientManager.cancel(ApiUtil.queryServerDetail_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfo_url);
        OkHttpClientManager.cancel(ApiUtil.upateServerMerInfoTwo_url);
        OkHttpClientManager.cancel(ApiUtil.cancel_serverApply_url);
    }

}
