/*
 * Collects the first step of merchant onboarding: the merchant type, the identity card photos that
 * the saved requirement list asks for, and the holder's name, card number, merchant name, area and
 * address. Each photo tap goes through takePhoto, which opens either the in-app scanner or the
 * image chooser. The resulting file is uploaded by upLoadPic, which records the server file name
 * on the matching requirement entry and may fill in the name and card number from recognition.
 * toNextStep checks every field in order, saves the entered data and opens the settlement step
 * with the collected details.
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.IncomeMerchantTypeView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商户进件第一步：商户类型（1 小微、2 个体、3 企业），身份证照片（所需资料 ariList 中的 9 正面、
 * 10 反面、8 手持，逐张上传 upload/image），姓名、身份证号、商户名称、所在地区、详细地址。
 * JSKJ 通道在 OCR 次数未超限时用应用内拍照（toLFNextStep）取身份证照片，YLSW 通道上传正面时
 * 由服务端识别姓名和身份证号（识别不出计一次 OCR 失败）。
 * 下一步：保存进件信息 IntoInfo，带 ocr、autoMbpChannel、livingType、authAcqCode、income_type、
 * tag2、income_material_bean 进入 IncomeSettlementCerAct。extras 来自 IntoRegActivity。
 * 视图由 IncomeMerchantCerAct_ViewBinding 绑定。
 */
public class IncomeMerchantCerAct extends BaseCheckVerifyAct implements View.OnClickListener {
    private static final String TAG = "IncomeMerchantCerAct";

    /** 身份证照片项：正面、反面、手持 */
    private static final int[] ID_CARD_ITEMS = {9, 10, 8};

    TitleBar titleBar;
    LabelEditText letStep2CompanypersonalName;
    RelativeLayout rlStep1CompanypersonalName;
    LabelEditText letStep1IdcardNo;
    RelativeLayout rlStep1IdcardNo;
    LeftRightText lrtStep1IncomeMerchantType;
    ImageView ivStep2BankName;
    RelativeLayout rlStep1IncomeMerchantType;
    LabelEditText letStep1IncomeMerchantName;
    RelativeLayout rlStep1IncomeMerchantName;
    LeftRightText lrtStep1IncomeMerchantArea;
    ImageView ivStep2IncomeMerchantArea;
    RelativeLayout rlStep1IncomeMerchantArea;
    LabelEditText letStep1IncomeMerchantAddress;
    RelativeLayout rlStep1IncomeMerchantAddress;
    Button btnStep1IncomeNextStep;
    ScrollGridView sgvIncomeMerchcaIntoPhotos;
    ImageView ivIncomeIdcardFront;
    ImageView ivIncomeIdcardBack;
    ImageView ivIncomeIdcardHandle1;
    ImageView ivIncomeIdcardHandle2;
    LinearLayout llImageContent;
    ImageView ivMerchantCerStepLook;
    ImageView ivIncomeMerchantNameScan;
    ImageView ivIncomeMerchantNameIdcardno;
    LabelEditText letStep1IncomeMerchantArea;

    /**
     * Channel and configuration values from the extras; each defaults to empty and is passed
     * unchanged to the next step.
     */
    private String ocr;
    private String autoMbpChannel;
    private String livingType;
    private String authAcqCode;
    /**
     * Stays 0 until a type is picked in IncomeMerchantTypeView, and toNextStep refuses to continue
     * while it is 0.
     */
    private int mSelectMerchantType;
    /**
     * The photo item being taken. getItemId returns it to the base class, so it is set before the
     * scanner or chooser opens.
     */
    private int itemId;
    /** 本页所需的身份证照片项（在 ariList 中的） */
    private final List<PhotoInfo.Body> idCards = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.screen_income_merchant_cer;
    }

    @Override
    protected void initView() {
        titleBar.setTitleText(getString(R.string.screen_income_merchant_title));
        ocr = bundle == null ? "" : bundle.getString("ocr", "");
        autoMbpChannel = bundle == null ? "" : bundle.getString("autoMbpChannel", "");
        livingType = bundle == null ? "" : bundle.getString("livingType", "");
        authAcqCode = bundle == null ? "" : bundle.getString("authAcqCode", "");

        lrtStep1IncomeMerchantType.setLeftText(getString(R.string.screen_income_merchant_type));
        lrtStep1IncomeMerchantType.setRightText(getString(R.string.screen_income_type_hint));
        letStep2CompanypersonalName.setLeftLabelText(getString(R.string.screen_income_name));
        letStep1IdcardNo.setLeftLabelText(getString(R.string.screen_income_idcard));
        letStep1IncomeMerchantName.setLeftLabelText(getString(R.string.screen_income_merchant_name));
        letStep1IncomeMerchantArea.setLeftLabelText(getString(R.string.screen_income_area));
        letStep1IncomeMerchantAddress.setLeftLabelText(getString(R.string.screen_income_address));
        // This page uses only one handheld view, so the second one stays hidden.
        ivIncomeIdcardHandle2.setVisibility(View.GONE);

        List<PhotoInfo.Body> datas = SPUtils.getList("ariList");
        ImageView[] views = {ivIncomeIdcardFront, ivIncomeIdcardBack, ivIncomeIdcardHandle1};
        // ID_CARD_ITEMS and views line up by index: front, back, handheld. An item missing from
        // ariList hides its view and is left out of idCards, so it is neither required nor
        // selectable.
        for (int i = 0; i < ID_CARD_ITEMS.length; i++) {
            PhotoInfo.Body photo = findItem(datas, ID_CARD_ITEMS[i]);
            views[i].setVisibility(photo == null ? View.GONE : View.VISIBLE);
            if (photo != null) {
                idCards.add(photo);
                // A photo taken earlier whose file still decodes is shown again.
                showPhoto(photo);
            }
        }
        // The scan icons beside the name and card number appear only on the JSKJ channel.
        boolean ocrByApp = isJSKJByOcrChannel(ocr);
        ivIncomeMerchantNameScan.setVisibility(ocrByApp ? View.VISIBLE : View.GONE);
        ivIncomeMerchantNameIdcardno.setVisibility(ocrByApp ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void eventOnClick() {
        rlStep1IncomeMerchantType.setOnClickListener(this);
        ivIncomeIdcardFront.setOnClickListener(this);
        ivIncomeIdcardBack.setOnClickListener(this);
        ivIncomeIdcardHandle1.setOnClickListener(this);
        ivIncomeMerchantNameScan.setOnClickListener(this);
        ivIncomeMerchantNameIdcardno.setOnClickListener(this);
        btnStep1IncomeNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_step1_income_merchant_type) {
            chooseMerchantType();
        } else if (id == R.id.iv_income_idcard_front || id == R.id.iv_income_merchant_name_scan
                || id == R.id.iv_income_merchant_name_idcardno) {
            // The two scan icons take the front photo, which is the item whose recognition fills
            // in the name and number.
            takePhoto(9, ivIncomeIdcardFront);
        } else if (id == R.id.iv_income_idcard_back) {
            takePhoto(10, ivIncomeIdcardBack);
        } else if (id == R.id.iv_income_idcard_handle1) {
            takePhoto(8, ivIncomeIdcardHandle1);
        } else if (id == R.id.btn_step1_income_next_step) {
            toNextStep();
        }
    }

    private void chooseMerchantType() {
        IncomeMerchantTypeView typeView = new IncomeMerchantTypeView(this);
        typeView.setOnAreaSelectedListener(new IncomeMerchantTypeView.OnAreaSelectedListener() {
            @Override
            public void onSelected(int mType, String typeName) {
                mSelectMerchantType = mType;
                lrtStep1IncomeMerchantType.setRightText(typeName);
            }
        });
        typeView.showAtLocation(rlStep1IncomeMerchantType, Gravity.BOTTOM, 0, 0);
    }

    private void takePhoto(int photoItemId, View parentView) {
        // Items that ariList does not require are ignored.
        if (findItem(idCards, photoItemId) == null) {
            return;
        }
        itemId = photoItemId;
        // The in-app scanner is used only for recognisable items, on the JSKJ channel, while the
        // failure limit is not reached. On this page that means items 9 and 10; the handheld photo
        // 8 never qualifies. Everything else goes to the image chooser, whose file arrives through
        // getResultFile.
        if (isCheckOcrByItemId(photoItemId) && isJSKJByOcrChannel(ocr) && !isOverOcrTime()) {
            toLFNextStep(photoItemId, new OnIncomePhotoByJSListener() {
                @Override
                public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
                    // The scanned name and number fill the fields, then the original image is
                    // saved to a file and uploaded like a chosen picture.
                    if (mIDCardViewData != null) {
                        fillIdCardText(mIDCardViewData.getStrName(), mIDCardViewData.getStrID());
                    }
                    String path = saveBitmap(itemId, mOriginBitmap);
                    if (path != null) {
                        upLoadPic(path, itemId);
                    }
                }

                @Override
                public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData,
                                                     Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                }
            });
        } else {
            showChooseImagePopupWindow(this, parentView, "", photoItemId);
        }
    }

    @Override
    public void getResultFile(int requestCode, String path, int itemId) {
        // An empty path means nothing was picked, so nothing is uploaded.
        if (!TextUtils.isEmpty(path)) {
            upLoadPic(path, itemId);
        }
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    private void upLoadPic(final String path, final int photoItemId) {
        Map<String, String> params = ApiUtil.getParams();
        // Server recognition applies on the YLSW channel for item 9 or 11 below the failure limit;
        // on this page only the front photo qualifies. The decision is made before the request, so
        // the callback acts on the same decision.
        final boolean ocrByServer = isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(photoItemId)
                && !isOverOcrTime();
        if (ocrByServer) {
            // The phone number and channel code are sent only when recognition is wanted.
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());
            params.put("ocrChannelCode", ocr);
        }
        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(params, path, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    // A false header.succeed shows the server's errMsg and leaves the photo entry
                    // unchanged.
                    if (!header.optBoolean("succeed")) {
                        showToast(header.optString("errMsg"));
                        return;
                    }
                    String fileName;
                    // The body is either an object holding fileName and possibly recognition
                    // fields, or a plain string that is itself the file name.
                    JSONObject body = json.optJSONObject("body");
                    if (body != null) {
                        fileName = body.optString("fileName");
                        if (ocrByServer && isIdCardFront(photoItemId)) {
                            String idCardNo = body.optString("idCardNo");
                            String name = body.optString("name");
                            // A missing name or number counts one failure. Once the count reaches
                            // the limit, later uploads go without recognition and the scanner is
                            // no longer offered.
                            if (TextUtils.isEmpty(idCardNo) || TextUtils.isEmpty(name)) {
                                CountOcrFailTimesAdd();
                            } else {
                                fillIdCardText(name, idCardNo);
                            }
                        }
                    } else {
                        fileName = json.optString("body");
                    }
                    // Without a file name the photo is not marked as uploaded, so toNextStep will
                    // still ask for it.
                    if (TextUtils.isEmpty(fileName)) {
                        showToast(getString(R.string.screen_income_upload_fail));
                        return;
                    }
                    // The entry in idCards is updated in place, and the same objects go to the
                    // next step through the material bean.
                    PhotoInfo.Body photo = findItem(idCards, photoItemId);
                    photo.setFilaPath(path);
                    photo.setService_pic_name(fileName);
                    photo.setUpLoadPic(true);
                    showPhoto(photo);
                } catch (Exception e) {
                    LogUtils.d(TAG, "upLoadPic:" + e);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    private void fillIdCardText(String name, String idCardNo) {
        // Empty values leave the existing text, so a partial recognition does not wipe what the
        // user typed.
        if (!TextUtils.isEmpty(name)) {
            letStep2CompanypersonalName.setEditContent(name);
        }
        if (!TextUtils.isEmpty(idCardNo)) {
            letStep1IdcardNo.setEditContent(idCardNo);
        }
    }

    /**
     * 应用内拍照取得的照片存为应用外部文件目录下的 itemId.jpg
     */
    private String saveBitmap(int photoItemId, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Naming the file after the item makes a retake overwrite the earlier file for that item.
        File file = new File(getExternalFilesDir(null), photoItemId + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return file.getPath();
        } catch (Exception e) {
            LogUtils.d(TAG, "saveBitmap:" + e);
            return null;
        } finally {
            // The bitmap is recycled whether or not saving succeeds, so callers must not use it
            // afterwards.
            bitmap.recycle();
        }
    }

    private void showPhoto(PhotoInfo.Body photo) {
        // Entries without a local file, or whose file no longer decodes, keep the current image.
        if (TextUtils.isEmpty(photo.getFilaPath())) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getFilaPath());
        if (bitmap == null) {
            return;
        }
        int item = photo.getItem_id();
        // Item 9 maps to the front view, 10 to the back view, and anything else (here item 8) to
        // the handheld view.
        ImageView view = item == 9 ? ivIncomeIdcardFront : item == 10 ? ivIncomeIdcardBack : ivIncomeIdcardHandle1;
        view.setImageBitmap(bitmap);
    }

    private void toNextStep() {
        // Checks run in a fixed order and stop at the first problem, each with its own toast:
        // type, each required photo uploaded, then name, card number, merchant name, area and
        // address.
        if (mSelectMerchantType == 0) {
            showToast(getString(R.string.screen_income_type_hint));
            return;
        }
        for (PhotoInfo.Body photo : idCards) {
            if (TextUtils.isEmpty(photo.getService_pic_name())) {
                showToast(getString(R.string.screen_income_add_photo, photo.getItem_name()));
                return;
            }
        }
        String name = letStep2CompanypersonalName.getEditContent().trim();
        String idCardNo = letStep1IdcardNo.getEditContent().trim();
        String merchantName = letStep1IncomeMerchantName.getEditContent().trim();
        String area = letStep1IncomeMerchantArea.getEditContent().trim();
        String address = letStep1IncomeMerchantAddress.getEditContent().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.screen_income_name_hint));
            return;
        }
        // A true result from CardTools.checkCard rejects the number, the same as an empty one.
        if (TextUtils.isEmpty(idCardNo) || CardTools.getInstance().checkCard(idCardNo)) {
            showToast(getString(R.string.screen_income_idcard_hint));
            return;
        }
        if (TextUtils.isEmpty(merchantName)) {
            showToast(getString(R.string.screen_income_merchant_name_hint));
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showToast(getString(R.string.screen_income_area_hint));
            return;
        }
        if (TextUtils.isEmpty(address)) {
            showToast(getString(R.string.screen_income_address_hint));
            return;
        }
        // A saved IntoInfo is updated rather than replaced, so fields not set here keep their
        // saved values.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        if (intoInfo == null) {
            intoInfo = new IntoInfo();
        }
        intoInfo.setMerchantName(merchantName);
        intoInfo.setMerchantType(String.valueOf(mSelectMerchantType));
        intoInfo.setId_card_no(idCardNo);
        intoInfo.setAccount_name(name);
        intoInfo.setArea(area);
        intoInfo.setAddress(address);
        intoInfo.setMobilephone(UserData.getUserDataInSP().getPhone());
        SPUtils.saveIntoInfo(intoInfo);

        IncomeMaterialBean materialBean = new IncomeMaterialBean();
        materialBean.setmPersonalName(name);
        materialBean.setIdCardNo(idCardNo);
        materialBean.setmMerchantType(String.valueOf(mSelectMerchantType));
        materialBean.setmMerchantNameo(merchantName);
        materialBean.setmMerchantAre(area);
        materialBean.setmMerchantAddress(address);
        materialBean.setIdCards(idCards);

        Bundle next = new Bundle();
        next.putString("ocr", ocr);
        next.putString("autoMbpChannel", autoMbpChannel);
        next.putString("livingType", livingType);
        next.putString("authAcqCode", authAcqCode);
        // income_type carries the selected type as an int, while IntoInfo and the material bean
        // store it as text.
        next.putInt("income_type", mSelectMerchantType);
        next.putString("tag2", "");
        next.putSerializable("income_material_bean", materialBean);
        goActivity(IncomeSettlementCerAct.class, next);
    }

    /**
     * Returns the first entry with the given item id and skips null entries. A null list or no
     * match gives null.
     */
    private static PhotoInfo.Body findItem(List<PhotoInfo.Body> list, int photoItemId) {
        if (list != null) {
            for (PhotoInfo.Body photo : list) {
                if (photo != null && photo.getItem_id() == photoItemId) {
                    return photo;
                }
            }
        }
        return null;
    }
}
