/*
 * Lets the user supply a photo for one verification item by taking it with CameraNewActivity,
 * picking it from the gallery, or scanning an ID or bank card through the base class's recognition
 * flow. The launch intent and the inherited bundle configure the screen, and every capture path
 * first passes through setPermission. setPermission either calls the action directly or asks
 * PermissionGen with request code 100, 101 or 102. The annotated doPz, doXc and sacnCard then run
 * when the permission is granted. Each successful path returns filePath, itemId as a string and,
 * when isCheck is set, bankNo, then finishes. The fields fileCamera, imgFile, bankNo and intent
 * are shared between these callbacks.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.BitmapUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description：相册
 */
public class ChooseImageActivity extends BaseCheckVerifyAct implements View.OnClickListener{

    private TitleBar titleBar;
    /**
     * All three permissions are checked as one set, so a missing one of any kind brings up the
     * rationale dialog.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private String filepath;
    private Intent intent;
    private TextView nameTv;
    private TextView remarkTv;
    private Button cameraBtn;
    private Button ablumBtn;
    private Intent scanIntent;
    /**
     * This array is parallel to paiXu: getDefaultPic uses the index where an id is found in paiXu
     * to read this array. Both arrays must keep the same order and length.
     */
    private int[] defaultImage = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm, R.drawable.yyzz, R.drawable.mtz, R.drawable.dnz, R.drawable.icon_auth_shoushi0};
    // 排序 itemId
    private int[] paiXu = {9, 10, 8, 11, 12, 13, 14, 16};
    private int defaultPic;
    //输入参数　视图控件该提示名称
    private String itemName;
    //输入参数　视图控件该提示Remark
    private String remark;
    /**
     * A directory, not a file: initFileCamera creates it with mkdirs, and the saved JPEGs are
     * placed inside it.
     */
    private File fileCamera;
    //拍照
    private final int PHOTO_PZ = 10;
    //从相册找
    private final int PHOTO_XC = 20;
    //视图控件对应取照照片
    private int itemId;
    private ImageView imageView;
    private int scanRectOffset = 0;
    private Bitmap bitmap = null;
    private boolean isCheck = false;
    //拍照失败时，点击 进行直接拍照
    private boolean isFailed = false;
    /**
     * Bank card recognition fills this value, while the ID card path and failures reset it to
     * empty. It goes into the result only when isCheck is true.
     */
    private String bankNo;
    /**
     * onActivityResult sends a gallery result back only when this is non-null.
     */
    File imgFile = null;

    private String autoMbpChannel="";
    private String autoMbpChannel_spare="";//备用识别通道
    /**
     * Read from the "ocr" bundle key in initView. checkHumanVerSDKBySpare compares it with the
     * known channel codes to choose the scan method.
     */
    private String ocr="";//认证发起通道
    private String ocr_spare="";
    private String authAcqCode="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar)getViewById(R.id.title_bar);
        cameraBtn = (Button) getViewById(R.id.btn_into_camera);
        ablumBtn = (Button) getViewById(R.id.btn_into_album);
        imageView = (ImageView)getViewById(R.id.iv_photo);
        nameTv = (TextView)getViewById(R.id.tv_item_name);
        remarkTv = (TextView)getViewById(R.id.tv_item_remark);
        // These values are read here, before eventOnClick runs, because checkHumanVerSDKBySpare
        // inside eventOnClick depends on ocr.
        ocr=bundle.getString("ocr","");
        autoMbpChannel=bundle.getString("tag","");
        authAcqCode=bundle.getString("authAcqCode","");
    }

    @Override
    protected void eventOnClick() {
        // Besides wiring the buttons, this method reads all the launch extras. defaultPic and
        // itemId both come from "itemId", with a default of 0.
        intent = getIntent();
        String value = intent.getStringExtra("photo");
        // When the "photo" extra is "1", the album button is hidden and disabled, so only the
        // camera stays usable.
        if ("1".equals(value)) {
            ablumBtn.setVisibility(View.INVISIBLE);
            ablumBtn.setEnabled(false);
        }
        filepath = intent.getStringExtra("filePath");
        defaultPic = intent.getIntExtra("itemId", 0);
        itemName = intent.getStringExtra("itemName");
        remark = intent.getStringExtra("remark");

        if (!TextUtils.isEmpty(itemName)){
            nameTv.setText(itemName);
        }
        // An existing photo is previewed as a bitmap reduced to 100 by 100. Otherwise a
        // placeholder matching the item is shown.
        if (filepath != null) {
            Bitmap bm = Bimp.compressBitmap(filepath, 100, 100);
            imageView.setImageBitmap(bm);
        } else {
            imageView.setImageResource(getDefaultPic(defaultPic));
        }
        itemId = intent.getIntExtra("itemId", 0);
        isCheck = intent.getBooleanExtra("isCheck", false);

        isFailed=intent.getBooleanExtra("isFailed", false);
        if (isFailed){//拍照失败，直接进入拍照
            // After a failed capture, the camera opens again at once. The return skips card
            // recognition, the remark text and the button listeners.
            bundle = new Bundle();
            bundle.putString("itemId", itemId + "");
            goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
            return;
        }

        if (isCheck){
            // 身份证正面，身份证反面，银行卡
            if(itemId ==  9|| itemId ==  10 || itemId ==  11){
                checkHumanVerSDKBySpare();
            }
        }
        if (!TextUtils.isEmpty(remark)){
            remarkTv.setText(remark);
        }

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cameraBtn.setOnClickListener(this);
        ablumBtn.setOnClickListener(this);
    }

    //按认证通道选择识别方式
    private void checkHumanVerSDKBySpare() {
        // "JSKJ" goes through request 102, the card scan. "YLSW" goes through request 100, the
        // plain camera. Any other value shows a toast and leaves the manual buttons available.
        if (TextUtils.equals("JSKJ", ocr)) {
            initSDK();
            setPermission(102);
        } else if (TextUtils.equals("YLSW", ocr)) {
            setPermission(100);
        } else {
            showToast("暂无可用通道，请稍后再试...");
        }
    }

    /**
     * Runs a linear search of paiXu. For example, id 11 sits at index 3, so defaultImage[3] is
     * returned. An unknown id such as 0 falls back to defaultImage[0].
     */
    private int getDefaultPic(int merid) {
        int length = paiXu.length;
        for (int i = 0; i <length ; i++) {
            if (merid == paiXu[i]) {
                return defaultImage[i];
            }
        }
        return defaultImage[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_camera:
                setPermission(100);
                break;
            case R.id.btn_into_album:
                setPermission(101);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //初始化照片
    private File initFileCamera() {
        // The directory path joins SD_CARD_PATH with the base class's getPhotoPath(). It is
        // created if it does not exist, so later new File(fileCamera, name) calls have a parent
        // directory.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
        return fileCamera;
    }
    private void setPermission(final int code) {
        try {
            // If a permission is missing, a dialog that cannot be cancelled explains the need. Its
            // confirm button asks PermissionGen using the same code, so the method annotated with
            // that code runs on success or failure. Its cancel button finishes the screen only for
            // 102, the scan that started automatically.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                final CustomDialog instance = new CustomDialog(mContext);
                instance.setCancelable(false);
                instance.setTitles(getString(R.string.permission_title));
                instance.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                instance.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (code) {
                            case 100:
                                // The background hint is switched off before the system permission
                                // prompt takes the foreground.
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(ChooseImageActivity.this, 100, PERMISSIONS);
                                break;
                            case 101:
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(ChooseImageActivity.this, 101, PERMISSIONS);
                                break;
                            case 102:
                                ForegroundCallbacks.get().setShowBackgroundHint(false);
                                PermissionGen.needPermission(ChooseImageActivity.this, 102, PERMISSIONS);
                                break;
                            default:
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(102 == code){
                            finish();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
            }else{
                // When permissions are already held, initFileCamera runs first so that fileCamera
                // is set before the action that writes into it.
                switch (code) {
                    case 100:
                        initFileCamera();
                        doPz();
                        break;
                    case 101:
                        initFileCamera();
                        doXc();
                        break;
                    case 102:
                        initFileCamera();
                        sacnCard();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, so the screen stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    @PermissionSuccess(requestCode = 100)
    public void doPz() {
        // The item id is passed as a string. CameraNewActivity's answer comes back to
        // onActivityResult under PHOTO_PZ, carrying its own filePath, so this path does not need
        // fileCamera.
        bundle = new Bundle();
        bundle.putString("itemId", itemId + "");
        goActivityForResult(CameraNewActivity.class, bundle, PHOTO_PZ);
    }

    @Override
    @PermissionSuccess(requestCode = 101)
    public void doXc() {
        // PermissionGen can call this method directly after a grant, bypassing setPermission, so
        // it sets up fileCamera itself.
        initFileCamera();
        ForegroundCallbacks.get().setShowBackgroundHint(false);
        // The picker returns a content Uri in data.getData(), which onActivityResult turns into a
        // file.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        this.startActivityForResult(intent, PHOTO_XC);
    }

    @Override
    @PermissionFail(requestCode = 100)
    public void doPzFail() {
        // Each permission failure, whether for camera, album or scan, shows the same settings
        // dialog.
        openAlbumFail();
    }

    @Override
    @PermissionFail(requestCode = 101)
    public void doXcFail() {
        openAlbumFail();
    }
    @Override
    @PermissionFail(requestCode = 102)
    public void doXcFail2() {
        openAlbumFail();
    }

    @Override
    public void openAlbumFail() {
        final CustomDialog instance = new CustomDialog(mContext);
        instance.setCancelable(false);
        instance.setTitles(getString(R.string.permission_title));
        instance.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // The confirm button opens the system app-details settings page for the package named in
        // the Uri, where the user can grant permissions by hand.
        instance.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                intent.setData(uri);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results must be forwarded to PermissionGen, or none of the @PermissionSuccess or
        // @PermissionFail methods would be called.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees activity results only after toOcrNext has set isJSKJSDK, so that the
        // scan flow can handle its own results.
        if (isJSKJSDK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // With no data, the screen finishes without a result unless resultCode is RESULT_OK. In
        // that case it returns and stays open, because the first condition reduces to resultCode
        // == RESULT_OK.
        if (data == null) {
            if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
            } else {
                finish();
            }
            return;
        }

    if(resultCode == RESULT_OK){
        Bitmap bmp=null;
        switch (requestCode) {
            case PHOTO_PZ://拍照
                // The camera result is returned as-is and the screen finishes here.
                filepath = data.getStringExtra("filePath");
                intent = new Intent();
                intent.putExtra("filePath", filepath);
                intent.putExtra("itemId", itemId+"");
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            case PHOTO_XC:// 从相册选择图片
                Uri uri = data.getData();
                // itemId + "" always has at least one digit, so the picked image is saved under
                // the item's number. For example, itemId 11 gives 11.jpg in fileCamera, and a
                // later pick for the same item writes to the same name.
                if (TextUtils.isEmpty(itemId+"")) {
                    imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                }else{
                    imgFile = new File(fileCamera, itemId + ".jpg");
                    // BitmapUtils.createBitmap turns the gallery Uri into the file imgFile. The
                    // returned bitmap is recycled right away because only the file is sent back.
                    bmp = BitmapUtils.createBitmap(this, uri, imgFile);//对相册路径转换成文件
                }
                if (bmp != null && !bmp.isRecycled()){
                    bmp.recycle();
                }
                break;
        }
    }

    // The gallery path reports imgFile's path as filePath. bankNo is attached only for checked
    // items.
    if (data!=null && imgFile != null ){
        LogUtils.d("路径 : onResponse = "+data.getStringExtra("filePath"));
        intent = new Intent();
        if (isCheck) {
            intent.putExtra("bankNo", bankNo);
        }
        filepath = imgFile.getPath();//点相册，将相册转为文件返回
        intent.putExtra("filePath", filepath);
        intent.putExtra("itemId", itemId + "");
        this.setResult(RESULT_OK, intent);
    }
        // Every path that reaches this point ends the screen.
        finish(); }

    @PermissionSuccess(requestCode = 102)
    public void sacnCard() {
        initFileCamera();
        checkBySpare();
    }

    private byte[] getImageByteByIntent(Intent intent, String key) {
        // Returns null when the intent is null or has no byte array under the key.
        byte[] data = null;
        if (null != intent) {
            data = intent.getByteArrayExtra(key);
        }
        return data;
    }

    /**
     * Posts the image bytes and the api_id and api_secret form fields to ApiUtil.linkface_url and
     * parses the reply as LFBankCardResult. The status is upper-cased before it is compared with
     * "OK". On success, bankNo comes from num_item's digit_content and the screen finishes.
     */
    public void lfParseBankCard(byte[] imageData){
        showProgressDialog();
        try{
            String linkface_url = ApiUtil.linkface_url;
            Map<String, String> params = new HashMap<>();
            params.put("api_id", "YOUR_API_ID");
            params.put("api_secret","YOUR_API_SECRET");
            OkHttpClientManager.postAsyn(linkface_url,null,null,imageData,params,new OkHttpClientManager.ResultCallback<String>(){
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    finish();
                    // On a network error the screen finishes with no result and a toast.
                    showToast(getString(R.string.network_err));
                }
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try{
                        Gson gson=new Gson();
                        LFBankCardResult mLFBankCardResult=gson.fromJson(response,LFBankCardResult.class);
                        // If getStatus() returns null, toUpperCase throws. The catch below then
                        // clears bankNo and finishes.
                        if("OK".equals(mLFBankCardResult.getStatus().toUpperCase())){
                            bankNo=mLFBankCardResult.getNum_item().getDigit_content();
                            if (imgFile != null) {
                                intent = new Intent();
                                if (isCheck) {
                                    intent.putExtra("bankNo", bankNo);
                                }
                                filepath = imgFile.getPath();
                                intent.putExtra("filePath", filepath);
                                intent.putExtra("itemId", itemId + "");
                                ChooseImageActivity.this.setResult(RESULT_OK, intent);
                            }
                            finish();
                        }else{
                            // An unrecognised card only shows a toast and clears bankNo, so the
                            // screen stays open for another try.
                            showToast("识别银行卡失败");
                            bankNo="";
                        }
                    }catch (Exception mE){
                        mE.printStackTrace();
                        finish();
                        bankNo="";
                    }
                }
            },linkface_url);
        }catch(Exception mE){
            mE.printStackTrace();
            dismissProgressDialog();
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes without setting a result. Repeated key events go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //sdk选择
    public void checkBySpare(){
        // Delegates to toOcrNext, which starts the base class's recognition flow.
        toOcrNext();
    }

    @Override
    public void getResultFile(int photoType, String filepath,int itemId) {

    }
    @Override
    public int getItemId() {
        // Exposes the current item id to the base class.
        return itemId;
    }
    private void toOcrNext(){
        // This flag is set before the flow starts so that onActivityResult forwards the scan SDK's
        // results to the base class.
        isJSKJSDK = true;
        // The base class reports either ID card data or bank card data through this listener. Each
        // kind is saved and returned by its own method.
        toLFNextStep(itemId,new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
                TakeData(itemId,mIDCardViewData,mOriginBitmap);
            }

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {

                TakeDataByBank(itemId,mLFBankCardViewData,mOriginalBitmap,mStandardBitmap);

            }
        });
    }

    private void TakeData(int itemId,IDCardViewData mIDCardViewData,Bitmap mBitmap) {
        // A missing recognition result or bitmap returns silently and leaves the screen open.
        if (mIDCardViewData == null) {
            return;
        }
        if (mBitmap== null) {
            return;
        }

        if (TextUtils.isEmpty(itemId+"")) {
            imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
        }else{
            //创建本地文件
            imgFile = new File(fileCamera, itemId + ".jpg");
        }

        try {
            //保存图片
            FileOutputStream fos = new FileOutputStream(imgFile);
            // The card image is written as a JPEG at quality 90 into fileCamera/<itemId>.jpg. The
            // bitmap is recycled only after the stream is closed.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            if (mBitmap != null && !mBitmap.isRecycled()){
                mBitmap.recycle();
            }
            filepath = imgFile.getPath();
            // An ID card has no bank number, so bankNo is cleared before the result is built.
            bankNo = "";
            if (imgFile != null) {
                intent = new Intent();
                if (isCheck) {
                    intent.putExtra("bankNo", bankNo);
                }
                filepath = imgFile.getPath();
                intent.putExtra("filePath", filepath);
                intent.putExtra("itemId", itemId + "");
                ChooseImageActivity.this.setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // If writing fails, a toast is shown and the screen finishes with no result.
            showToast("识别失败");
            finish();
        }
    }

    private void TakeDataByBank(int itemId,LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        // Unlike TakeData, a null recognition result here clears bankNo, finishes and shows a
        // toast. A null original bitmap just returns and leaves the screen open.
        LogUtils.d("BaseCheckVerifyAct","========TakeDataByBank::"+GsonUtil.GsonString(mLFBankCardViewData));
        if (mLFBankCardViewData==null) {
            bankNo = "";
            finish();
            showToast("识别失败");
            return;
        }
        if (mOriginalBitmap== null) {
            return;
        }
        if (TextUtils.isEmpty(itemId+"")) {
            imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
        }else{
            //创建本地文件
            imgFile = new File(fileCamera, itemId + ".jpg");
        }

        try {
            //保存图片
            FileOutputStream fos = new FileOutputStream(imgFile);
            // Only the original bitmap is saved. The standard bitmap passed to this method is not
            // used.
            mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()){
                mOriginalBitmap.recycle();
            }
            filepath = imgFile.getPath();
            // The recognised card number becomes bankNo, and it is returned when isCheck is set.
            bankNo = mLFBankCardViewData.getNumber();

            if (imgFile != null) {
                intent = new Intent();
                if (isCheck) {
                    intent.putExtra("bankNo", bankNo);
                }
                filepath = imgFile.getPath();
                intent.putExtra("filePath", filepath);
                intent.putExtra("itemId", itemId + "");
                ChooseImageActivity.this.setResult(RESULT_OK, intent);
            }
            finish();
        } catch (Exception e) {
            // On a write failure, bankNo is cleared and the screen finishes without a result.
            bankNo = "";
            e.printStackTrace();
            finish();
            LogUtils.d("BaseCheckVerifyAct","========TakeDataByBank::"+e.toString());
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish() in this class goes through this method, so the screen always closes
        // without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Stays false until toOcrNext starts card recognition. While it is false, onActivityResult
     * skips the base class.
     */
    private boolean isJSKJSDK = false;

    private void initSDK() {
    }



}
