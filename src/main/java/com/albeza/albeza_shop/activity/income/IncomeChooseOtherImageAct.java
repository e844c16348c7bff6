/*
 * Screen for capturing a single photo item. initView reads a PhotoInfo.Body and channel options
 * from the intent extras, shows the item's local file, its example URL or a bundled default image,
 * and wires the camera and album buttons. A camera press on items 9, 10 or 11 on the "JSKJ" OCR
 * channel, while under the OCR limit, goes through toLFNextStep; its listener callbacks write the
 * recognised bitmap to a JPEG under the "albeza" folder. Any other press goes to the base class
 * image request, whose result arrives in getResultFile. Both paths end in setReturnResultData,
 * which puts the path, position, item id and any recognised card fields into the result and
 * finishes. A separate upload routine posts a file, parses the server reply and counts OCR
 * failures.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class IncomeChooseOtherImageAct extends BaseCheckVerifyAct implements View.OnClickListener {


    /**
     * These fields are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    @BindView(R.id.icon_income_chooseimage_content)
    ImageView iconIncomeChooseimageContent;//图片
    @BindView(R.id.tv_income_chooseimage_desc_content)
    LinearLayout tvIncomeChooseimageDescContent;
    @BindView(R.id.tv_income_chooseimage_desc1)
    TextView tvIncomeChooseimageDesc1;
    @BindView(R.id.tv_income_chooseimage_desc2)
    TextView tvIncomeChooseimageDesc2;
    @BindView(R.id.tv_income_chooseimage_desc3)
    TextView tvIncomeChooseimageDesc3;
    @BindView(R.id.btn_income_chooseimage_into_camera)
    Button btnIncomeChooseimageIntoCamera;
    @BindView(R.id.btn_income_chooseimage_into_album)
    Button btnIncomeChooseimageIntoAlbum;
    @BindView(R.id.tv_income_chooseimage_type)
    TextView tvIncomeChooseimageType;
    @BindView(R.id.tv_income_chooseimage_photo)
    TextView tvIncomeChooseimagePhoto;
    @BindView(R.id.tv_item_remark)
    TextView tvItemRemark;

    public int choosePosition;
    /**
     * The photo item passed in by the caller. A successful upload writes the local path and the
     * server file name back into this object.
     */
    private PhotoInfo.Body mBody;
    private String itemName;
    private String exampleUrl;
    private int itemId;
    /**
     * Starts as the item's saved local path and is replaced by each new capture before the result
     * is returned.
     */
    private String filepath;
    // 条目id，与 defaultImage 一一对应
    private int[] paiXu = new int[]{9, 10, 8, 11, 12, 13, 30, 14, 23};
    /**
     * A parallel array to paiXu: both hold nine entries, and getDefaultPic returns the image at
     * the index where the item id matches.
     */
    private int[] defaultImage = new int[]{R.mipmap.income_sfzzm_exa_big, R.mipmap.income_sfzfm_exa_big, R.mipmap.income_scsfz_exa_big,
            R.mipmap.income_yhkzm_exa_big, R.mipmap.income_yyzz_exa_big, R.mipmap.income_mtz_exa_big, R.mipmap.income_dphyz_exa_big,
            R.mipmap.income_dnz_exa_big, R.mipmap.income_khxkz_exa_big};
    private int defaultPic;
    public static final String TAG = "IncomeChooseOtherImageAct";
    private String photo;
    private String remarks;
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    /**
     * The OCR channel name from the extras. Only the exact value "JSKJ" enables the OCR camera
     * path and the extra card fields in the result.
     */
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";
    private boolean isOverUploadPic = false;
    private int mOcrRealTiems = 0;
    private String mBankCardNo = "";//银行卡号
    private String mBankCardName = "";//银行名称
    private String idcardname = "";
    private String idcardno = "";
    /**
     * Overwritten by each OCR capture, so it always refers to the most recently saved JPEG.
     */
    File imgFile = null;
    /**
     * Caller's list position, read from the extras and echoed back under the same key in the
     * result.
     */
    private int index;
    private int pisition;
    private int mOcrTimesFlag;
    /**
     * Target directory for OCR captures, created in initView under the SD card path using the name
     * from getPhotoPath.
     */
    private File fileCamera;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_choose_other_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras; each
        // missing string key falls back to "".
        ocr = getIntent().getExtras().getString("ocr", "");//控制此影像打开的通道
        autoMbpChannel = getIntent().getExtras().getString("tag", "");//自动影像打开的通道
        authAcqCode = getIntent().getExtras().getString("authAcqCode", "");
        // getInt yields 0 when the key is absent.
        index = getIntent().getExtras().getInt("key_choose_position");
        mBody = (PhotoInfo.Body) getIntent().getExtras().getSerializable("income_choose_photoinfo");
        // Without a body, initView returns here, leaving the title, preview, buttons and
        // fileCamera as the layout defaults.
        if (mBody == null) {
            return;
        }

        itemName = mBody.getItem_name();
        photo = mBody.getPhoto();
        remarks = mBody.getRemark();
        LogUtils.d(TAG, "========remarks::" + remarks);
        exampleUrl = mBody.getPhoto_address();
        itemId = mBody.getItem_id();
        filepath = mBody.getFilaPath();
        // The item id doubles as the key that chooses the placeholder image.
        defaultPic = mBody.getItem_id();
        // When photo is "1", the album button is hidden and disabled, so only the camera can
        // supply the image.
        if ("1".equals(photo)) {
            btnIncomeChooseimageIntoAlbum.setVisibility(View.GONE);
            btnIncomeChooseimageIntoAlbum.setEnabled(false);
        }
        if (!TextUtils.isEmpty(itemName)) {
            titleBar.setTitleText(itemName);
            tvIncomeChooseimageType.setText("" + itemName);
        }
        setImageViewData();
        // mkdirs also creates any missing parent directories; if the directory already exists,
        // nothing is done.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }

        if (StringUtils.isNoEmpty(remarks)) {
            tvItemRemark.setText(remarks);
        }
    }

    /**
     * Sources are tried in order: the local file, then the example URL, then only the bundled
     * default, which is also the placeholder for the first two.
     */
    private void setImageViewData() {
        if (StringUtils.isNoEmpty(filepath)) {
            ImageLoaderUtil.LoadImageByLocalFile(this, filepath, iconIncomeChooseimageContent, getDefaultPic(defaultPic));
        } else if (StringUtils.isNoEmpty(exampleUrl)) {
            ImageLoaderUtil.LoadImageByNetUrl(this, exampleUrl, iconIncomeChooseimageContent, getDefaultPic(defaultPic));
        } else {
            ImageLoaderUtil.LoadImageRes(this, iconIncomeChooseimageContent, getDefaultPic(defaultPic));
        }
    }

    @Override
    protected void eventOnClick() {
        btnIncomeChooseimageIntoCamera.setOnClickListener(this);
        btnIncomeChooseimageIntoAlbum.setOnClickListener(this);
    }

    @Override
    public String getPhotoPath() {
        return "albeza";
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Base class callback for a non-OCR capture or album pick. The log line prints the old
     * filepath before it is replaced, and the activity then returns its result and finishes.
     */
    @Override
    public void getResultFile(int photoType, String getResultFilepath, int itemId) {
        LogUtils.d(TAG, "=====photoType::" + photoType + "===filepath:" + filepath + "====itemId:" + itemId);
        filepath = getResultFilepath;
        setReturnResultData(getResultFilepath, itemId, index);
    }

    /**
     * 重写upload_pic 参数
     *
     * @return
     */
    private Map<String, String> getParamsBySpare() {
        // The phone number and OCR channel are added only when all three checks pass; otherwise
        // the caller gets the base params unchanged.
        Map<String, String> params = ApiUtil.getParams();
        if (isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId) && !isOverOcrTime()) {
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());
            params.put("ocr", ocr);
        }
        LogUtils.d(TAG, "======getParamsBySpare():" + GsonUtil.GsonString(params));
        return params;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //获取默认图片
    private int getDefaultPic(int merid) {
        // A linear search by item id, e.g. 8 matches paiXu[2] and yields defaultImage[2]; an id
        // that is not listed, such as 99, falls back to defaultImage[0].
        for (int i = 0; i < paiXu.length; i++) {
            if (merid == paiXu[i]) {
                return defaultImage[i];
            }
        }
        return defaultImage[0];
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_income_chooseimage_into_album:
                // The album request uses code 101, while every camera route that does not use OCR
                // uses 100.
                toBaseGetImageData(101);
                break;
            case R.id.btn_income_chooseimage_into_camera:
                checkToCamera();
                break;
            default:
                break;
        }
        // The analytics tracking call runs after the dispatch, for every click, including ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 点击判断
     */
    private void checkToCamera() {
        // The OCR camera is used only when all three conditions hold. For example, item 10 with
        // ocr "JSKJ" under the limit goes to toOcrNext, while the same item with ocr "" goes to
        // toBaseGetImageData(100).
        if (isOcrByItemId(itemId)) {
            if (isJSKJByOcrChannel()) {
                if (!isOverOcrTime()) {//启动相机并传入itemId参数
                    toOcrNext();
                } else {
                    toBaseGetImageData(100);
                }
            } else {
                toBaseGetImageData(100);
            }
        } else {
            toBaseGetImageData(100);
        }
    }


    /**
     * ocr调用
     */
    private void toOcrNext() {
        // The listener receives the recognised ID card or bank card result, and each callback
        // saves the bitmap and returns the result through setReturnResultData.
        toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
                TakeData(itemId, mIDCardViewData, mOriginBitmap);
            }

            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
            }
        });
    }

    /**
     * 身份证
     * @param itemId
     * @param mIDCardViewData
     * @param mBitmap
     */
    private void TakeData(int itemId, IDCardViewData mIDCardViewData, Bitmap mBitmap) {
        // If either the data or the bitmap is null, nothing is saved or returned, and the screen
        // stays open.
        if (mIDCardViewData != null && mBitmap != null) {
            idcardname = mIDCardViewData.getStrName();
            idcardno = mIDCardViewData.getStrID();
            if (TextUtils.isEmpty(String.valueOf(itemId))) {
                imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
            } else {
                // The file is named after the item id, e.g. 9.jpg, so a later capture of the same
                // item overwrites the earlier file.
                imgFile = new File(fileCamera, itemId + ".jpg");
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imgFile);
                // Saves the bitmap as a JPEG at quality 90 to the file opened above.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                // The bitmap is recycled only after it has been written, because a recycled bitmap
                // can no longer be compressed.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                // filepath must be updated before the call below, which puts it in the result and
                // finishes the activity.
                filepath = imgFile.getPath();
                setReturnResultData(filepath, itemId, index);
            } catch (Exception e) {
                e.printStackTrace();
                if (out != null) {
                    try { out.close(); } catch (Exception ignored) { }
                }
                showToast("图片保存失败，请稍后重试");
            }
        }
    }

    /**
     * 银行卡
     * @param itemId
     * @param mLFBankCardViewData
     * @param mOriginalBitmap
     * @param mStandardBitmap
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
        // Null data is ignored. If only the bitmap is null, the card number and bank name are
        // stored, but no file is written and no result is returned.
        if (mLFBankCardViewData != null) {
            mBankCardNo = mLFBankCardViewData.getNumber();
            mBankCardName = mLFBankCardViewData.getBankName();
            if (mOriginalBitmap != null) {
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imgFile = new File(fileCamera, new Date().getTime() + ".jpg");
                } else {
                    imgFile = new File(fileCamera, itemId + ".jpg");
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imgFile);
                    // Only the original bitmap is written to the file here.
                    mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                    if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                        mOriginalBitmap.recycle();
                    }
                    filepath = imgFile.getPath();
                    setReturnResultData(filepath, itemId, index);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
                    if (out != null) {
                        try { out.close(); } catch (Exception ignored) { }
                    }
                    showToast("图片保存失败，请稍后重试");
                }
            }
        }
    }

    /**
     * 判断是否为JSKJ通道的OCR
     *
     * @return
     */
    private boolean isJSKJByOcrChannel() {
        // An exact, case-sensitive comparison; a null ocr simply gives false.
        if ("JSKJ".equals(ocr)) {
            return true;
        }
        return false;
    }

    // 图片上传
    private void toUpLoadPicData(final String filepath, final int itemId) {
        // The file is posted under the form field "file", using the params built by
        // getParamsBySpare.
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), filepath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String response) {
                // The position reported is the index field read from the extras.
                upLoadPicSuccess(filepath, itemId, index, response);
            }
        });
    }

    /**
     * 上传图片成功
     *
     * @param filePatch
     * @param itemId
     * @param position
     * @param response
     */
    private void upLoadPicSuccess(String filePatch, int itemId, int position, String response) {
        LogUtils.d(TAG, "=======upLoadPicSuccess:" + response);
        try {
            // The reply must contain header.succeed and header.errMsg; if either is missing, the
            // getter throws and the catch below shows the data error toast.
            JSONObject ret_obj = new JSONObject(response);
            JSONObject header = ret_obj.getJSONObject("header");
            boolean succeed = header.getBoolean("succeed");
            String errMsg = header.getString("errMsg");
            if (succeed) {
                if (ret_obj.has("body")) {
                    String service_pic_name = "";
                    // The body is read as an object only when it is a JSONObject and the OCR
                    // upload checks pass; otherwise body is taken directly as the server file name
                    // string.
                    if (ret_obj.opt("body") instanceof JSONObject && isCheckUpLoadPic(ocr)
                            && isYsOcrUpLoadPicCheckResponse(itemId)) {
                        JSONObject body_obj = ret_obj.optJSONObject("body");
                        service_pic_name = body_obj.optString("fileName");
                        // For a bank card, an empty accountNo counts as one OCR failure; for an ID
                        // card, an empty number or an empty name counts as one.
                        if (isBankCard(itemId)) {
                            String accountNo = body_obj.optString("accountNo");
                            if (!StringUtils.isNoEmpty(accountNo)) {//如果为空则失败 计一次次数。
                                // 如果不为空，则不需要处理，比对正确只能是服务器端比对
                                CountOcrFailTimesAdd();
                            }
                        } else if (isIdCard(itemId)) {
                            String idCardNo = body_obj.optString("idCardNo");
                            String name = body_obj.optString("name");
                            if (!StringUtils.isNoEmpty(idCardNo) || !StringUtils.isNoEmpty(name)) {//如果有一个为空则失败
                                CountOcrFailTimesAdd();
                            }
                        }
                    } else {
                        service_pic_name = ret_obj.optString("body");
                    }
                    // An upload counts as successful only with a non-empty server file name. The
                    // item then records both names, and the preview is redrawn from the local file
                    // at 100x100.
                    if (StringUtils.isNoEmpty(service_pic_name)) {
                        mBody.setFilaPath(filePatch);
                        mBody.setService_pic_name(service_pic_name);
                        iconIncomeChooseimageContent.setImageBitmap(Bimp.compressBitmap(mBody.getFilaPath(), 100, 100));
                        isOverUploadPic = true;
                    } else {
                        showToast("上传图片失败，请重试");
                    }
                }
            } else {
                showToast(errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("上传图片数据异常");
        }
    }

    /**
     * 回传结果
     *
     * @param mReturnPicPath
     */
    private void setReturnResultData(String mReturnPicPath, int nResutnItemId, int mReturnPosition) {
        Intent intent = new Intent();
        // The position and file path go under the same keys that the caller sent and reads back.
        bundle.putInt("key_choose_position", mReturnPosition);
        bundle.putString("income_chooseimage_filepath_key", mReturnPicPath);
        bundle.putInt("key_item_id", itemId);
        // Recognised card fields are added only on the JSKJ channel. They hold whatever the last
        // OCR callback stored, or "" if none ran.
        if (isJSKJByOcrChannel(ocr)) {
            if (isIdCardFront(itemId)) {//正面
                bundle.putString("income_cimage_idcardno_key", idcardno);
                bundle.putString("income_cimage_idcardname_key", idcardname);
                LogUtils.d(TAG, "=========idcardno::" + idcardno + "=========idcardname::" + idcardname);
            }

            if (isBankCard(itemId)) {
                bundle.putString("income_cimage_bankcardno_key", mBankCardNo);
                bundle.putString("income_cimage_bankcardname_key", mBankCardName);
                LogUtils.d(TAG, "=========mBankCardNo::" + mBankCardNo + "=========mBankCardName::" + mBankCardName);
            }
        }
        intent.putExtras(bundle);
        // RESULT_OK together with these extras is what the calling screen receives; finish closes
        // this screen right after.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 判断是否为OCR的条目 正反面身份证及银行卡
     *
     * @param itemId
     * @return
     */
    private boolean isOcrByItemId(int itemId) {
        // Only item ids 9, 10 and 11 qualify; for example, 12 returns false and always takes the
        // plain camera path.
        if (9 == itemId || 10 == itemId || 11 == itemId) {
            return true;
        }
        return false;
    }
}
