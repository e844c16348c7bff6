/*
 * Lets the user retake the photos sent back after a server review, then returns the updated list
 * to the caller. The photo list arrives in the launching bundle, is reordered into a fixed id
 * order with a sample image for each slot, and is shown in a grid. Tapping an item whose status is
 * "2" first checks storage and camera permissions, then opens a picture or liveness screen, with
 * the grid position as the request code. onActivityResult uses that code to write the returned
 * file path back into the matching item. A liveness result may first ask the server whether a
 * switch is on and, if so, upload the file for a check. The confirm button hands back the list, a
 * bank number and the failed flag once no status-"2" item is left without a file path.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoServerAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.sensors.SensorsLivenessUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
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
 * 照片后台返回，再次上传照片
 */
public class ServerPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Items shown in the grid, in paiXu order after setDataSort; a grid position, a request code
     * and an index here all name the same item.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas;
    private ScrollGridView scrollGridView;
    private Button btnConfirm;
    private PhotoServerAdapter adapter;
    /**
     * Scratch reference to the item most recently read or updated; each method that uses it
     * reassigns it first.
     */
    private ServerPhotoInfo.BodyBean.ItemPhotoBean info;
    /**
     * Sent back to the caller on confirm; it stays empty unless a bank card result sets it in
     * onActivityResult.
     */
    private String bankNo = "";
    //正面身份证    反面身份证  手持身份证   银行卡正面  营业执照     门头照 店内照     刷脸
    //排序(按服务器返回的id)
    private String[] paiXu = {"9", "10", "8", "11", "12", "13", "14", "16"};
    /**
     * Parallel to paiXu: defaultImage[i] is the sample picture for the item whose id equals
     * paiXu[i], so both arrays must keep the same length and order.
     */
    private int[] defaultImage = new int[]{R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm,
            R.drawable.yyzz, R.drawable.mtz, R.drawable.dnz, R.drawable.icon_auth_shoushi0};
    //fail拒绝
    private String type = "";
    /**
     * Passed on to the picture screens and used to gate the bank number copy; it is set from the
     * item ids in eventOnClick.
     */
    private boolean isCheck = false;
    private CheckBox failedCb;
    private LinearLayout failedLayout;
    /**
     * Always the inverse of the failed checkbox: initView checks the box when this is false, and
     * onCheckedChanged keeps the two in step.
     */
    private boolean isFailed = false;
    CustomDialog dialog;
    private String livenessResult = "";//判断当前操作时录像还是照片
    /**
     * Position of the last tapped grid item, kept because the permission success callback takes no
     * argument and must still know which item to open.
     */
    private int mPosition;

    private boolean checkSuccess = false;
    /**
     * Set when a liveness result arrives and read by the server callbacks after the request
     * returns; the fail paths reset it to -1.
     */
    private int livenessPosition = -1;//判断活体照片是否需要提交后台处理位置
    private String livenessImagePath = "";//活体照片录像地址

    private String autoChannel = "";//人脸识别渠道，
    private String autoMbpChannel_spare = "";
    private String ocr = "";//识别ocr渠道：
    private String ocr_spare = "";
    private String livingType = "";//1 照片   2视频

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_photo;
    }

    @Override
    protected void initView() {
        // The caller must put a list under "photo"; setDataSort and the loop in eventOnClick read
        // it without a null check.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) bundle.getSerializable("photo");
        autoChannel = bundle.getString("autoChannel", "");
        livingType = bundle.getString("livingType", "");
        ocr = bundle.getString("ocr", "");
        isFailed = bundle.getBoolean("isFailed", false);
        type = bundle.getString("tag");

        scrollGridView = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        btnConfirm = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);
        // Puts the checkbox in the state matching isFailed as passed in, so a caller that sent
        // isFailed=true sees it unchecked.
        failedCb.setChecked(!isFailed);
        adapter = new PhotoServerAdapter(mContext, type);
        scrollGridView.setAdapter(adapter);

        // Sorting must come before setList so the adapter gets the reordered list, which also
        // carries the sample images.
        setDataSort();
        adapter.setList(datas);
        // The button is enabled only if at least one item can be retaken.
        checkIsShowBtn();
    }

    @Override
    protected void eventOnClick() {
        scrollGridView.setOnItemClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Looks for the item id "16" among the returned photos, which controls whether the
        // failed-scan checkbox row stays visible.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
            isCheck = "16".equals(data.getMri_id());//当包含新增《刷脸》照片时:16
        }
        // With no items, or without the "16" item, the checkbox row is hidden, although its
        // listener is still attached below.
        if (datas == null || datas.size() == 0 || !isCheck) {
            failedLayout.setVisibility(View.GONE);
        }
        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_next://提交
                // Nothing is uploaded here; on success the whole list goes back to the caller with
                // RESULT_OK. Otherwise the toast text depends on whether the screen was opened
                // with the "fail" tag.
                if (checkTakePhoto()) {
                    Intent intent = new Intent();
                    intent.putExtra("photo", (Serializable) datas);
                    intent.putExtra("bankNo", bankNo);
                    intent.putExtra("isFailed", isFailed);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if ("fail".equals(type)) {
                        showToast(getString(R.string.server_no_update));
                    } else {
                        showToast(getString(R.string.server_no_write));
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * GridView的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved before the permission check, because granting may come back later through the
        // PermissionGen callback instead of this call.
        mPosition = position;
        setPermission();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void goNextStep(int position) {
        // Only items with status "2" open an editor; a tap on any other item does nothing.
        if ("2".equals(datas.get(position).getStatus())) {
            Bundle bundle = new Bundle();
            String filaPath = datas.get(position).getFilaPath();
            if (!TextUtils.isEmpty(filaPath)) {
                bundle.putString("filePath", filaPath);
            }
            // The id must be numeric, or parseInt throws here; "9" becomes itemId 9 in the extras.
            bundle.putInt("itemId", Integer.parseInt(datas.get(position).getMri_id()));
            bundle.putString("livingType", livingType);
            bundle.putString("itemName", datas.get(position).getItem_name());
            bundle.putString("photo", datas.get(position).getPhoto());
            bundle.putBoolean("isCheck", isCheck);
            bundle.putBoolean("isFailed", isFailed);
            // Both branches send the same extras. Only the target screen differs: id "16" opens
            // the liveness capture, every other id the image picker.
            if ("16".equals(datas.get(position).getMri_id())) {
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                // The request code is the grid position, so onActivityResult can find the item
                // again through datas.get(requestCode).
                goActivityForResult(HumanVerActivity.class, bundle, position);
            } else {
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                goActivityForResult(ChooseImageActivity.class, bundle, position);
            }
        }
    }

    /**
     * Storage read and write plus camera; all three must be granted before any editor opens.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * 打开相册权限判断
     */
    private void setPermission() {
        try {
            // If everything is already granted, the item opens at once; otherwise an explanatory
            // dialog runs first, and the system request only happens if the user confirms.
            if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {//有

                openAlbum();
            } else {
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        // Request code 100 ties this request to openAlbum and openAlbumFail, whose
                        // annotations use the same code.
                        PermissionGen.needPermission(ServerPhotoActivity.this, 100,
                                PERMISSIONS
                        );
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen, which calls the @PermissionSuccess or
        // @PermissionFail method for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 打开相机
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        // Reached both directly from setPermission and after a granted request, and in both cases
        // it opens the item saved in mPosition.
        goNextStep(mPosition);
    }

    /**
     * 权限申请被拒绝后的操作
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                // Opens the system app details screen for the given package, where the user can
                // grant the denied permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivity(intent);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen leaves the item as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            livenessResult = data.getStringExtra("livenessfilePath");//判断当前操作时录像还是照片
            // An empty "livenessfilePath" marks an ordinary picture. The item takes the returned
            // file path and an empty liveness result, which clears any earlier one.
            if (TextUtils.isEmpty(livenessResult)) {
                info = datas.get(requestCode);
                info.setLivenessResult(livenessResult);
                info.setFilaPath(data.getStringExtra("filePath"));
                adapter.notifyDataSetChanged();
                // 11银行卡正面  是否需要自动添加银行卡号进入下一步
                // 自动获取data数据录好的银行卡
                if (TextUtils.equals("11", data.getStringExtra("itemId")) && isCheck && !isFailed) {
                    if ("YLSW".equals(ocr)) {
                        bankNo = "YLSW";
                    } else {
                        bankNo = data.getStringExtra("bankNo");
                    }
                }
            } else {
                // Kept in fields because the server check finishes later, on a callback that needs
                // to know which item and file to update.
                livenessPosition = requestCode;
                livenessImagePath = data.getStringExtra("filePath");
                // With livingType "2" the result is accepted locally without any server call;
                // every other value goes through reqCheckActivitySwitch.
                if (TextUtils.equals("2", livingType)) {
                    checkSuccess = true;
                    info = datas.get(livenessPosition);
                    info.setLivenessResult(livenessResult);
                    info.setFilaPath(livenessImagePath);
                    adapter.notifyDataSetChanged();
                } else {
                    //查询是否上送后台判断活体请求
                    setCancelable(false);
                    showProgressDialog();
                    reqCheckActivitySwitch();
                }

            }


        }


    }

    /**
     * Builds a new list ordered by paiXu, not by server order. For ids [8, 16, 9] the result is
     * [9, 8, 16], with sample images defaultImage[0], [2] and [7]. Items whose id is not in paiXu
     * are left out, and duplicate ids keep their original relative order.
     */
    private void setDataSort() {
        //对集合数组进行重新排序
        List<ServerPhotoInfo.BodyBean.ItemPhotoBean> sort = new ArrayList<>();
        int paiXuLength = paiXu.length;
        int size = datas.size();
        for (int i = 0; i < paiXuLength; i++) {
            for (int j = 0; j < size; j++) {
                if (datas.get(j).getMri_id().equals(paiXu[i])) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    sort.add(datas.get(j));
                }
            }
        }
        // Points datas at the sorted copy and leaves the list taken from the bundle as it was: the
        // caller may still hold it (extras need not be parcelled) and keeps it if the user backs out.
        datas = sort;
    }

    /**
     * 判断当前所有图片是否已经上传，是，则按钮可以进行点击
     */
    private void checkIsShowBtn() {
        // Disabled first, so with a null list or no status-"2" item the button stays off; the
        // green background is only set when it is enabled.
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                if ("2".equals(data.getStatus())) {//只有为勾选的下来
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    break;
                }
            }
        }

    }

    /**
     * 判断当前所有图片是否已经上传，是，则按钮提交
     */
    private boolean checkTakePhoto() {
        // True when each status-"2" item has a non-empty file path, and also when no item has
        // status "2"; false only for a null list or a pending item without a picture.
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean data : datas) {
                if ("2".equals(data.getStatus())) {//只有为勾选的下来
                    if (TextUtils.isEmpty(data.getFilaPath())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Collects paths in list order, skipping only null ones, so an empty path left by a liveness
     * reset is still included.
     */
    private List<String> getFilesPath() {
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            info = datas.get(i);
            if (info.getFilaPath() != null) {
                pathList.add(info.getFilaPath());
            }
        }
        return pathList;
    }

    /**
     * checkBox状态改变监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the box sets isFailed and shows a one-button notice. Checking it again only
        // clears the flag, with no dialog.
        isFailed = !isChecked;
        if (isFailed) {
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
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 检查人脸识别活体开关，需要传递商户号
     */
    private void reqCheckActivitySwitch() {
        // The progress dialog shown in onActivityResult stays up across this request. Each branch
        // below dismisses it, except the one that chains into reqHackHttp, which dismisses it
        // itself.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityNo", "018");//活动编号
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network error takes the timeout path, which opens the failure screen with tag
                // "1" rather than "0".
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object_body = new JSONObject(response).getJSONObject("body");
                        //1开启状态 ，非1关闭状态
                        String switchNow = object_body.has("switch") ? object_body.getString("switch") : null;
                        if (TextUtils.equals("1", switchNow)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            // With the switch off the liveness file is accepted without upload,
                            // and the success event is still reported.
                            checkSuccess = true;
                            info = datas.get(livenessPosition);
                            info.setLivenessResult(livenessResult);
                            info.setFilaPath(livenessImagePath);
                            adapter.notifyDataSetChanged();
                            ServerToShenceUpHumanData();
                        }
                    } else {
                        dismissProgressDialog();
                        // A header that is not succeed, or a body that cannot be parsed, is
                        // treated as a failed liveness check.
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    failLivenessAction();
                }


            }
        },ApiUtil.checkActivitySwitch_url);
    }


    /**
     * 上送活体文件到后台进行活体校验
     */
    private void reqHackHttp() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", autoChannel);

        // One file slot under the key "livenessResult". livenessResult is non-empty on this path,
        // because only a non-empty liveness result in onActivityResult leads here.
        File[] files = new File[1];
        String[] fileKeys = new String[1];
        if (!TextUtils.isEmpty(livenessResult)) {
            files[0] = new File(livenessResult);//活体文件
            fileKeys[0] = "livenessResult";//文件位置key
        }
        params.put("hackType", "1");
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, fileKeys, params,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            timeOutLivenessAction();
                        }

                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();
                            try {
                                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                                if (header.getHeader().getSucceed()) {
                                    JSONObject object_body = new JSONObject(response).getJSONObject("body");
                                    // The item is accepted only when the body's "hackFalg" value
                                    // is exactly "1"; a missing key or any other value fails the
                                    // check.
                                    String hackFlag = object_body.has("hackFalg") ? object_body.getString("hackFalg") : null;
                                    if (TextUtils.equals("1", hackFlag)) {
                                        checkSuccess = true;
                                        info = datas.get(livenessPosition);
                                        info.setLivenessResult(livenessResult);
                                        info.setFilaPath(livenessImagePath);
                                        adapter.notifyDataSetChanged();
                                        ServerToShenceUpHumanData();
                                    } else {
                                        failLivenessAction();
                                    }
                                } else {
                                    failLivenessAction();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.d(getString(R.string.exception_getdata));
                                failLivenessAction();
                            }

                        }
                    }, ApiUtil.hack_url);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }

    }

    /**
     * 活体请求出错，清空活体结果并跳回需要重新拍照界面
     */
    private void timeOutLivenessAction() {
        // Clears the item's paths so checkTakePhoto reports it as not done until it is retaken. It
        // differs from failLivenessAction only in the tag "1" sent to the failure screen.
        checkSuccess = false;
        info = datas.get(livenessPosition);
        info.setLivenessResult("");//录像地址
        info.setFilaPath("");//路径
        adapter.notifyDataSetChanged();

        livenessPosition = -1;
        livenessImagePath = "";
        // Overwrites the inherited bundle field with a new one holding only the tag, and the
        // failure screen opens without a request code, so it sends nothing back to
        // onActivityResult.
        bundle = new Bundle();
        bundle.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bundle);


    }

    /**
     * 活体校验失败，清空活体结果并跳回需要重新拍照界面
     */
    private void failLivenessAction() {
        // Same reset as the timeout path, but sends tag "0", so the failure screen can tell a
        // rejected check from a request error.
        checkSuccess = false;
        info = datas.get(livenessPosition);
        info.setLivenessResult("");//录像地址
        info.setFilaPath("");//路径
        adapter.notifyDataSetChanged();

        livenessPosition = -1;
        livenessImagePath = "";//活体照片录像地址
        bundle = new Bundle();
        bundle.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bundle);


    }

    private void ServerToShenceUpHumanData() {
        // Reads the start time stored under this preference key, defaulting to 0 when none was
        // saved, and reports a successful liveness step with the face channel to the analytics
        // helper.
        Long startTime = PreferenceUtils.getLongParam("SensorsLiven_startTime_Key", 0L);
        SensorsLivenessUtils.ShenceUpHumanData(true, " ", autoChannel, startTime);
    }


}
