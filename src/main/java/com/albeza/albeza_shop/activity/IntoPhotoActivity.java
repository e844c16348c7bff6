/*
 * Runs the merchant onboarding photo step. The stored list of required photo items is put into a
 * fixed order and shown in a grid. A tapped item goes through a storage and camera permission
 * check, then to ChooseImageActivity, and the returned path is kept on that item. The next button
 * needs a path for every item. If the list held the recognition item, the paths go on to
 * HumanVerActivity; otherwise they are uploaded with the stored IntoInfo fields in one multipart
 * request. index, isCheck, isFailed and bankNo carry state between these callbacks.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商户进件照片activity
 */

public class IntoPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Every one of these must already be held before the chooser opens; if any is missing,
     * setPermission asks for all three at once.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private TitleBar titleBar;
    private ScrollGridView photoSgv;
    private LinearLayout failedLayout;
    private Button nextBtn;
    private CheckBox failedCb;//识别失败
    /**
     * Photo items in display order, after setDataSort has filtered them. Each item's file path is
     * filled in by onActivityResult.
     */
    private List<PhotoInfo.Body> datas;
    private PhotoAdapter adapter;
    /**
     * Not read anywhere in this class.
     */
    File file ;
    File fileCamera;
    private PhotoInfo.Body photo;
    /**
     * Card number returned with item 11's photo result while auto recognition is on. onClick
     * refuses to continue while it is empty, unless recognition has been switched off.
     */
    private String bankNo = null;
    /**
     * True when the stored list contained item 16. This sends onClick to the face-verification
     * route instead of the direct upload.
     */
    private boolean isCheck = false;
    /**
     * The inverse of the recognition checkbox, set in onCheckedChanged; true means the user turned
     * recognition off.
     */
    private boolean isFailed = false;
    Bitmap bitmap = null;
    String nowPath="";
    public int width = 0;
    public int height = 0;
    private Intent scanIntent;
    private int scanRectOffset = 0;
    CustomDialog dialog;

    /**
     * Filled by commitApi in filePaths order and sent as the upload's file parts.
     */
    private File[] files;
    private String[] keys;
    /**
     * Position of the item sent to the chooser. onActivityResult writes the returned path back to
     * that item.
     */
    private int index;
    /**
     * Rebuilt on every next-button press in the same order as datas, so upload key "0.jpg" is the
     * first item's photo.
     */
    private List<String> filePaths;

    /**
     * Parallel to paiXu: the hint image at index i belongs to the item whose id is paiXu[i].
     */
    private int[] defaultImage = { //默认图片提示
            R.drawable.sfzzm,
            R.drawable.sfzfm,
            R.drawable.scsfz,
            R.drawable.yhkzm,
            R.drawable.yyzz,
            R.drawable.mtz,
            R.drawable.dnz
    };

    /**
     * Saved by onItemClick so the permission-success callback, which gets no arguments, knows
     * which cell to open.
     */
    private int mPosition;
    private View mView;
    /**
     * Item ids in the order they are shown. Items whose id is missing here are dropped from the
     * grid.
     */
    private int[] paiXu = {
            9,10,8,11,12,13,14
    };

    /**
     * Both the channel and ocr start from the launching intent and are passed on unchanged to the
     * chooser, the upload and HumanVerActivity.
     */
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";
    private String livingType="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photos;
    }

    /**
     * failedLayout must be bound before setDataSort runs, because that method may make it visible.
     */
    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        photoSgv = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        adapter = new PhotoAdapter(this);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);
        photoSgv.setAdapter(adapter);
        // A null stored list becomes an empty one, so the grid stays empty and onClick's loop
        // passes straight through.
        datas = SPUtils.getList("ariList");
        if (datas == null) datas = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            setDataSort();
            adapter.setList(datas);
        }
        // Makes sure the photo folder exists on external storage; mkdirs creates any missing
        // parent folders too.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!fileCamera.exists()) { //创建保存照片目录
            fileCamera.mkdirs();
        }
        // The launching intent must carry extras; each missing key falls back to an empty string.
        ocr=getIntent().getExtras().getString("ocr", "");
        autoMbpChannel=getIntent().getExtras().getString("tag", "");
        authAcqCode=getIntent().getExtras().getString("authAcqCode", "");
        livingType = getIntent().getExtras().getString("livingType", "");
    }

    @Override
    protected void eventOnClick() {
        photoSgv.setOnItemClickListener(this);
        nextBtn.setOnClickListener(this);
        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        mPosition = position;
        mView = view;

        // The chooser opens right away when permission is already held, or later from the
        // permission-success callback.
        setPermission();

        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    Bundle bundle = null;

    /**
     * Sends the item's id, name, sample, remark and any path already chosen, plus the tapped
     * cell's pixel size and the routing strings. Request code 103 comes back through
     * onActivityResult.
     */
    private void goNextStep(View view, int position) {
        bundle = new Bundle();
        index = position;

        String filePath = datas.get(position).getFilaPath();
        if (!TextUtils.isEmpty(filePath))
            bundle.putString("filePath", filePath);
        bundle.putInt("itemId", datas.get(position).getItem_id());
        bundle.putString("itemName", datas.get(position).getItem_name());
        bundle.putString("photo", datas.get(position).getPhoto());
        bundle.putString("remark", datas.get(position).getRemark());
        bundle.putBoolean("isCheck", isCheck);
        bundle.putBoolean("isFailed", isFailed);
        bundle.putInt("width", view.getWidth());
        bundle.putInt("height", view.getHeight());
        bundle.putString("ocr", ocr);
        bundle.putString("tag", autoMbpChannel);
        bundle.putString("authAcqCode", authAcqCode);
        goActivityForResult(ChooseImageActivity.class, bundle, 103);
    }

    private void setPermission() {
        try {
            // Asks only after the user accepts the explanation dialog. Cancelling just closes it,
            // so nothing opens.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switched off before the system permission prompt takes the
                                // foreground.
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(IntoPhotoActivity.this, 100, PERMISSIONS);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to PermissionGen, which calls openAlbum or openAlbumFail, whichever
        // matches request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        goNextStep(mView, mPosition);
    }

    /**
     * Shown when permission is refused. Its positive button opens the system app-details settings
     * page for the package named in the intent.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back presses and cancellations with no data are ignored. The request code is not
        // checked, so any result with data and RESULT_OK is stored on datas[index].
        if(data == null){
            return;
        }
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("filePath");

            photo = datas.get(index);
            photo.setFilaPath(path);
            adapter.notifyDataSetChanged();

            // The item id arrives as a string extra. When the ocr channel is "YLSW", bankNo is set
            // to that same marker instead of a returned number, so onClick's empty check still
            // passes.
            if (TextUtils.equals(data.getStringExtra("itemId"), "11") && isCheck && !isFailed) {
                if ("YLSW".equals(ocr)) bankNo = "YLSW";
                else
                    bankNo = data.getStringExtra("bankNo");
            }
        }
    }

    /*
    手动选择排序
     */
    private void setDataSort() {
        // Runs the order list against every item. For example, ids [8, 9, 16] give [9, 8] with
        // hint images defaultImage[0] and defaultImage[2]. Item 16 is left out, but it sets
        // isCheck and shows the recognition-failed box.
        List<PhotoInfo.Body> dataSort = new ArrayList<>();
        for (int i = 0, j = paiXu.length;i<j;i++) {
            for (int h = 0, g = datas.size();h<g;h++){
                if (datas.get(h).getItem_id() == paiXu[i]) {
                    datas.get(h).setExample_photo(defaultImage[i]);
                    dataSort.add(datas.get(h));
                } else if (datas.get(h).getItem_id() == 16) {
                    isCheck = true;
                    if (datas != null && datas.size() > 0)
                    failedLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Clears the old list before it is replaced by the sorted one; this replaces the field
        // only, so the caller hands the sorted list to the adapter afterwards.
        datas.clear();
        datas = dataSort;
    }

    @Override
    public void onClick(View view) {
        filePaths = new ArrayList<>();
        // Stops at the first item with no path and names it in the toast. filePaths keeps only the
        // items before that one.
        for (PhotoInfo.Body body : datas) {
            if (body.getFilaPath() == null) {
                showToast("请添加" + body.getItem_name());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            filePaths.add(body.getFilaPath());
        }
        // Recognition route: the stored IntoInfo gets the card number, or an empty one if
        // recognition is off, before moving on to face verification without uploading here.
        if (isCheck) {
            if (!isFailed && TextUtils.isEmpty(bankNo)) {
                showToast("银行卡号获取异常,请取消自动识别按钮");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            IntoInfo intoInfo = SPUtils.getIntoInfo();
            if (intoInfo != null) {
                if (isFailed) {
                   intoInfo.setCardAccountNo(""); // 银行卡号
                } else {
                    intoInfo.setCardAccountNo(bankNo); // 银行卡号
                }
                SPUtils.saveIntoInfo(intoInfo);
            }

            JumpToHumanVerAct();
        } else {
            commitApi();
        }

        // Records whether auto recognition stayed on, on both routes.
        SensorsInstance.ShenceChoose_auto_check(!isFailed);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 请求人脸识别通道
    private void reqAutoChannel () {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", "");
        params.put("bpId", "");
        params.put("mobilephone", UserData.getInstance().getPhone());

        NetUtil.getInstance().getAutoChannel(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorCode, Exception exception) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        if (body.has("autoMbpChannel")) {
                            Bundle bundle = new Bundle();

                            AllUtils.addActivity(IntoPhotoActivity.this);
                            bundle.putSerializable("PaperFile", (Serializable)filePaths);
                            bundle.putString("tag", body.getString("autoMbpChannel"));

                            autoMbpChannel = body.getString("autoMbpChannel");
                            autoMbpChannel_spare = body.optString("autoMbpChannel_spare");
                            ocr = body.optString("ocr");
                            ocr_spare = body.optString("ocr_spare");

                            ocr = ChannelUtil.getCheckOcrChannel(ocr, ocr_spare);

                            autoMbpChannel = ChannelUtil.getCheckAutoMbChannel(autoMbpChannel, autoMbpChannel_spare);

                            bundle.putString("tag", autoMbpChannel);
                            bundle.putString("ocr", ocr);
                            bundle.putString("authAcqCode", authAcqCode);
                            goActivity(HumanVerActivity.class, bundle);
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

    private void commitApi() {
        if (datas == null || datas.size() == 0) return;

        // Blocks repeated submits. Re-enabled when the request fails or its response is read.
        nextBtn.setEnabled(false);

        // Keys are the positions plus ".jpg", so three items give "0.jpg", "1.jpg" and "2.jpg" in
        // grid order.
        files=new File[filePaths.size()];
        keys=new String[filePaths.size()];
        for (int i=0;i<filePaths.size();i++){
            files[i]=new File(filePaths.get(i));
            keys[i]=i+".jpg";
        }

        // Every request field comes from the stored IntoInfo, and the address is sent as area plus
        // a dash plus street.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea()+"-"+intoInfo.getAddress());
        if(!TextUtils.isEmpty(intoInfo.getMerchantType())){
            params.put("merchantType", intoInfo.getMerchantType());
        }else{
            params.put("merchantType", "1"); //1对私
        }
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        // Registration type 0 sends the device serial and type 1 sends the PASM number. Any other
        // value sends neither.
        switch (intoInfo.getRegType()) {
            case 0:
                params.put("sn", intoInfo.getSn());
                break;
            case 1:
                params.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        params.put("agentNo", intoInfo.getAgentNo());
        params.put("parentNode", intoInfo.getParentNode());

        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        // The agent-specific fields are added only when the saved user's perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            params.put("hpId", UserData.getUserDataInSP().getHpId());
            params.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        params.put("autoMbpChannel", autoMbpChannel);
        params.put("ocr", ocr);
        if (!TextUtils.isEmpty(authAcqCode)) {
            params.put("authAcqCode", authAcqCode);
        }
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");
        setCancelable(false);
        try {
            // Multipart POST tagged with the endpoint constant, so onDestroy can cancel it by that
            // tag.
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, params,
                    new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    if (response != null) {
                        try {
                            Log.d("human", " 提交：" + response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject header = jsonObject.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            String errMsg = header.getString("errMsg");
                            // The server message is shown whenever it is present, including on
                            // success.
                            if (errMsg != null) {
                                showToast(errMsg);
                            }
                            nextBtn.setEnabled(true);
                            // On success, the returned merchant number and auth code are saved to
                            // the user data when non-empty. The stored photo list and IntoInfo are
                            // cleared, the registered earlier screens are closed, and this one
                            // finishes after IntoCommitActivity starts.
                            if (succeed) {
                                JSONObject body = jsonObject.getJSONObject("body");
                                String merchantNo = body.getString("merchantNo");
                                String authCode= body.getString("authCode");
                                UserData userData = UserData.getUserDataInSP();
                                userData.setUserName(SPUtils.getIntoInfo().getMerchantName());
                                if (!TextUtils.isEmpty(merchantNo)) {
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                }
                                if (!TextUtils.isEmpty(authCode)) {
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                }
                                UserData.getUserDataInSP().saveUserInfo();

                                goActivity(IntoCommitActivity.class);
                                AllUtils.addActivity(IntoPhotoActivity.this);

                                // 进件成功删除
                                SPUtils.removeList(filePaths.size(), "PhotoList");
                                SPUtils.removeHistory("intoInfo");
                                // 进件成功关闭前置所有页面
                                AllUtils.finishActivity();
                                finish();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nextBtn.setEnabled(true);
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }
            }, ApiUtil.save_into_info);

        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.exception_io));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A checked box means auto recognition stays on. Unchecking sets isFailed and shows a
        // one-button notice; checking shows nothing.
        isFailed = !isChecked;
        if (!isChecked) {
            dialog = new CustomDialog(this);
            dialog.setTitles("温馨提示");
            dialog.setMessage(getString(R.string.dialog_cancel_auto_rec));
            dialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending upload by its tag when the screen goes away.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    /**
     * Registers this screen in AllUtils' list and passes the ordered paths, channels and living
     * type to face verification.
     */
    private void JumpToHumanVerAct () {

        Bundle bundle = new Bundle();
        AllUtils.addActivity(IntoPhotoActivity.this);
        bundle.putSerializable("PaperFile", (Serializable)filePaths);
        bundle.putString("tag", autoMbpChannel);
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putString("livingType", livingType);
        goActivity(HumanVerActivity.class, bundle);
    }
}
