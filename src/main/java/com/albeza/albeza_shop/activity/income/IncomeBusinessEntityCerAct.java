/*
 * Collects the business-entity step of a merchant application: industry, license name and number,
 * license area, detailed address, and uploads for the photo items with ids 12, 13, 30 and 14.
 * initView restores saved form values from the IntoInfo held by SPUtils and builds the photo grid
 * from the shared "ariList" list. Tapping a photo starts OCR, the camera, an image popup, or a
 * chooser screen whose result returns through onActivityResult; each file is uploaded and the
 * server file name is stored on its list entry. The next button checks the photos, then the
 * fields, then calls the license check service. Only when that succeeds are the values copied into
 * IncomeMaterialBean and IntoInfo and the live-verification screen started. Form values and the
 * photo list are written back to preferences on back, on finish and on destroy.
 */
package com.albeza.albeza_shop.activity.income;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.adapter.PhotoIncomeAdapter;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.VerificationItemIdUtil;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.TypeSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Overrides the base hooks getItemId, getResultFile, getPhotoPath and isCheckOcrChannel, so camera
 * and chooser results come back into toUpLoadPicData for the item held in itemId.
 */
public class IncomeBusinessEntityCerAct extends BaseCheckVerifyAct implements View.OnClickListener {


    private int[] paiXu = {9, 10, 8, 11, 12, 13, 30, 14, 23, 31};
    @BindView(R.id.iv_income_businessentity_industry)
    ImageView ivIncomeBusinessentityIndustry;
    @BindView(R.id.rl_income_businessentity_industry)
    RelativeLayout rlIncomeBusinessentityIndustry;
    @BindView(R.id.iv_income_businessentity_licenseno)
    ImageView ivIncomeBusinessentityLicenseno;
    @BindView(R.id.rl_income_businessentity_licenseno)
    RelativeLayout rlIncomeBusinessentityLicenseno;
    @BindView(R.id.iv_income_businessentity_area)
    ImageView ivIncomeBusinessentityArea;
    @BindView(R.id.rl_income_businessentity_area)
    RelativeLayout rlIncomeBusinessentityArea;
    @BindView(R.id.sgv_income_businessentity_into_photos)
    ScrollGridView sgvIncomeBusinessentityIntoPhotos;
    @BindView(R.id.btn_step1_income_next_step)
    Button btnStep1IncomeNextStep;
    @BindView(R.id.lrt_income_businessentity_industry)
    LeftRightText lrtIncomeBusinessentityIndustry;
    @BindView(R.id.let_income_businessentity_industry)
    LabelEditText letIncomeBusinessentityIndustry;
    @BindView(R.id.lrt_income_businessentity_licenseno)
    LeftRightText lrtIncomeBusinessentityLicenseno;
    @BindView(R.id.let_income_businessentity_name)
    LabelEditText letIncomeBusinessentityName;
    @BindView(R.id.let_income_businessentity_serialnumber)
    LabelEditText letIncomeBusinessentitySerialnumber;
    @BindView(R.id.lrt_income_businessentity_area)
    LeftRightText lrtIncomeBusinessentityArea;
    @BindView(R.id.let_income_businessentity_area)
    LabelEditText letIncomeBusinessentityArea;
    @BindView(R.id.let_step1_income_merchant_address)
    LabelEditText letStep1IncomeMerchantAddress;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.rl_income_businessentity_name)
    RelativeLayout rlIncomeBusinessentityName;
    @BindView(R.id.rl_income_businessentity_serialnumber)
    RelativeLayout rlIncomeBusinessentitySerialnumber;
    @BindView(R.id.rl_step1_income_merchant_address)
    RelativeLayout rlStep1IncomeMerchantAddress;
    /**
     * datas is the whole photo list saved under "ariList", and datasEntitys holds the entries from
     * it that this screen shows. They are the same objects, so a server name set on a datasEntitys
     * entry also changes datas, and saveListData then persists it.
     */
    private List<PhotoInfo.Body> datas, datasIDcard, datasEntitys;
    private PhotoIncomeAdapter adapter;
    private ArrayList<Cityinfo> options1Items;
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;
    private String province, area, address;
    /**
     * Entry of datasEntitys most recently updated by upLoadPicSuccess.
     */
    private PhotoInfo.Body photo;
    /**
     * Position in datasEntitys that the next upload result is written to; set on an add tap and on
     * a chooser result. toUpLoadPicData reads it only when the response arrives, so the value in
     * effect at that moment is the one used.
     */
    private int index;
    /**
     * File under the SD card path, named by getPhotoPath.
     */
    private File fileCamera;
    private IntoInfo intoInfo;
    /**
     * Raw body of the last successful industry MCC response, handed to TypeSelectView when that
     * view is first built.
     */
    private String json;
    /**
     * Form values read when the next button is pressed or the form is saved; checkLicenseCheck and
     * checkLicenseCheckSuccessToNet use them.
     */
    private String mBusinessentityIndustry, mBusinessentityName, mBusinessentitySerialNumber, mBusinessentityArea, mBusinessentityAddress;
    private TypeSelectView typePopView;
    /**
     * These channel values arrive in the incoming bundle and are put back into the shared bundle
     * unchanged for the chooser and the next screen.
     */
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";
    private String livingType = "";
    /**
     * Merchant type from "income_type"; getInt gives 0 when the key is absent.
     */
    private int mSelectMerchantType;
    /**
     * Comes in through the bundle and must be present: checkLicenseCheck reads the personal name
     * from it, and checkLicenseCheckSuccessToNet fills it before it is passed on.
     */
    private IncomeMaterialBean materialBean;

    /**
     * Modes for saveInfo: SAVE writes the form into IntoInfo, LOAD fills the form from it.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    /**
     * Task ids for showPopWindow; only INDUSTRY and BIS_AREA have a case there, and any other id
     * does nothing.
     */
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    private final int BIS_AREA = 4;
    private final int YYZZ_AREA = 5;
    private final int MERTYPE = 6;
    /**
     * Rebuilt on each successful address response, so every open starts from the first options.
     */
    private OptionsPickerView pvOptions;
    /**
     * Item id of the photo being worked on. getItemId returns it, and isCheckOcrChannel and
     * getParamsBySpare test it.
     */
    private int itemId;
    /**
     * Codes sent to IntoInfo as business type and industry type; the industry picker replaces
     * both.
     */
    private String merMccCode = "", induMccCode = "";
    private int areaType = 0;
    private String ChoseMerchantTypeActValue = "";
    private int mOcrTimesFlag = 0;
    private int mOcrRealTiems = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_business_entity_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        if (intoInfo == null) {
            intoInfo = SPUtils.getIntoInfo();
        }
        // Defaults that stay in effect when the user never picks an industry, for example when the
        // industry text comes only from saved data.
        merMccCode = "1101";
        induMccCode = "5812";
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        livingType = bundle.getString("livingType", "");
        LogUtils.d("IncomeBusinessEntityCerAct", "===autoMbpChannel :" + autoMbpChannel);
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        // A missing key leaves this null, and the license check would then fail when it reads the
        // name.
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        // The adapter is created here, and eventOnClick registers its listener on it, so this must
        // run before that method.
        initData();
        PreferenceUtils.saveParam("add_all", "all");
        // Focus and cursor are turned off so a tap opens the industry picker instead of the
        // keyboard; the text changes only through the picker or saved data.
        letIncomeBusinessentityIndustry.getEditText().setCursorVisible(false);
        letIncomeBusinessentityIndustry.getEditText().setFocusable(false);
        letIncomeBusinessentityIndustry.getEditText().setFocusableInTouchMode(false);
        letIncomeBusinessentityIndustry.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIndustryMcc();//请求选择行业数据
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same tap-only setup for the area field, which opens the address picker.
        letIncomeBusinessentityArea.getEditText().setCursorVisible(false);
        letIncomeBusinessentityArea.getEditText().setFocusable(false);
        letIncomeBusinessentityArea.getEditText().setFocusableInTouchMode(false);
        letIncomeBusinessentityArea.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs last, so saved values overwrite whatever the fields hold at this point.
        saveInfo(LOAD);
    }

    @Override
    protected void eventOnClick() {
        // Title bar back goes through finishToResturn, like the hardware back key, so the list is
        // saved and a result is returned.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finishToResturn();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnStep1IncomeNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextStep();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Two grid callbacks: the quest callback opens a chooser screen for result code 602, and
        // the add callback decides through checkBySpare how to get an image.
        adapter.setOnIncomePhotoListener(new PhotoIncomeAdapter.OnIncomePhotoListener() {
            @Override
            public void onPhotoQuestItemClick(PhotoInfo.Body model, int choosePosition) {
                // The shared bundle carries the channel values, the tapped item and its position
                // to IncomeChooseOtherImageAct. These keys stay in the bundle, so later navigation
                // sees them too.
                bundle.putString("autoMbpChannel", autoMbpChannel);
                bundle.putString("livingType", livingType);
                bundle.putString("ocr", ocr);
                bundle.putString("authAcqCode", authAcqCode);
                bundle.putInt("income_type", mSelectMerchantType);
                bundle.putSerializable("income_choose_photoinfo", model);
                itemId = model.getItem_id();
                bundle.putInt("key_choose_position", choosePosition);
                goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 602);
            }

            @Override
            public void onPhotoAddItemClick(PhotoInfo.Body model, int position) {
                // position indexes datasEntitys, the same list handed to the adapter. It is stored
                // in index so the upload result lands on the entry that was tapped.
                PhotoInfo.Body mSelectBody = datasEntitys.get(position);
                LogUtils.d("IncomeBusinessEntityCerAct", "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                index = position;
                itemId = mSelectBody.getItem_id();
                checkBySpare(mSelectBody);

            }
        });
        rlIncomeBusinessentityIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIndustryMcc();//请求选择行业数据
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rlIncomeBusinessentityArea.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 602 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            int position = extras.getInt("key_choose_position");
            int chosenItemId = extras.getInt("key_item_id");
            String chooseImageFilePath = extras.getString("income_chooseimage_filepath_key");
            index = position;
            itemId = chosenItemId;
            toUpLoadPicData(chooseImageFilePath, chosenItemId);
        }
    }

    /**
     * Checks the photos first and then the fields in form order; the first failure shows its toast
     * and stops, so at most one message appears.
     */
    private void toNextStep() {
        if (!checkBusinessEntityServerPic()) {
            return;
        }
        mBusinessentityIndustry = getBusinessentityIndustryValue();
        mBusinessentityName = letIncomeBusinessentityName.getEditContent().toString().trim();
        mBusinessentitySerialNumber = letIncomeBusinessentitySerialnumber.getEditContent().toString().trim();
        mBusinessentityArea = getBusinessentityAreaValue();
        mBusinessentityAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();
        if (StringUtils.isEmpty(mBusinessentityIndustry)) {
            showToast("所属行业不能为空！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityName)) {
            // Toast for a missing license full name.
            showToast("营业执照全称！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentitySerialNumber)) {
            showToast("营业执照编号不能为空！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityArea)) {
            // Toast for a missing license area.
            showToast("营业执照地区！");
            return;
        }
        if (StringUtils.isEmpty(mBusinessentityAddress)) {
            showToast("详细经营地址不能为空！");
            return;
        }
        toNextStepToNet();
    }

    private void toNextStepToNet() {

        checkLicenseCheck();


    }


    /**
     * Fills datasEntitys from the saved list in two passes: entries with ids 12, 13 or 30 in their
     * saved order, then entries with id 14. Example: saved ids [14, 9, 13, 12] give [13, 12, 14].
     * A null or empty saved list gives an empty grid.
     */
    private void initData() {
        datas = SPUtils.getList("ariList");
        adapter = new PhotoIncomeAdapter(this);
        sgvIncomeBusinessentityIntoPhotos.setAdapter(adapter);
        datasEntitys = new ArrayList<>();
        int length = paiXu.length;
        int size = datas == null ? 0 : datas.size();
        if (datas != null && size > 0) {
            for (int j = 0; j < size; j++) {
                if (12 == datas.get(j).getItem_id() ||
                        13 == datas.get(j).getItem_id() ||
                        30 == datas.get(j).getItem_id()) {
                    datasEntitys.add(datas.get(j));
                }
            }
            for (int j = 0; j < size; j++) {
                if (14 == datas.get(j).getItem_id()) {
                    datasEntitys.add(datas.get(j));
                }
            }
        }
        LogUtils.d("IncomeBusinessEntityCerAct", "=================atasEntitys:" + GsonUtil.GsonString(datasEntitys));
        adapter.setList(datasEntitys);
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public void getResultFile(int t, String filepath, int itemId) {
        toUpLoadPicData(filepath, itemId);
    }

    @Override
    public String getPhotoPath() {
        return "albeza";
    }

    /**
     * Only items 9, 10 or 11 with ocr equal to "JSKJ" and OCR attempts not over the limit go to
     * OCR; every other case uses the item's photo mode. Example: for item 12, isCheckOcrChannel is
     * false, so checkByPhotoOrPic decides.
     */
    public void checkBySpare(PhotoInfo.Body mSelectBody) {

        if (isCheckOcrChannel()) {//验证是否是ocr渠道
            if (isJSKJByOcrChannel()) {//若是--进一步验证OCR渠道是否为JSKJ
                if (!isOverOcrTime()) {//OCR次数未超限时走OCR识别
                    toOcrNext();
                } else {
                    mSelectBody.getPhoto();
                    checkByPhotoOrPic(mSelectBody);
                }
            } else {
                mSelectBody.getPhoto();
                checkByPhotoOrPic(mSelectBody);
            }
        } else {
            mSelectBody.getPhoto();
            checkByPhotoOrPic(mSelectBody);
        }

    }

    /**
     * Hands the current itemId to the base toLFNextStep; the listener's two callbacks take no
     * action here.
     */
    private void toOcrNext() {
        toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {

            }

            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {

            }
        });
    }

    @Override
    public boolean isCheckOcrChannel() {
        return (9 == itemId || 10 == itemId || 11 == itemId) ? true : false;
    }

    /**
     * Exact, case-sensitive match on the ocr value from the bundle.
     */
    private boolean isJSKJByOcrChannel() {//验证OCR渠道是否为JSKJ
        boolean mOCR = false;
        if ("JSKJ".equals(ocr)) {
            mOCR = true;
        }
        return mOCR;
    }



    /**
     * Starts from the shared API params, and adds the phone number and ocr value only when the ocr
     * value, the current itemId and the OCR attempt limit all pass their checks.
     */
    private Map<String, String> getParamsBySpare() {

        Map<String, String> params = ApiUtil.getParams();
        if (isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId) && !isOverOcrTime()) {
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());
            params.put("ocr", ocr);
        }
        return params;
    }



    /**
     * verificationItemId may return a different path from the one given; that returned path is
     * what gets uploaded and later stored on the entry. The progress dialog is dismissed on both
     * success and error.
     */
    private void toUpLoadPicData(final String filepath, final int itemId) {
        showProgressDialog();
        final String tempFilePath = VerificationItemIdUtil.verificationItemId(filepath, itemId);
        Log.d("toUpLoadPicData", "toUpLoadPicData: " + tempFilePath);
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), tempFilePath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String responseString) {
                dismissProgressDialog();
                upLoadPicSuccess(tempFilePath, itemId, index, responseString);
            }

            @Override
            public void onError(String ex, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }
        });
    }

    /**
     * Reads header.succeed and errMsg. On success the body is either an object whose fileName is
     * used, when the OCR checks apply to this item, or the file name itself. An empty name, a
     * failed header or any parse error shows a toast and leaves the entry unchanged.
     */
    private void upLoadPicSuccess(final String filePatch, final int itemId, final int index,
                                  String responseString) {
        photo = datasEntitys.get(index);
        try {
            JSONObject jsonobject = new JSONObject(responseString);
            JSONObject header = jsonobject.getJSONObject("header");
            Boolean succeed = header.getBoolean("succeed");
            String errMsg = header.getString("errMsg");
            if (succeed) {
                if (jsonobject.has("body")) {
                    String picName = "";
                    //需要OCR校验的图片，body为对象，取其中的fileName
                    if (jsonobject.opt("body") instanceof JSONObject && isCheckUpLoadPic(ocr) && isCheckOcrByItemId(itemId)) {
                        picName = jsonobject.optJSONObject("body").optString("fileName");
                        // In the OCR case, an item that is not a bank card is passed to isIdCard.
                        if (!isBankCard(itemId)) {
                            isIdCard(itemId);
                        }
                    } else {
                        picName = jsonobject.getString("body");
                    }
                    if (StringUtils.isNoEmpty(picName)) {
                        // The local path is kept for display, and the server name is what
                        // checkBusinessEntityServerPic requires before the next step.
                        photo.setFilaPath(filePatch);
                        photo.setService_pic_name(picName);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("上传图片失败，请重试");
                    }
                }
            } else {
                showToast(errMsg);
            }
        } catch (Exception e) {
            showToast("图片上传数据异常，请重试!");

        }
    }


    /**
     * Asks the industry MCC service with the fixed channel code "ZG_ZQ" and merType "3". A
     * successful body is kept in json and opens the industry picker, and a failed header shows its
     * errMsg.
     */
    private void getIndustryMcc() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("channelCode", "ZG_ZQ");
        params.put("merType", "3");
        OkHttpClientManager.postAsyn(ApiUtil.industryMcc, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                JsonHeader header;
                try {
                    header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        json = response;
                        showPopWindow(INDUSTRY);
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    private void showPopWindow(final int taskID) {
        ABAppUtil.hideSoftInput(this);

        switch (taskID) {
            case INDUSTRY:
                // The view is built once, from the json of the first successful fetch; later
                // fetches update json, but the existing view keeps the data it was built with.
                if (typePopView == null)
                    typePopView = new TypeSelectView(mContext, json);
                // The listener is set again on each open. A selection sets the field text and both
                // MCC codes, then closes the popup.
                typePopView.setOnAreaSelectedListener(new TypeSelectView.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(String Str, String typeCode, String industry) {
                        setBusinessentityIndustryValue(Str);
                        merMccCode = typeCode;
                        induMccCode = industry;
                        typePopView.dismiss();
                    }
                });
                // Keeps a second tap from showing the popup again while it is already open.
                if (!typePopView.isShowing()) {
                    typePopView.showAtLocation(letIncomeBusinessentityIndustry, Gravity.BOTTOM, 0, 0);
                }
                break;
            case BIS_AREA:
                ABAppUtil.hideSoftInput(this);
                choseAddress();
                break;
            default:
                break;
        }

    }

    /***
     * 省市区地址
     */
    private void choseAddress() {
        Map<String, String> params = ApiUtil.getParams();
        NetUtil.getInstance().getNewAddressHttp("0", params, new NetUtil.NetCallback<String>() {
            @Override
            public void onResponse(String responseString) {
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                options3Items = CityPickerUtils.getOptions3Items(mContext, true);
                /***
                 * 条件选择器
                 */
                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        String province = CityPickerUtils.getProvince(options1);
                        String city = CityPickerUtils.getCity(options1, options2);
                        String area = CityPickerUtils.getDistrict(options1, options2, options3);
                        setBusinessentityAreaValue(province + "-" + city + "-" + area);
                    }
                }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).isDialog(true).build();
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
            }

            @Override
            public void onError(String ex, Exception e) {
                showToast(getString(R.string.exception_getdata));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_income_businessentity_area:
                areaType = BIS_AREA;
                showPopWindow(BIS_AREA);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the license name, number, area and the applicant's personal name with the user's
     * phone. A failed header opens a notice dialog and the user stays on this screen.
     */
    private void checkLicenseCheck() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("licenseName", mBusinessentityName);
        params.put("licenseNo", mBusinessentitySerialNumber);
        // Area and detail address are joined with "-", so "Guangdong-Shenzhen-Nanshan" and "No. 1
        // Road" become "Guangdong-Shenzhen-Nanshan-No. 1 Road".
        params.put("licenseArea", mBusinessentityArea + "-" + mBusinessentityAddress);
        // Appending "" turns a null name into the text "null" instead of a null value.
        params.put("lawyer", materialBean.getmPersonalName() + "");
        // Added after every other parameter, so the map passed to the signing already holds all of
        // them; a parameter added after this line would not be in it.
        params.put("signData", AllUtils.sortASCIISign(params, "YOUR_LICENSE_CHECK_SIGN_KEY"));// 按顺序签名
        OkHttpClientManager.postAsyn(ApiUtil.licenseCheck, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("IncomeBusinessEntityCerAct", "========checkLicenseCheck()::" + response);
                dismissProgressDialog();
                JsonHeader header;
                try {
                    header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        checkLicenseCheckSuccessToNet();
                    } else {
                        DialogUtils.dialogMerAppShow(mContext, "温馨提示", header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Copies the form into the material bean, then into IntoInfo. IntoInfo is re-read from
     * preferences first, so fields set by other steps are kept.
     */
    private void checkLicenseCheckSuccessToNet() {
        materialBean.setmBusinessentityIndustry(mBusinessentityIndustry);
        materialBean.setmBusinessentityName(mBusinessentityName);
        materialBean.setmBusinessentityLicenseno(mBusinessentitySerialNumber);
        materialBean.setmBusinessentityArea(mBusinessentityArea);
        materialBean.setmBusinessentityAddress(mBusinessentityAddress);
        materialBean.setmBusinessentitys(datasEntitys);
        //存储到 intoInfo--IntoInfo
        intoInfo = SPUtils.getIntoInfo();
        intoInfo.setBusiness_type(merMccCode);
        intoInfo.setIndustryType(induMccCode);
        intoInfo.setIndustryStr(mBusinessentityIndustry);
        intoInfo.setLicenseName(mBusinessentityName);
        intoInfo.setLicenseNo(mBusinessentitySerialNumber);
        intoInfo.setLicenseArea(mBusinessentityArea);
        intoInfo.setLicenseAreaDetail(mBusinessentityAddress);
        SPUtils.saveIntoInfo(intoInfo);
        // Persists datas, which now includes the server names of this screen's photos through the
        // shared entries.
        saveListData();

        bundle.putString("autoMbpChannel", autoMbpChannel);
        bundle.putString("livingType", livingType);
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("tag2", ChoseMerchantTypeActValue);

        // This activity is not finished here, so it stays on the back stack under the
        // live-verification screen.
        goActivity(IncomeLiveCerAct.class, bundle);




    }

    /**
     * Walks datasEntitys in order and stops at the first of items 12, 13, 30 or 14 without a
     * server name, showing that item's message. Entries with other ids are not checked, and an
     * empty list passes.
     */
    private boolean checkBusinessEntityServerPic() {
        for (PhotoInfo.Body photoInfo : datasEntitys) {
            if (12 == photoInfo.getItem_id()) {
                if (StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                    showToast("请上传营业执照图片");
                    return false;
                }
            } else if (13 == photoInfo.getItem_id()) {
                if (StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                    showToast("请上传门头照图片");
                    return false;
                }
            } else if (30 == photoInfo.getItem_id()) {
                if (StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                    showToast("请上传店铺合影照图片");
                    return false;
                }
            } else if (14 == photoInfo.getItem_id()) {
                if (StringUtils.isEmpty(photoInfo.getService_pic_name())) {
                    showToast("请上传店铺店内照图片");
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * SAVE re-reads IntoInfo, copies the current form into it and stores it, and any exception,
     * such as no saved IntoInfo, is only printed. LOAD fills the form only when saved IntoInfo
     * exists.
     */
    private void saveInfo(int state) {
        switch (state) {
            case SAVE:
                try {
                    intoInfo = SPUtils.getIntoInfo();
                    LogUtils.d("IncomeBusinessEntityCerAct", "===========saveInfo：保存数据");
                    mBusinessentityIndustry = getBusinessentityIndustryValue();
                    mBusinessentityName = letIncomeBusinessentityName.getEditContent().toString().trim();
                    mBusinessentitySerialNumber = letIncomeBusinessentitySerialnumber.getEditContent().toString().trim();
                    mBusinessentityArea = getBusinessentityAreaValue();
                    mBusinessentityAddress = letStep1IncomeMerchantAddress.getEditContent().toString().trim();
                    intoInfo.setBusiness_type(merMccCode);
                    intoInfo.setIndustryType(induMccCode);
                    intoInfo.setIndustryStr(mBusinessentityIndustry);
                    intoInfo.setLicenseName(mBusinessentityName);
                    intoInfo.setLicenseNo(mBusinessentitySerialNumber);
                    intoInfo.setLicenseArea(mBusinessentityArea);
                    intoInfo.setLicenseAreaDetail(mBusinessentityAddress);
                    LogUtils.d("IncomeBusinessEntityCerAct", "=========SPUtils.saveIntoInfo:" + GsonUtil.GsonString(intoInfo));
                    SPUtils.saveIntoInfo(intoInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOAD:
                intoInfo = SPUtils.getIntoInfo();
                if (intoInfo != null) {
                    LogUtils.d("IncomeBusinessEntityCerAct", "=========SPUtils.getIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    LogUtils.d("IncomeBusinessEntityCerAct", "===========saveInfo：填充数据");
                    setBusinessentityIndustryValue(intoInfo.getIndustryStr());
                    letIncomeBusinessentityName.setEditContent(intoInfo.getLicenseName());
                    letIncomeBusinessentitySerialnumber.setEditContent(intoInfo.getLicenseNo());
                    setBusinessentityAreaValue(intoInfo.getLicenseArea());
                    letStep1IncomeMerchantAddress.setEditContent(intoInfo.getLicenseAreaDetail());
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveInfo(SAVE);
        saveListData();
    }

    private void saveListData() {
        // Stores datas as it is, including null when nothing was loaded.
        SPUtils.saveList("ariList", datas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishToResturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the list and returns RESULT_OK with the shared bundle, so the calling screen gets the
     * forwarded channel values.
     */
    private void finishToResturn() {
        saveListData();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setBusinessentityIndustryValue(String value) {
        letIncomeBusinessentityIndustry.setEditContent(value);
    }

    private String getBusinessentityIndustryValue() {
        return letIncomeBusinessentityIndustry.getEditContent();
    }

    private void setBusinessentityAreaValue(String value) {
        letIncomeBusinessentityArea.setEditContent(value);
    }

    private String getBusinessentityAreaValue() {
        return letIncomeBusinessentityArea.getEditContent();
    }

    /**
     * Photo mode "1" opens the camera through the base class with code 100, and "2" opens the
     * image popup anchored on the grid. Any other value does nothing.
     */
    public void checkByPhotoOrPic(PhotoInfo.Body mSelectBody) {
        String photo = mSelectBody.getPhoto();

        if ("1".equals(photo)) {//拍照
            toBaseGetImageData(100);
        } else if ("2".equals(photo)) {//弹出选择图片窗口
            showChooseImagePopupWindow(this, sgvIncomeBusinessentityIntoPhotos, photo, itemId);
        }
    }
}
