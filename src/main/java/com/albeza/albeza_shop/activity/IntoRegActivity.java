/*
 * Runs the business-application step of merchant registration. The user picks a mode: a connected
 * device serial, a scanned QR code, or a simple registration that gets a code from the server. A
 * paged list of service products is then fetched for that number, and exactly one product is kept
 * selected. Mode, numbers, filter and page live in fields shared by the radio, scan, spinner and
 * list callbacks. Each change resets the page to 1 and refetches through getMerPro. The next
 * button chains saveData, getRequireItem and reqAutoChannel, and each step starts the following
 * one only after a successful server response.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.adapter.IntoSerAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 业务申请页面 （新增入网登记）
 */

public class IntoRegActivity extends ABBaseRefreshActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {
    /**
     * Storage and camera permissions, all three of which must be granted before the scanner opens;
     * the same array is requested through PermissionGen with request code 111.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set from the last product response; onLoadMore stops paging when it is true.
     */
    boolean lastPage = false;
    boolean isFirst = true;
    /**
     * One-based page number sent as "p"; incremented only by onLoadMore.
     */
    int currPage = 1;
    private LeftRightText snoLrt, codeLrt;

    private ArrayAdapter<String> typeAdapter;
    private List<String> typeList;
    /**
     * merchantType is the bpType sent to the server ("0" all, "1", "2"). lastMerchantType is the filter of the
     * last applied response.
     */
    private String merchantType = "0", lastMerchantType = "0";
    /**
     * Holds only the rows of the most recent product response, not the whole adapter list; it is a
     * fixed-size list from Arrays.asList.
     */
    private List<ServiceInfo.Body.Res.Content> intoSerList;
    private ServiceInfo.Body.Res.Content content;
    private Drawable noConnectDraw, notFoundDraw;
    /**
     * bp_id and bp_type describe the currently selected product; an empty bp_id means nothing is
     * selected and blocks saveData.
     */
    private String bp_type;
    /**
     * agentNo is taken from the last product response and is later sent to the requirement request
     * and stored in IntoInfo.
     */
    private String bp_id, agentNo;
    private TextView tipsTv;
    private Button devBnt, scanBtn, nextBtn;
    /**
     * ksn is the device serial from the connect screen and psn the code taken from a scan or from
     * simple registration; parentNode comes from the product response.
     */
    private String ksn, psn, parentNode;
    /**
     * 0 means device mode, where products are looked up by "sn"; 1 means code mode, looked up by
     * "pasmNo".
     */
    private int regType = 0;

    private LinearLayout devLayout, scanLayout;
    private TextView simpleTv;
    private View noConnectRl;
    private SwipeRefreshLayout refreshLayout;
    private List<PhotoInfo.Body> ariList;
    private String autoMbpChannel = "",autoMbpChannel_spare = "",ocr = "",ocr_spare = "",authAcqCode = "",livingType = "";
    private IntoInfo info;
    private RadioGroup intoRegRgp;
    private List<PhotoInfo.Body> prayerList;
    Bundle mBundle = null;
    private String area, address;

    @Override
    protected void initView() {
        super.initView();

        // Clears any IntoInfo left from an earlier run so saveData starts from a fresh object
        // unless one is stored during this session.
        SPUtils.removeHistory("intoInfo");

        devBnt = getViewById(R.id.btn_conn_device);
        scanBtn = getViewById(R.id.btn_scan_code);
        nextBtn = getViewById(R.id.btn_into_next);
        intoRegRgp = getViewById(R.id.rgp_into_reg);
        devLayout = getViewById(R.id.ll_device_reg);
        scanLayout = getViewById(R.id.ll_code_reg);
        snoLrt = getViewById(R.id.lrt_into_sno);
        codeLrt = getViewById(R.id.lrt_into_code);
        simpleTv = getViewById(R.id.tv_simple_reg);

        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = getViewById(R.id.tv_failed_tips);
        noConnectDraw = getResDrawable(R.drawable.no_connect_img);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are fixed here
        // to the intrinsic minimum size before tipsTv uses these drawables.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());
        notFoundDraw = getResDrawable(R.drawable.not_found_img);
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());


    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        devBnt.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        intoRegRgp.setOnCheckedChangeListener(this);
        // Must follow setOnCheckedChangeListener: the simulated click checks the group's first
        // child, which fires onCheckedChanged and sets the initial mode and first product request.
        intoRegRgp.getChildAt(0).performClick();

        typeList = new ArrayList<>();
        typeList.add("全部");
        typeList.add("个体");
        typeList.add("实体");
        // Spinner labels map to bpType in onItemSelected: 全部 gives "0", 个体 gives "1", 实体 gives
        // "2".
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, typeList);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_register;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gives single selection: the clicked row is flagged and every row of the latest page with
        // a different bp_id is unflagged, then the adapter redraws. getMerPro also calls this
        // through performItemClick to preselect row 0.
        ServiceInfo.Body.Res.Content content = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(position);
        bp_id = content.getBp_id();
        LogUtils.d("bp_id : response = " + bp_id);
        content.setIsApply(true);
        bp_type = content.getBp_type();
        for (ServiceInfo.Body.Res.Content c : intoSerList) {
            if (!c.getBp_id().equals(content.getBp_id())) {
                c.setIsApply(false);
            }
        }

        listAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conn_device:

                mBundle = new Bundle();
                mBundle.putString("intent_flag", "connect_into");
                // Result comes back in onActivityResult under request code 100 as the "_ksn"
                // extra.
                ScreenSwitch.switchActivity(this, ConnectDeviceActivity.class, mBundle, 100);
                break;
            case R.id.btn_scan_code:

                // Opens the scanner at once if permitted, otherwise asks first; the scan result
                // arrives under request code 102.
                reqCameraPermissions();

                break;
            case R.id.btn_into_next:
                // Starts the submit chain; nothing is sent unless the mode's checks pass.
                saveData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks all three permissions together; if any is missing, a non-cancelable dialog explains
     * why before the system request is made.
     */
    private void reqCameraPermissions() {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            goActivityForResult(CaptureActivity.class, 102);
        } else {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage4));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出权限申请
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // Request code 111 links this request to the @PermissionSuccess and
                    // @PermissionFail methods, reached through onRequestPermissionsResult.
                    PermissionGen.needPermission(IntoRegActivity.this.mContext, 111, PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent ends handling for every request code, whatever the result code, so a
        // cancelled screen that returns no data changes nothing.
        if (data == null)
            return;
        switch (requestCode) {
            case 100:
                ksn = data.getStringExtra("_ksn");
                if (ksn != null) {
                    snoLrt.setRightText(ksn);
                    // A new device makes the old product list invalid, so the list is emptied and
                    // page 1 of the unfiltered list is requested.
                    listAdapter.removeAll();
                    merchantType = "0";
                    currPage = 1;
                    getMerPro();
                }
                break;
            case 101:
                bp_id = data.getStringExtra("bpid");
                bp_type = data.getStringExtra("type");

                // A product chosen on another screen is marked as the only applied row among the
                // latest page's rows.
                for (ServiceInfo.Body.Res.Content content : intoSerList) {
                    if (content.getBp_id().equals(bp_id)) {
                        content.setIsApply(true);
                    } else {
                        content.setIsApply(false);
                    }
                }
                listAdapter.notifyDataSetChanged();
                break;

            case 102:
                String codedContent = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(codedContent)) {
                    if (codedContent.contains("=")) {
                        // Keeps only the text after the last '=': for "a=b=c" psn becomes "c".
                        // Content without any '=' is rejected with a toast.
                        psn = codedContent.substring(codedContent.lastIndexOf("=") + 1);
                        codeLrt.setRightText(psn);

                        listAdapter.removeAll();
                        merchantType = "0";
                        currPage = 1;
                        getMerPro();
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_reg_code:
                scanLayout.setVisibility(View.VISIBLE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 1;
                // Reads the code already shown in codeLrt; getMerPro skips the request when this
                // text is empty or equals the not_connected string.
                psn = codeLrt.getRighText();

                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                getMerPro();
                // Selection is cleared so saveData refuses to continue until a product from the
                // new list is chosen.
                bp_id = "";
                break;
            case R.id.rbtn_reg_dev:
                devLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 0;
                ksn = snoLrt.getRighText();
                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                getMerPro();
                break;
            case R.id.rbtn_reg_simple:
                scanLayout.setVisibility(View.GONE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.VISIBLE);
                // regType is left unchanged here; simpleRegister sets it to 1 only when the server
                // returns a code.
                bp_id = "";
                listAdapter.removeAll();
                simpleRegister();
                break;
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Builds the product request from the current mode, filter and page. It returns silently, with
     * no dialog or toast, when the mode's number is missing. regType values other than 0 and 1 add
     * neither "sn" nor "pasmNo".
     */
    private void getMerPro() {
        Map<String, String> params = ApiUtil.getParams();
        switch (regType) {
            case 0:
                if (TextUtils.isEmpty(ksn))
                    return;
                params.put("sn", ksn);
                break;
            case 1:
                if (TextUtils.isEmpty(psn) || getResources().getString(R.string.not_connected).equals(psn))
                    return;
                params.put("pasmNo", psn);
                break;
        }

        showProgressDialog("获取服务产品中，请稍等");
        params.put("bpType", merchantType);
        // currPage is reset to 1 whenever the filter, the mode or the device changes.
        params.put("p", "" + currPage);
        params.put("userId", UserData.getUserDataInSP().getUserId());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<ServiceInfo>() {
            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ServiceInfo merInfo) {
                System.out.println("reqServerDetail : onResponse = " + merInfo);
                dismissProgressDialog();
                if (!merInfo.getHeader().getSucceed())
                    showToast(merInfo.getHeader().getErrMsg());
                else {
                    if (merInfo.getBody() != null) {
                        intoSerList = Arrays.asList(merInfo.getBody().getRes().getContent());
                        lastPage = merInfo.getBody().getRes().getLastPage();
                        // A first page replaces the list. A later page is appended only when the
                        // filter still equals lastMerchantType, the filter of the previous response. For
                        // example, lastMerchantType "0" with merchantType "1" replaces the list instead of
                        // appending.
                        if (merInfo.getBody().getRes().getFirstPage()) {
                            listAdapter.setList(intoSerList);
                        } else {
                            if (lastMerchantType.equals(merchantType)) {
                                listAdapter.addAll(intoSerList);
                            } else {
                                listAdapter.setList(intoSerList);
                            }
                        }
                        if (null != intoSerList && intoSerList.size() > 0) {
                            // On a first page, or with nothing selected, row 0 is clicked through
                            // onItemClick so bp_id and bp_type belong to the first listed product.
                            // A later page keeps the earlier choice.
                            if (merInfo.getBody().getRes().getFirstPage() || TextUtils.isEmpty(bp_id)) {
                                // Passes a null view, so onItemClick reads the row from the
                                // ListView's adapter at position 0.
                                listView.performItemClick(null, 0, 0L);
                            }
                            // A non-empty page shows the list; an empty page hides it and shows
                            // the not-found picture and message instead.
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            noConnectRl.setVisibility(View.GONE);
                        } else {
                            mSwipeLayout.setVisibility(View.GONE);
                            noConnectRl.setVisibility(View.VISIBLE);
                            tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
                            tipsTv.setText(getString(R.string.service_not_found));
                        }


                        // lastMerchantType is updated only after a successful response with a body, so it
                        // always holds the filter of the rows currently shown.
                        lastMerchantType = merchantType;
                        agentNo = merInfo.getBody().getAgentNo();
                        // agentNo and parentNode are replaced by every successful response, and
                        // saveData copies them into IntoInfo.
                        parentNode = merInfo.getBody().getParentNode();
                        System.out.println("merInfo.getBody().getParentNode()=" + merInfo.getBody().getParentNode());

                    }

                }

            }

        });
    }


    /**
     * Posts to the same product URL with the "simpleInlet" flag. On success the returned "pasmNo"
     * becomes psn and the screen continues in code mode from page 1 of the unfiltered list. A
     * missing key or malformed JSON is only printed, with no toast.
     */
    private void simpleRegister() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("simpleInlet", "simpleInlet");
        params.put("userId", UserData.getUserDataInSP().getUserId());

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }


            @Override
            public void onResponse(String result) {

                dismissProgressDialog();
                if (result != null) {
                    Log.d("simple", " simple: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject headObject = jsonObject.getJSONObject("header");
                        if (headObject.getBoolean("succeed")) {
                            JSONObject bodyObject = jsonObject.getJSONObject("body");
                            psn = bodyObject.getString("pasmNo");
                            regType = 1;
                            merchantType = "0";
                            currPage = 1;
                            getMerPro();
                        } else {
                            String errMsg = headObject.getString("errMsg");
                            showToast(errMsg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

        });
    }

    /**
     * Validation depends on mode: device mode needs a product and a serial, code mode needs a
     * scanned code, and every mode then needs bp_id. Only when all pass is IntoInfo filled and the
     * requirement request sent.
     */
    private void saveData() {
        switch (regType) {
            case 0:
                if (TextUtils.isEmpty(bp_id)) {
                    showToast("请先获取并选择业务产品");
                    return;
                }
                if (TextUtils.isEmpty(ksn)) {
                    showToast("请先连接机具");
                    return;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(psn)) {
                    showToast("请先扫码");
                    return;
                }
                break;
        }
        if(TextUtils.isEmpty(bp_id)){
            showToast("请申请收款服务");
            return;
        }


        // Reuses a stored IntoInfo when one exists, so fields set by other screens are kept and
        // only the ones below are overwritten.
        info = SPUtils.getIntoInfo();
        if (info == null) {
            info = new IntoInfo();
        }
        switch (regType) {
            case 0:
                // The first argument tags which kind of number is stored: 0 for a device serial, 1
                // for a scanned code.
                info.setSnOrPasmNo(0, ksn);
                break;
            case 1:
                info.setSnOrPasmNo(1, psn);
                break;
        }

        info.setMerchantType(bp_type);
        info.setBpId(bp_id);

        info.setAgentNo(agentNo);
        info.setParentNode(parentNode);
        getRequireItem();

    }

    /**
     * Fetches the items required for this agent and product. On success it replaces the stored
     * "ariList", parses "prayerList", saves IntoInfo and only then calls reqAutoChannel. Any parse
     * exception is printed, and the progress dialog is dismissed in every non-null response path.
     */
    private void getRequireItem() {


        Map<String, String> params = ApiUtil.getParams();
        params.put("agentNo", agentNo);
        params.put("bpId", bp_id);

        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }


            @Override
            public void onResponse(String result) {

                try {
                    LogUtils.d("response = " + result);
                    if (result == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        JSONObject jsonBody = jsonObject.getJSONObject("body");


                        JSONArray ariNode = jsonBody.getJSONArray("ariList");

                        int size = ariNode.length();
                        List<PhotoInfo.Body> list = SPUtils.getList("ariList");

                        if (list != null) {
                            if (list.size() > 0) {
                                // The old stored list is removed using its own size before the new
                                // one is saved, so entries from an earlier product do not remain.
                                SPUtils.removeList(list.size(), "ariList");
                            }
                        }
                        if (ariNode != null) {
                            if (ariNode.length() != 0) {
                                Type listType = new TypeToken<List<PhotoInfo.Body>>() {
                                }.getType();

                                // ..turning the json into a list with the given type
                                Gson gson = new Gson();
                                ariList = gson.fromJson(ariNode.toString(), listType);

                                // Saved only when the server array is non-empty; an empty array
                                // leaves nothing stored, since the old list was already removed.
                                SPUtils.saveList("ariList", ariList);
                            }
                        }

                        //解析祈福图片列表
                        JSONArray prayerNode = jsonBody.getJSONArray("prayerList");

                        if (prayerNode != null) {
                            if (prayerNode.length() != 0) {
                                Type listType = new TypeToken<List<PhotoInfo.Body>>() {
                                }.getType();

                                Gson gson = new Gson();
                                prayerList = gson.fromJson(prayerNode.toString(), listType);
                                Log.d("prayer", "prayerList1 --> " + prayerList.size());
                                mBundle = new Bundle();
                                mBundle.putSerializable("prayerList", (Serializable) prayerList);
                            }
                        }

                        // info is persisted only here, after a successful requirement response, so
                        // a failed request leaves the stored "intoInfo" unchanged.
                        SPUtils.saveIntoInfo(info);
                        reqAutoChannel();
                    } else {

                        String errMsg = header.getString("errMsg");

                        showToast(errMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();

            }

        });
    }

    /**
     * Requests channel settings by the user's phone with empty merchantNo and bpId. On success it
     * passes the resolved channels to the merchant certification screen. Because errMsg is read
     * with getString, a header without "errMsg" throws even on success and ends in the catch,
     * which shows the network error toast.
     */
    private void reqAutoChannel() {

        showProgressDialog();


        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", "");
        params.put("bpId", "");
        params.put("mobilephone", UserData.getInstance().getPhone());

        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();

                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("===reqAutoChannel() response  : " + response);
                dismissProgressDialog();

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {

                        JSONObject body = jsonObject.getJSONObject("body");

                        // autoMbpChannel is the only key required; the other keys use optString,
                        // so missing ones become empty strings.
                        if (body.has("autoMbpChannel")) {

                            Bundle bundle = new Bundle();

                            autoMbpChannel = body.getString("autoMbpChannel");
                            autoMbpChannel_spare =  body.optString("autoMbpChannel_spare");
                            ocr =  body.optString("ocr");
                            ocr_spare =  body.optString("ocr_spare");
                            livingType = body.optString("livingType");

                            // ChannelUtil picks the effective value from each primary and spare
                            // pair before they are put in the bundle.
                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);
                            autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel,autoMbpChannel_spare);
                            bundle.putString("autoMbpChannel", autoMbpChannel);
                            bundle.putString("ocr", ocr);
                            bundle.putString("authAcqCode", authAcqCode);//有可能获取不到
                            bundle.putString("livingType", livingType);//有可能获取不到


                            // This activity is registered with AllUtils before the next screen
                            // starts.
                            AllUtils.addActivity(IntoRegActivity.this);
                            goActivity(IncomeMerchantCerAct.class, bundle);
                        } else {
                            showToast(getString(R.string.network_err));

                        }
                    } else {
                        showToast(errMsg);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }
            }


        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Maps the selected label to bpType, resets to page 1, clears the selection and refetches.
        // A label not in the switch still triggers a fetch with the current merchantType.
        String type = (String) parent.getAdapter().getItem(position);
        switch (type) {
            case "全部":
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;

            case "个体":
                merchantType = "1";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;

            case "实体":
                merchantType = "2";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
        }

        getMerPro();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public ABBaseAdapter getListAdapter() {
        // IntoSerAdapter supplies the rows for the refresh base class's list, which is then filled
        // by getMerPro's setList and addAll calls.
        return new IntoSerAdapter(this);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.serve_request);
    }

    @Override
    public void onMyRefresh() {


    }

    /**
     * Paging never goes past lastPage. Otherwise the page is incremented and the next page
     * requested: after page 1 with lastPage false, "p" becomes 2. The refresh indicator is ended
     * right after the asynchronous request is issued, not when it answers.
     */
    @Override
    public void onLoadMore() {
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            ++currPage;
            getMerPro();
            checkoutRefreshIsOver();
        }

    }

    /**
     * 销毁的时候清除历史 intoinfo 的信息，防止遗留错误信息
     */
    @Override
    protected void onDestroy() {
        SPUtils.removeHistory("intoInfo");
        super.onDestroy();
    }


    @PermissionSuccess(requestCode = 111)
    public void doCameraSomething() {
        // Called by PermissionGen when request 111 is granted; opens the scanner exactly as the
        // already-granted path does.
        goActivityForResult(CaptureActivity.class, 102);
    }

    // 失败回调(下面方法名可以随便写，但要添加上面的注释)
    @PermissionFail(requestCode = 111)
    public void doFailCameraSomething() {

        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg10));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The settings page opened is the one for the package named in this literal.
                // Request code 112 has no case in onActivityResult, so coming back from settings
                // does not reopen the scanner.
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                intent.setData(uri);
                startActivityForResult(intent,112);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the @PermissionSuccess or
        // @PermissionFail method matching the request code; without it neither callback for 111
        // runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
