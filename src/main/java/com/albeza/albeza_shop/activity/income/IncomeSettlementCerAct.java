/*
 * Runs the settlement bank-account step of merchant onboarding. It collects a bank card photo, the
 * card number, the issuing bank, the account area and a branch, then hands them on to the next
 * screen. setData rebuilds datasBank from the photo list persisted under "ariList", and the photo,
 * upload and OCR callbacks write results back into datasBank at the shared index and itemId
 * fields, so those two fields must be set before any capture starts. The card number is checked
 * with check_bank_card to fill the bank name, and an area choice triggers get_branch, which picks
 * a branch and its cnaps code. The next button checks uploads and fields, calls check_base_info,
 * and only on success copies everything into materialBean and the persisted intoInfo before
 * opening IncomeLiveCerAct or IncomeBusinessEntityCerAct.
 */
package com.albeza.albeza_shop.activity.income;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.adapter.PhotoIncomeAdapter;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.CityPickerUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.VerificationItemIdUtil;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款信息
 */
public class IncomeSettlementCerAct extends BaseCheckVerifyAct {
    private static final String TAG = "IncomeSettlementCerAct";
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_settlement_cer_look)
    ImageView ivSettlementCerLook;
    @BindView(R.id.btn_income_next_step)
    Button btnIncomeNextStep;

    /**
     * Card number field; its text is kept grouped in fours by mTextWatcher, and its blur listener
     * set up in initView re-validates the number.
     */
    @BindView(R.id.let_step2_into_bankno)
    LabelEditText letStep2IntoBankno;
    @BindView(R.id.let_step2_bank_name)
    LabelEditText letStep2BankName;
    @BindView(R.id.let_step2_area)
    LabelEditText letStep2Area;
    @BindView(R.id.lrt_step2_bank_name)
    LeftRightText lrtStep2BankName;
    @BindView(R.id.lrt_step2_area)
    LeftRightText lrtStep2Area;
    @BindView(R.id.iv_step2_bank_name)
    ImageView ivStep2BankName;
    @BindView(R.id.iv_step2_area)
    ImageView ivStep2Area;
    @BindView(R.id.rl_step2_bank_name)
    RelativeLayout rlStep2BankName;
    @BindView(R.id.rl_step2_bank_area)
    RelativeLayout rlStep2BankArea;
    @BindView(R.id.rl_step2_bank_no)
    RelativeLayout rlStep2BankNo;
    /**
     * Views from here on switch between two layouts: a single bank-card panel for merchant types 1
     * and 2 and a two-column photo grid for every other type.
     */
    @BindView(R.id.ll_adpater_container)
    LinearLayout llAdpaterContainer;
    @BindView(R.id.ll_settlement_container)
    LinearLayout llSettlementContainer;
    @BindView(R.id.sgv_income_settlement_into_photos)
    ScrollGridView sgvIncomeSettlementIntoPhotos;
    @BindView(R.id.rl_settlement_card_all_container)
    RelativeLayout rlSettlementCardAllContainer;
    @BindView(R.id.rl_settlement_card_container)
    RelativeLayout rlSettlementCardContainer;
    @BindView(R.id.iv_settlement_card_content)
    ImageView ivSettlementCardContent;
    @BindView(R.id.tv_settlement_desc)
    TextView tvSettlementDesc;
    @BindView(R.id.iv_settlement_card_quest)
    ImageView ivSettlementCardQuest;
    @BindView(R.id.iv_settlement_card_scanbank)
    ImageView ivSettlementCardScanbank;
    @BindView(R.id.iv_settlement_card_add)
    ImageView ivSettlementCardAdd;


    /**
     * Rebuilds datasBank from the full saved list on every call, both on first setup from
     * eventOnClick and after returning from request 701, so any uploads held only in datasBank are
     * replaced by what was saved.
     */
    private void setData() {
        // 注意：这里是传过来一个集合
        datas = SPUtils.getList("ariList");
        // The same list object is cleared and refilled rather than replaced, so every later read
        // of datasBank, including refreshViewData, sees the new contents.
        if (datasBank == null) {
            datasBank = new ArrayList<>();
        } else {
            datasBank.clear();
        }
        //将所有加了已上传图片信息的集合 展示出来
        int sizeAll = datas.size();

        //小微商户、个人只展示银行卡
        if (isOnlyBankCardShowMerchantType()) {
            // Only item 11 entries are kept here; refreshViewData and several click handlers then
            // read datasBank.get(0), so this layout expects the saved list to contain a bank-card
            // entry.
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < sizeAll; i++) {
                    // 11 银行卡
                    if (datas.get(i).getItem_id() == 11) {
                        datasBank.add(datas.get(i));
                    }
                }
            }
            refreshViewData();
        } else {//其他商户类型
            // The adapter is created once and reused across repeated setData calls.
            if (adapter == null) {
                adapter = new PhotoIncomeAdapter(this);
            }

            sgvIncomeSettlementIntoPhotos.setAdapter(adapter);
            sgvIncomeSettlementIntoPhotos.setNumColumns(2);

            //银行卡照片与开户许可证
            if (datas != null && datas.size() > 0) {
                // Licence entries (23) are added before bank-card entries (11), so a saved list
                // ordered [11, 5, 23] becomes datasBank [23, 11]. Grid positions are positions in
                // datasBank, which the listener callbacks rely on.
                for (int i = 0; i < sizeAll; i++) {
                    // 23 开户许可证
                    if (23 == datas.get(i).getItem_id()) {
                        datasBank.add(datas.get(i));
                    }
                }
                for (int i = 0; i < sizeAll; i++) {
                    // 11 银行卡
                    if (11 == datas.get(i).getItem_id()) {
                        datasBank.add(datas.get(i));
                    }
                }
            }

            adapter.setList(datasBank);
            // Both callbacks clear the card-number focus first so a pending blur check runs before
            // the photo flow starts.
            adapter.setOnIncomePhotoListener(new PhotoIncomeAdapter.OnIncomePhotoListener() {
                @Override
                public void onPhotoQuestItemClick(PhotoInfo.Body model, int choosePosition) {
                    cleanFocus();
                    bundle.putString("autoMbpChannel", autoMbpChannel);
                    bundle.putString("ocr", ocr);
                    bundle.putString("authAcqCode", authAcqCode);
                    bundle.putInt("income_type", mSelectMerchantType);
                    //将当前PhotoInfo.Body对象传过去
                    bundle.putSerializable("income_choose_photoinfo", model);
                    // itemId is remembered so onActivityResult can tell, for request 601, whether
                    // the returned image is a bank card.
                    itemId = model.getItem_id();
                    bundle.putInt("key_choose_position", choosePosition);
                    goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 601);
                }

                //点击添加照片
                @Override
                public void onPhotoAddItemClick(PhotoInfo.Body model, int position) {
                    cleanFocus();
                    // The entry is read from datasBank by position, and index and itemId are
                    // stored because upLoadPicSuccess later writes the server file name into
                    // datasBank.get(index).
                    PhotoInfo.Body mSelectBody = datasBank.get(position);
                    LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                    index = position;
                    itemId = mSelectBody.getItem_id();
                    checkBySpare(mSelectBody);
                }
            });
        }
    }

    /**
     * Starts the scan or capture flow for the bank-card entry. In the grid layout it searches
     * datasBank for the first entry isBankCard accepts and records its position as index. In the
     * single layout, entry 0 is the only entry setData keeps.
     */
    private void toBankCardScan() {
        if (!isOnlyBankCardShowMerchantType()) {
            PhotoInfo.Body mSelectBody = null;
            for (int i = 0; i < datasBank.size(); i++) {
                if (isBankCard(datasBank.get(i).getItem_id())) {
                    mSelectBody = datasBank.get(i);
                    index = i;
                    break;
                }
            }
            itemId = mSelectBody.getItem_id();
            checkBySpare(mSelectBody);
        } else {
            PhotoInfo.Body mSelectBody = datasBank.get(0);
            LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
            index = 0;
            itemId = mSelectBody.getItem_id();
            checkBySpare(mSelectBody);
        }
    }


    /**
     * Request 601 is the image chooser opened from the grid or the question icon, and request 701
     * is the business-entity screen opened by goToNext.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                int choosePosition = b.getInt("key_choose_position");
                b.getInt("key_item_id");
                String filepath = b.getString("income_chooseimage_filepath_key");
                // The position returned by the chooser becomes index, so the upload result lands
                // on the entry the chooser was opened for.
                index = choosePosition;
                LogUtils.d(TAG, "=========itemId::" + itemId);
                // Card number and name returned with the image are only applied for bank-card
                // items and when the base-class channel check on ocr passes; setBankCardNoData
                // still ignores them if the user has hand-edited the number.
                if (isJSKJByOcrChannel(ocr)) {
                    if (isBankCard(itemId)) {
                        String mBankCardNo = b.getString("income_cimage_bankcardno_key", "");
                        String mBankCardName = b.getString("income_cimage_bankcardname_key", "");
                        LogUtils.d(TAG, "=========mBankCardNo::" + mBankCardNo + "=========mBankCardName::" + mBankCardName);
                        setBankCardNoData(mBankCardNo, mBankCardName);
                        // The scan button is hidden once the chooser returned either a number or a
                        // bank name.
                        if (StringUtils.isNoEmpty(mBankCardNo) || StringUtils.isNoEmpty(mBankCardName)) {
                            ivSettlementCardScanbank.setVisibility(View.GONE);
                        }
                    }
                }
                // The chosen file is uploaded for every successful 601 result, whether or not OCR
                // data came back.
                toUpLoadPicData(filepath, itemId);
            }
        } else if (requestCode == 701) {
            // Coming back from the business-entity screen rebuilds the photo lists from the
            // persisted "ariList".
            setData();
        }
    }

    /**
     * The keyboard is hidden for any task, but only AREA opens something: the region picker.
     */
    private void showPopWindow(int task) {
        //点击选项时隐藏键盘
        ABAppUtil.hideSoftInput(this);
        switch (task) {
            case AREA:
                //点击选项时隐藏键盘
                ABAppUtil.hideSoftInput(this);
                choseAddress();
                break;
        }
    }


    /**
     * Tracks the city name last returned by the picker in choseAddress; after each selection it
     * equals the city just chosen.
     */
    private String cityStr;

    /**
     * SAVE and LOAD pick the branch of saveInfo, and AREA is the picker task used by showPopWindow
     * and stored in areaType.
     */
    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    private final int BIS_AREA = 4;
    private final int YYZZ_AREA = 5;
    private final int MERTYPE = 6;

    /**
     * Three-level province, city and district data for the picker, reloaded from CityPickerUtils
     * on every successful address request.
     */
    private ArrayList<Cityinfo> options1Items = new ArrayList<Cityinfo>();
    private ArrayList<ArrayList<Cityinfo>> options2Items = new ArrayList<ArrayList<Cityinfo>>();
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items = new ArrayList<ArrayList<ArrayList<Cityinfo>>>();
    private OptionsPickerView pvOptions;
    private String province;
    /**
     * City from the picker with every "市" removed, sent as cityName to get_branch.
     */
    private String city;
    private String area;

    private int areaType = 0;

    /**
     * Card number without spaces, refreshed from the field by getBanknoEditContentValue before
     * each check or save.
     */
    private String accountNo;
    private String accountName;//开户人姓名
    private String idNo;
    private String bankName;
    private String bankArea;
    private String autoMbpChannel = "";//签约渠道
    private String ocr = "";
    private String authAcqCode = "";
    /**
     * Merchant type from the bundle: 1 is read as small business and 2 as personal by the helpers
     * near the end.
     */
    private int mSelectMerchantType;
    private String livingType = "";//活体通道
    private String ChoseMerchantTypeActValue = "";
    /**
     * Full photo list loaded from and saved back to "ariList". datasBank holds the same Body
     * objects, so uploads recorded on datasBank entries are part of what saveListData persists.
     */
    private List<PhotoInfo.Body> datas;
    private List<PhotoInfo.Body> datasBank;//过滤出来的银行卡集合数据
    private PhotoInfo.Body photo;
    private IntoInfo intoInfo; //传递过来的有效数据
    /**
     * Item id of the photo currently being captured or uploaded. checkBySpare, getParamsBySpare,
     * getResultFile and getItemId all read this field, so it must be set before a capture starts.
     */
    private int itemId;
    private PhotoIncomeAdapter adapter;
    /**
     * Position in datasBank that the next upload response is written into; upLoadPicSuccess reads
     * it when the response arrives, not when the upload starts.
     */
    private int index;
    private List<BankInfo.Body> bankList;
    /**
     * Branch picked by getBranchApi; set back to null by cleaBankCardInfo.
     */
    private BankInfo.Body mBankInfoBody;
    private Map<String, String> params;
    private String filepath;
    /**
     * Card number recognised by OCR, saved separately as CardAccountNo next to the typed accoun_no
     * and only written when non-empty.
     */
    private String mOcrResultBankNo = "";
    private String mOcrResultBankName = "";
    /**
     * Branch name and cnaps code; an empty mZh_name blocks the next step, and mCnaps_no is sent to
     * check_base_info.
     */
    private String mZh_name = "";
    private String mCnaps_no = "";
    private IncomeMaterialBean materialBean;
    private boolean isLocalExist = false;//判断是不是在本地列表中查询出来的支行信息
    private boolean isHasEdit = false;//判断有没有去编辑过银行卡
    private String getFoucseAccoountNo = "";//获取焦点时的银行卡号，失焦时和当前银行卡号进行对比，不一样代表编辑过
    private int checkIsBankNoEdit = 0;//1 代表银行卡号被手动编辑过

    /**
     * Reads the channel and type values from bundle. materialBean is dereferenced straight away,
     * so the caller must pass "income_material_bean", and its personal name becomes the account
     * holder name.
     */
    @Override
    protected void initView() {
        if (intoInfo == null) {
            intoInfo = SPUtils.getIntoInfo();
        }
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        livingType = bundle.getString("livingType", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        accountName = materialBean.getmPersonalName();
        // Capture directory: the SD card root plus getPhotoPath; TakeDataByBank writes recognised
        // card images into it.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        letStep2IntoBankno.getEditText().addTextChangedListener(mTextWatcher);
        // When the field gains focus, its digits are remembered. When it loses focus, a different
        // value marks the number as hand-edited and clears bank, area and branch, then a non-empty
        // number is re-checked with the server.
        letStep2IntoBankno.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    LogUtils.d(TAG, "银行卡号输入框失去焦点：b：" + hasFocus);
                    accountNo = getBanknoEditContentValue();
                    // Example: focus with 6222001111, change it to 6222002222 and leave;
                    // checkIsBankNoEdit becomes 1, so later OCR results no longer overwrite the
                    // field while it is non-empty.
                    if (!accountNo.equals(getFoucseAccoountNo)) {
                        LogUtils.d(TAG, "输入框编辑框内容不一致 代表编辑过" + hasFocus);
                        checkIsBankNoEdit = 1;
                        cleaBankCardInfo();
                    }

                    if (TextUtils.isEmpty(accountNo)) {
                        showToast("请填写正确的银行卡号");
                        return;
                    } else {
                        ivSettlementCardScanbank.setVisibility(View.GONE);
                        checkBankNoApi(false);
                    }
                } else {
                    LogUtils.d(TAG, "银行卡号输入框失去焦点：b：" + hasFocus);
                    getFoucseAccoountNo = getBanknoEditContentValue();
                }
            }
        });
        // Bank name and area fields take no typing or cursor; a tap on them runs the card check or
        // the region picker instead.
        letStep2BankName.getEditText().setCursorVisible(false);
        letStep2BankName.getEditText().setFocusable(false);
        letStep2BankName.getEditText().setFocusableInTouchMode(false);
        letStep2BankName.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountBank();
            }
        });
        letStep2Area.getEditText().setCursorVisible(false);
        letStep2Area.getEditText().setFocusable(false);
        letStep2Area.getEditText().setFocusableInTouchMode(false);
        letStep2Area.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();
                // The card check runs first so the bank name is filled; the picker selection then
                // starts the branch lookup for the chosen city.
                areaType = AREA;
                getAccountBank();
                showPopWindow(AREA);
            }
        });

        // The sample image follows the merchant type: type 1 gets the small-business picture and
        // all other types the business one.
        if (isSmallBusinessMerchantType()) {
            ivSettlementCerLook.setBackgroundResource(R.mipmap.icon_income_small_step2);
        } else {
            ivSettlementCerLook.setBackgroundResource(R.mipmap.icon_income_business_step2);
        }

        // Types 1 and 2 show the single card panel; all other types show the photo grid.
        if (isOnlyBankCardShowMerchantType()) {
            rlSettlementCardAllContainer.setVisibility(View.VISIBLE);
            sgvIncomeSettlementIntoPhotos.setVisibility(View.GONE);
        } else {
            sgvIncomeSettlementIntoPhotos.setVisibility(View.VISIBLE);
            rlSettlementCardAllContainer.setVisibility(View.GONE);
        }

        // Restores card number, bank name, area, branch and edit flag saved by an earlier visit.
        saveInfo(LOAD);
    }

    /**
     * 返回结果处理
     *
     * @param photoType
     * @param mfilaPath
     * @param itemId
     */
    @Override
    public void getResultFile(int photoType, String mfilaPath, int itemId) {
        // Uploads using the itemId field set when the capture started, and the method's itemId
        // argument is not used.
        LogUtils.d(TAG, "=====photoType::" + photoType + "===filepath:" + mfilaPath + "====itemId:" + this.itemId);
        toUpLoadPicData(mfilaPath, this.itemId);
    }


    @Override
    protected void eventOnClick() {
        // The photo lists are built first because several handlers below read datasBank.get(0).
        setData();
        // Title-bar back saves the photo list and returns the current bundle with RESULT_OK, as
        // the hardware back key does.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                //持久化数据
                saveListData();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Checks run in this order and stop at the first failure: uploaded pictures, card number,
        // the card-check result, bank name, area, and the branch name found by get_branch. Only
        // then is check_base_info called.
        btnIncomeNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();
                if (!checkBankCardServerPic()) {
                    return;
                }
                // Current field values are copied into the fields here because goToNext, reached
                // later through checkBaseInfoApi, writes accountNo, bankName and bankArea.
                accountNo = getBanknoEditContentValue();
                bankName = getBankNameEditContentValue();
                bankArea = getBankAreaEditContentValue();
                if (StringUtils.isEmpty(letStep2IntoBankno.getEditContent())) {
                    showToast("银行卡号不能为空！");
                    return;
                } else if (isXinYongKa) {
                    showToast(isXinYongkaMsg);
                    return;
                } else if (StringUtils.isEmpty(getBankNameEditContentValue())) {
                    showToast("银行卡开户行不能为空!");
                    return;
                } else if (StringUtils.isEmpty(getBankAreaEditContentValue())) {
                    showToast("银行卡开户地区不能为空！");
                    return;
                } else if (StringUtils.isEmpty(mZh_name)) {
                    showToast("该地区找不到该开户银行");
                    return;
                } else {
                    checkBaseInfoApi();
                }
            }
        });

        rlStep2BankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAccountBank();
            }
        });
        rlStep2BankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaType = AREA;
                getAccountBank();
                showPopWindow(AREA);
            }
        });
        PreferenceUtils.saveParam("add_all", "all");
        // Single-card layout only: opens the image chooser for entry 0 with request 601, as the
        // grid's question callback does.
        ivSettlementCardQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();
                PhotoInfo.Body mSelectBody = datasBank.get(0);
                bundle.putString("autoMbpChannel", autoMbpChannel);
                bundle.putString("livingType", livingType);
                bundle.putString("ocr", ocr);
                bundle.putString("authAcqCode", authAcqCode);
                bundle.putInt("income_type", mSelectMerchantType);
                //将当前PhotoInfo.Body对象传过去
                bundle.putSerializable("income_choose_photoinfo", mSelectBody);
                itemId = mSelectBody.getItem_id();
                bundle.putInt("key_choose_position", 0);
                goActivityForResult(IncomeChooseOtherImageAct.class, bundle, 601);
            }
        });
        ivSettlementCardScanbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();
                toBankCardScan();
            }
        });
        // Starts the capture flow for entry 0, the bank card in the single-card layout.
        ivSettlementCardAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanFocus();
                PhotoInfo.Body mSelectBody = datasBank.get(0);
                LogUtils.d(TAG, "===============PhotoInfo.Body mSelectBody:" + GsonUtil.GsonString(mSelectBody));
                index = 0;
                itemId = mSelectBody.getItem_id();
                checkBySpare(mSelectBody);
            }
        });
        // Touching the background gives focus to the container, which takes it from the
        // card-number field and triggers that field's blur check. Returning false lets the touch
        // still reach child views.
        llSettlementContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llSettlementContainer.setFocusable(true);
                llSettlementContainer.setFocusableInTouchMode(true);
                llSettlementContainer.requestFocus();
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_settlement_cer;
    }

    @Override
    public String getPhotoPath() {
        // Folder name under the SD card root where captured images are stored.
        return "albeza";
    }

    /**
     * Keeps the card number grouped in blocks of four separated by spaces. Lengths include the
     * spaces, so a space belongs after 4, 9, 14, 19 and 24 characters.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int beforeLength;
        private String beforeS;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
            beforeS = s.toString().trim();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int afterLength = s.toString().length();
            String afterString = s.toString().trim();
            LogUtils.d(TAG, "=====length" + afterLength);
            boolean endWithSpace = s.toString().endsWith(" ");
            // Example while typing: "1234" (length 4) becomes "1234 ". If the space was deleted
            // and a digit typed, "12345" (length 5, no trailing space) becomes "1234 5".
            if (beforeLength < afterLength) { // type按键
                if (afterLength == 4 || afterLength == 9 || afterLength == 14 || afterLength == 19
                        || afterLength == 24) { // 空格位置 在4 9 14 19 24位置
                    StringBuffer editText = new StringBuffer(s);
                    String result = editText.insert(afterLength, " ").toString(); // 插入一个空格
                    // When the watcher sees its own rewrite, the text already ends with the
                    // inserted space or matches no listed length, so no further change is made.
                    letStep2IntoBankno.setEditContent(result);
                } else if ((afterLength == 5 || afterLength == 10 || afterLength == 15 || afterLength == 20
                        || afterLength == 25) && !endWithSpace) { // 当出现在这个位置时加一个空格，同时不是以空格结尾
                    StringBuffer editText = new StringBuffer(s);
                    String result = editText.insert(afterLength - 1, " ").toString(); // 空格 之前的一个文字
                    letStep2IntoBankno.setEditContent(result);
                }
            } else {
                // Example while deleting: removing the 5 from "1234 5" leaves "1234 ", and the
                // trailing space is dropped to give "1234".
                if (endWithSpace) { // 删除时以空格结尾，去掉末尾的空格
                    StringBuffer editText = new StringBuffer(s);
                    String result = editText.delete(afterLength - 1, afterLength).toString();
                    letStep2IntoBankno.setEditContent(result);
                }
            }
            // The cursor is moved to the end after every change, so digits are always added at the
            // end.
            letStep2IntoBankno.getEditText().setSelection(letStep2IntoBankno.getEditText().getText().toString().length());
        }
    };

    /**
     * Decides whether an OCR number may replace the field. It returns false only when the number
     * was hand-edited (flag 1) and the field still holds at least one digit. For example, flag 1
     * with an empty field still returns true.
     */
    private boolean IsBankCardNumberOcrInput() {
        LogUtils.d(TAG, "=========checkIsBankNoEdit::" + checkIsBankNoEdit
                + "===========getBanknoEditContentValue().length() ::" + getBanknoEditContentValue().length());
        if (1 == checkIsBankNoEdit && getBanknoEditContentValue().length() >= 1) {
            LogUtils.d(TAG, "===========不可以替换");
            return false;
        }
        LogUtils.d(TAG, "===========可以替换");
        return true;

    }

    /**
     * Writes an OCR number into the field in groups of four and re-checks it with the server; an
     * empty number or a hand-edited field leaves everything as it is. The bankName argument is not
     * applied.
     */
    private void setBankCardNoData(String bankno, String bankName) {
        if (IsBankCardNumberOcrInput()) {
            if (StringUtils.isNoEmpty(bankno)) {
                LogUtils.d(TAG, "==========设置卡号");
                letStep2IntoBankno.setEditContent("" + getBankNoFilter(bankno));
                ivSettlementCardScanbank.setVisibility(View.GONE);
                checkBankNoApi(false);
            }
        }
    }

    /**
     * SAVE re-reads intoInfo from SPUtils, copies the form into it and stores it again; any
     * exception is printed and the save is skipped. LOAD fills the form from the stored intoInfo,
     * if there is one.
     */
    private void saveInfo(int type) {
        switch (type) {
            case SAVE:
                try {
                    intoInfo = SPUtils.getIntoInfo();
                    LogUtils.d(TAG, "===========saveInfo：保存数据");
                    accountNo = getBanknoEditContentValue();//卡号
                    bankName = getBankNameEditContentValue();//开户行
                    bankArea = getBankAreaEditContentValue();//地区
                    intoInfo.setAccoun_no(accountNo);
                    // An empty OCR result leaves any card number saved earlier in place.
                    if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
                        intoInfo.setCardAccountNo(mOcrResultBankNo);
                    }
                    intoInfo.setBank_name(bankName);
                    intoInfo.setZh_address(bankArea);
                    intoInfo.setCheckIsBankNoEdit(checkIsBankNoEdit);
                    // Branch values are written only when one was picked in this session;
                    // otherwise the stored ones stay.
                    if (mBankInfoBody != null) {
                        intoInfo.setZh_name(mBankInfoBody.getBank_name());
                        intoInfo.setCnaps_no(mBankInfoBody.getCnaps_no());
                    }
                    LogUtils.d(TAG, "=========SPUtils.saveIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    SPUtils.saveIntoInfo(intoInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOAD:
                intoInfo = SPUtils.getIntoInfo();
                if (intoInfo != null) {
                    LogUtils.d(TAG, "===========saveInfo：填充数据");
                    LogUtils.d(TAG, "=========SPUtils.getIntoInfo():" + GsonUtil.GsonString(intoInfo));
                    // Stored digits are regrouped for display by getBankNoFilter.
                    letStep2IntoBankno.setEditContent(getBankNoFilter(intoInfo.getAccoun_no()));
                    setBankNameEditContentValue(intoInfo.getBank_name());//开户行
                    setBankAreaEditContentValue(intoInfo.getZh_address());
                    mZh_name = intoInfo.getZh_name();
                    mCnaps_no = intoInfo.getCnaps_no();
                    checkIsBankNoEdit = intoInfo.getCheckIsBankNoEdit();
                    // A restored number means the card was already entered, so the scan button is
                    // hidden.
                    if (StringUtils.isNoEmpty(getBanknoEditContentValue())) {
                        ivSettlementCardScanbank.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Form and photo list are persisted after super.onDestroy, from fields that are still held
        // by the activity.
        saveInfo(SAVE);
        saveListData();
    }

    private void saveListData() {
        SPUtils.saveList("ariList", datas);
    }


    /**
     * 银行卡号添加空格
     *
     * @param input
     * @return 0000 0000 0000 0000 0000
     */
    private String getBankNoFilter(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        try {
            char[] chars = input.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if ((i + 1) % 4 == 0) {
                    sb.append(chars[i]);
                    sb.append(" ");
                } else {
                    sb.append(chars[i]);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return input;
        }

    }

    private String getBanknoEditContentValue() {
        // 去掉空格
        return letStep2IntoBankno.getEditContent().trim().replace(" ", "");
    }

    private String getBankNameEditContentValue() {
        return letStep2BankName.getEditContent();
    }

    private void setBankNameEditContentValue(String content) {
        letStep2BankName.setEditContent(content);
    }

    private String getBankAreaEditContentValue() {
        return letStep2Area.getEditContent();
    }

    private void setBankAreaEditContentValue(String content) {
        letStep2Area.setEditContent(content);
    }

    /**
     * 根据获取开户行
     */
    private void getAccountBank() {
        accountNo = getBanknoEditContentValue();
        if (TextUtils.isEmpty(accountNo)) {
            showToast("请填写正确的银行卡号");
            return;
        }
        checkBankNoApi(false);
    }


    /**
     * Result of the last card check: true blocks the next step and isXinYongkaMsg holds the server
     * message shown then.
     */
    private boolean isXinYongKa = false;
    private String isXinYongkaMsg = "";

    /**
     * 验证银行卡信息
     */
    public void checkBankNoApi(final boolean hasdialog) {
        accountNo = getBanknoEditContentValue();
        if (CardTools.getInstance().isBankCardNo(accountNo)) {
            params = ApiUtil.getParams();
            params.put("settleAccountNo", accountNo);
            LogUtils.d(TAG, "===========checkBankNoApi:" + GsonUtil.GsonString(params));
            OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    btnIncomeNextStep.setEnabled(true);
                }

                @Override
                public void onResponse(String result) {
                    LogUtils.d(TAG, "===========checkBankNoApi:" + result);
                    // A null response returns without touching the next button or the flag.
                    if (result == null) {
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject header = obj.getJSONObject("header");
                        if (header.getBoolean("succeed")) {
                            isXinYongKa = false;
                            String body = obj.getString("body");
                            LogUtils.d(TAG, " 开户行: " + body);
                            setBankNameEditContentValue(obj.optString("body"));
                        } else {
                            String errMsg = header.getString("errMsg");
                            showToast(errMsg);
                            isXinYongKa = true;
                            isXinYongkaMsg = errMsg;
                            ivSettlementCardScanbank.setVisibility(View.VISIBLE);
                        }
                        // The next button is re-enabled after every parsed response, after a JSON
                        // error, and after a network error.
                        btnIncomeNextStep.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnIncomeNextStep.setEnabled(true);
                    }
                }
            });
        } else {
            showToast("请输入有效的银行卡号");
        }

    }

    //点击下一步
    private void goToNext() {
        materialBean.setmBankCardNo(accountNo);
        materialBean.setmBankCardName(bankName);
        materialBean.setmBankCardArea(bankArea);
        if (mBankInfoBody != null) {
            materialBean.setmBankCardChilderName(mBankInfoBody.getBank_name());
            materialBean.setmBankCard_cnaps_no(mBankInfoBody.getCnaps_no());
        }
        materialBean.setBankCards(datasBank);
        if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
            materialBean.setCardAccountNo(mOcrResultBankNo);
        }
        intoInfo = SPUtils.getIntoInfo();
        intoInfo.setAccoun_no(accountNo);
        if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
            intoInfo.setCardAccountNo(mOcrResultBankNo);
        }
        intoInfo.setBank_name(bankName);
        intoInfo.setZh_address(bankArea);
        // A branch picked in this session replaces the name and cnaps code loaded by
        // saveInfo(LOAD); without one the loaded values are kept.
        if (mBankInfoBody != null) {
            mZh_name = mBankInfoBody.getBank_name();
            mCnaps_no = mBankInfoBody.getCnaps_no();
        }
        intoInfo.setZh_name(mZh_name);
        intoInfo.setCnaps_no(mCnaps_no);
        SPUtils.saveIntoInfo(intoInfo);
        saveListData();
        //活体签约渠道
        bundle.putString("autoMbpChannel", autoMbpChannel);
        //活体通道
        bundle.putString("livingType", livingType);
        //ocr
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        // authAcqCode may just have been replaced by the check_base_info response.
        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        if (isSmallBusinessMerchantType()) {
            //跳转到 验证活体Acitivty
            goActivity(IncomeLiveCerAct.class, bundle);
        } else {
            //跳转到 商户基本信息填写，有营业执照
            goActivityForResult(IncomeBusinessEntityCerAct.class, bundle, 701);
        }
    }

    /**
     * Chooses how to get the photo for the current itemId, which must already be set. OCR items on
     * the JSKJ channel use toLFNextStep while OCR attempts remain and plain capture once they are
     * used up. OCR items on YLSW use plain capture, and any other channel only shows a toast.
     * Items without OCR always use plain capture.
     */
    public void checkBySpare(PhotoInfo.Body mSelectBody) {
        if (isCheckOcrByItemId(itemId)) {//需要OCR识别的图片
            if (isJSKJByOcrChannel()) {
                if (isOverOcrTime()) {
                    String photo = mSelectBody.getPhoto();
                    checkByPhotoOrPic(mSelectBody);
                } else {
                    toLFNextStep(itemId, new OnIncomePhotoByJSListener() {
                        @Override
                        public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                            // A scanned bank card hides the scan button, then its recognised data
                            // and image are stored and uploaded.
                            ivSettlementCardScanbank.setVisibility(View.GONE);
                            TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
                        }

                        @Override
                        public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {

                        }
                    });
                }
            } else if (TextUtils.equals("YLSW", ocr)) {
                String photo = mSelectBody.getPhoto();
                checkByPhotoOrPic(mSelectBody);
            } else {
                showToast("暂无可用通道，请稍后再试...");
            }

        } else {//不需要OCR识别的图片
            String photo = mSelectBody.getPhoto();
            checkByPhotoOrPic(mSelectBody);
        }
    }

    @Override
    public int getItemId() {
        // Returns the itemId field, i.e. the photo item currently being captured.
        return itemId;
    }

    File imgFile = null;

    /**
     * Stores the recognised number and name, fills the number field, writes the original bitmap as
     * a JPEG at quality 90 and uploads it. The file is named after itemId, e.g. 11.jpg for a bank
     * card, and a new scan of the same item truncates and rewrites it.
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
        if (mLFBankCardViewData != null) {
            mOcrResultBankNo = mLFBankCardViewData.getNumber();
            mOcrResultBankName = mLFBankCardViewData.getBankName();
            setBankCardNoData(mOcrResultBankNo,mOcrResultBankName);
            if (mOriginalBitmap != null) {
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imgFile = new File(fileCamera, (new Date()).getTime() + ".jpg"); //设置图片的保存路径
                } else {
                    imgFile = new File(fileCamera, itemId + ".jpg"); //设置图片的保存路径
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imgFile);
                    mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    // The original bitmap is recycled once written, so it cannot be drawn or
                    // compressed again.
                    if (null != mOriginalBitmap && !mOriginalBitmap.isRecycled()) {
                        mOriginalBitmap.recycle();
                    }

                    filepath = imgFile.getPath();
                    // Uploads with the recognised image's local path; the result goes into
                    // datasBank at the current index.
                    toUpLoadPicData(filepath, itemId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
                    if (fos != null) {
                        try { fos.close(); } catch (Exception ignored) { }
                    }
                    showToast("图片保存失败，请稍后重试");
                }
            }

        }
    }

    /**
     * Builds upload parameters. The phone number and ocrChannelCode are added only when the
     * channel and item pass the upload-check tests and OCR attempts remain, which asks the server
     * to answer with recognised data.
     */
    private Map<String, String> getParamsBySpare() {
        Map<String, String> params;
        params = ApiUtil.getParams();
        LogUtils.d(TAG, "===========getParamsBySpare():ocr:" + ocr + "=======itemId" + itemId);
        if (isCheckUpLoadPic(ocr) && isYsOcrUpLoadPicCheckResponse(itemId)) {//上传图片
            if (!isOverOcrTime()) {
                params.put("mobilephone", UserData.getUserDataInSP().getPhone());
                params.put("ocrChannelCode", ocr);
            }
        }
        LogUtils.d(TAG, "===========getParamsBySpare()::" + GsonUtil.GsonString(params));
        return params;
    }

    /**
     * Clears the branch first, so a failed or skipped lookup leaves mZh_name empty and the next
     * step blocked. It needs both a card number and a city, and it picks one returned branch at
     * random, preferring names containing "分行".
     */
    private void getBranchApi() {
        mZh_name = "";
        mCnaps_no = "";
        accountNo = getBanknoEditContentValue();
        boolean hasAccountNo = !TextUtils.isEmpty(accountNo);
        boolean hasCity = !(TextUtils.isEmpty(city));
        if (hasAccountNo && hasCity) {
            showProgressDialog();
            params = ApiUtil.getParams();
            params.put("cityName", city);
            params.put("account_no", accountNo);
            OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                    isLocalExist = false;
                }

                @Override
                public void onResponse(BankInfo result) {
                    isLocalExist = false;
                    LogUtils.d(TAG, "=====getBranchApi()::" + GsonUtil.GsonString(result));
                    dismissProgressDialog();
                    if (result != null) {
                        if (result.getHeader().getSucceed()) {
                            Log.d("step2", " body: " + result.getBody().length);
                            bankList = Arrays.asList(result.getBody());
                            if (StringUtils.checkListIsNoEmpty(bankList)) {
                                List<BankInfo.Body> mChengJiHangList = checkFHangList(bankList);
                                if (StringUtils.checkListIsNoEmpty(mChengJiHangList)) {
                                    // Example: five results of which two contain "分行";
                                    // getRundomNum(0, 1) picks one of those two. If none match,
                                    // any of the five may be chosen.
                                    int d = mChengJiHangList.size() - 1;
                                    int suiJiNum = getRundomNum(0, d);
                                    // 当前选中的开户行 随机选择
                                    mBankInfoBody = mChengJiHangList.get(suiJiNum);
                                } else {
                                    int d = bankList.size() - 1;
                                    int suiJiNum = getRundomNum(0, d);
                                    // 当前选中的开户行 随机选择
                                    mBankInfoBody = bankList.get(suiJiNum);
                                }
                                LogUtils.d(TAG, "=====getBranchApi()::" + "mBankInfoBody::" + GsonUtil.GsonString(mBankInfoBody));
                                mZh_name = mBankInfoBody.getBank_name();
                                mCnaps_no = mBankInfoBody.getCnaps_no();
                                // isLocalExist is true only after a branch was picked from a
                                // non-empty result, and every other outcome sets it false.
                                isLocalExist = true;
                            }

                        } else {
                            // On a failed header the message is shown and the branch stays empty.
                            showToast(result.getHeader().getErrMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns, in the original order, the branches whose name contains "分行"; an empty result makes
     * getBranchApi fall back to the full list.
     */
    private List<BankInfo.Body> checkFHangList(List<BankInfo.Body> datas) {
        List<BankInfo.Body> mChengJiHangList = new ArrayList<>();
        for (BankInfo.Body bank : datas) {
            String bank_name = bank.getBank_name();
            if (bank_name.contains("分行")) {
                mChengJiHangList.add(bank);
            }
        }
        return mChengJiHangList;
    }


    /**
     * Sends phone, card number, ID number from materialBean, account holder name and cnaps code.
     * On success it takes an optional authAcqCode from the body and calls goToNext; otherwise the
     * server message is shown in a dialog.
     */
    private void checkBaseInfoApi() {
        idNo = materialBean.getIdCardNo();
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("account_no", accountNo);
        params.put("id_card_no", idNo);
        params.put("account_name", accountName);
        params.put("cnaps_no", mCnaps_no);
        LogUtils.d(TAG, "========checkBaseInfoApi::" + GsonUtil.GsonString(params));
        OkHttpClientManager.postAsyn(ApiUtil.check_base_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d(TAG, "========checkBaseInfoApi::" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject header = obj.getJSONObject("header");
                        if (header.getBoolean("succeed")) {
                            // A missing body, or one without authAcqCode, keeps the current value.
                            // A body that is not a JSON object makes getJSONObject throw, and the
                            // catch then skips goToNext.
                            if (obj.has("body")) {
                                JSONObject body = obj.getJSONObject("body");
                                if (body.has("authAcqCode")) {
                                    authAcqCode = body.getString("authAcqCode");
                                }
                            }
                            goToNext();
                        } else {
                            DialogUtils.dialogMerAppShow(mContext, "温馨提示", header.getString("errMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    /**
     * 返回随机数
     *
     * @param min
     * @param max
     * @return int
     */
    private int getRundomNum(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    //上传图片
    private void toUpLoadPicData(final String filePatch, final int itemId) {
        showProgressDialog();
        // The path is passed through VerificationItemIdUtil with the item id, and the returned
        // path is both uploaded and later stored on the photo entry.
        String tempFilePath = VerificationItemIdUtil.verificationItemId(filePatch, itemId);
        Log.d("toUpLoadPicData", "toUpLoadPicData: " + tempFilePath);
        NetUtil.getInstance().UpLoadPicToNet(getParamsBySpare(), tempFilePath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "=======UpLoadPicToNet---response::" + response);
                dismissProgressDialog();
                // index is read here when the response arrives, so another capture started before
                // the upload ends would redirect the result to that capture's position.
                upLoadPicSuccess(tempFilePath, itemId, index, response);
            }
        });
    }

    /**
     * 处理上传结果
     *
     * @param filePatch
     * @param itemId
     * @param index
     * @param response
     */

    private void upLoadPicSuccess(String filePatch, int itemId, int index, String response) {
        photo = datasBank.get(index);
        String fileName = "";
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject header = obj.getJSONObject("header");
            boolean succeed = header.getBoolean("succeed");
            String errMsg = header.getString("errMsg");
            if (succeed) {
                if (obj.has("body")) {
                    // The body is read as a plain string whenever it is not a JSON object or the
                    // channel and item do not ask for an OCR check.
                    if (!(obj.opt("body") instanceof JSONObject) || !isCheckUpLoadPic(ocr) || !isYsOcrUpLoadPicCheckResponse(itemId)) {
                        fileName = obj.optString("body");
                    } else {
                        JSONObject body = obj.optJSONObject("body");
                        fileName = body.optString("fileName");
                        if (StringUtils.isNoEmpty(fileName)) {
                            if (isBankCard(itemId)) {//解析银行卡
                                mOcrResultBankNo = body.optString("accountNo");
                                if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
                                    // The recognised number fills the field unless it was
                                    // hand-edited, and an empty number calls CountOcrFailTimesAdd
                                    // instead.
                                    setBankCardNoData(mOcrResultBankNo,"");
                                } else {
                                    CountOcrFailTimesAdd();
                                }
                            } else if (isIdCardFront(itemId)) {//解析身份证正面
                                // getString throws if the field is missing, which ends in the
                                // catch below without updating the photo.
                                String idCardNo = body.getString("idCardNo");
                                String name = body.getString("name");
                                if (!StringUtils.isNoEmpty(idCardNo) || !StringUtils.isNoEmpty(name)) {
                                    CountOcrFailTimesAdd();
                                }
                            }
                        }
                    }
                    if (StringUtils.isNoEmpty(fileName)) {
                        // filePatch is the local path, used to show the image. fileName is the
                        // server file name that checkBankCardServerPic requires before the next
                        // step.
                        photo.setFilaPath(filePatch);//保存返回图片的本地地址
                        photo.setService_pic_name(fileName);
                        refreshViewData();
                    } else {
                        showToast("上传图片失败，请重试");
                    }
                }
            } else {
                // A failed header only shows the server message, so the entry keeps its previous
                // picture.
                showToast(errMsg);
            }
        } catch (Exception e) {
            // Parse errors are only logged; the entry and the view stay unchanged.
            LogUtils.d(TAG, "=======UpLoadPicToNet---.toString()::" + e.toString());
        }
    }

    /**
     * True only when the ocr channel value is exactly "JSKJ".
     */
    private boolean isJSKJByOcrChannel() {
        boolean b = false;
        if ("JSKJ".equals(ocr)) {
            b = true;
        }
        return b;
    }

    /**
     * 检查银行卡上传照片合法性
     *
     * @return
     */
    private boolean checkBankCardServerPic() {
        for (PhotoInfo.Body body : datasBank) {
            if (11 == body.getItem_id()) {
                if (StringUtils.isEmpty(body.getService_pic_name())) {
                    showToast("请上传提交银行卡正面图片");
                    return false;
                }
            }
            if (isOnlyBankCardShowMerchantType()) {//小微商户、个人不需要开户许可证

            } else {//其他商户类型
                if (23 == body.getItem_id()) {
                    if (StringUtils.isEmpty(body.getService_pic_name())) {
                        showToast("请上传提交开户许可证图片");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Capture directory built in initView from the SD card root and getPhotoPath.
     */
    private File fileCamera;


    /**
     * 是否是小微商户类型
     *
     * @return
     */
    private boolean isSmallBusinessMerchantType() {
        boolean b = false;
        if (1 == mSelectMerchantType) {
            b = true;
        }
        return b;
    }

    /**
     * 是否是个人商户类型
     *
     * @return
     */
    private boolean isPersonalMerchantType() {
        boolean b = false;
        if (2 == mSelectMerchantType) {
            b = true;
        }
        return b;
    }


    /**
     * 是否是只传银行卡商户类型
     *
     * @return
     */
    private boolean isOnlyBankCardShowMerchantType() {
        // Types 1 and 2 use the single bank-card panel; every other type uses the grid that also
        // asks for the licence.
        return isSmallBusinessMerchantType() || isPersonalMerchantType();
    }

    /**
     * The single panel shows entry 0's name and its local image, or the placeholder card image
     * before any upload. The grid just redraws from datasBank.
     */
    private void refreshViewData() {
        if (isOnlyBankCardShowMerchantType()) {
            PhotoInfo.Body body = datasBank.get(0);
            tvSettlementDesc.setText(body.getItem_name());
            String filaPath = body.getFilaPath();
            if (StringUtils.isNoEmpty(filaPath)) {
                ImageLoaderUtil.LoadImageByLocalFile(this, filaPath, ivSettlementCardContent, R.mipmap.income_settlement_small_bankcard);
            } else {
                ImageLoaderUtil.LoadImageRes(this, ivSettlementCardContent, R.mipmap.income_settlement_small_bankcard);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key press saves the photo list and finishes with the bundle as result, then the
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {//判断back键
            finishToResturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置数据回传
     */
    private void finishToResturn() {
        saveListData();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 清除焦点
     */
    private void cleanFocus() {
        // Clearing focus from the card-number field triggers its blur check when it had focus.
        letStep2IntoBankno.getEditText().clearFocus();
    }

    /**
     * OCR次数用完时隐藏扫描按钮
     */
    private void toSetScanViewShow() {
        // Runs on every resume, so the scan button disappears once isOverOcrTime reports the OCR
        // attempts used up.
        if (isOverOcrTime()) {
            ivSettlementCardScanbank.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toSetScanViewShow();
    }

    /**
     * 根据图片类型选择拍照或相册
     */
    public void checkByPhotoOrPic(PhotoInfo.Body mSelectBody) {
        String photo = mSelectBody.getPhoto();
        if ("1".equals(photo)) {
            toBaseGetImageData(100);
        } else if ("2".equals(photo)) {
            showChooseImagePopupWindow(this, sgvIncomeSettlementIntoPhotos, photo, itemId);
        }
    }

    /**
     * 清空开户行信息
     */
    private void cleaBankCardInfo() {
        LogUtils.d(TAG, "========调用了cleaBankCardInfo():");
        setBankNameEditContentValue("");
        setBankAreaEditContentValue("");
        mBankInfoBody = null;
        mZh_name = "";
        mCnaps_no = "";
        intoInfo.setZh_name("");
        intoInfo.setCnaps_no(mCnaps_no);
        intoInfo.setBank_name("");
        // The stored address is set from the bankArea field, i.e. the area last copied from the
        // form, not from the now empty area field.
        intoInfo.setZh_address(bankArea);
        intoInfo.setZh_name("");
        intoInfo.setCnaps_no("");
        LogUtils.d(TAG, "=========SPUtils.saveIntoInfo():" + GsonUtil.GsonString(intoInfo));
        SPUtils.saveIntoInfo(intoInfo);
    }

    private void choseAddress() {
        // The picker is built only after the address request succeeds. On error a toast is shown.
        // The options come from CityPickerUtils.
        NetUtil.getInstance().getNewAddressHttp("0", ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errorMsg, Exception e) {
                showToast(getString(R.string.exception_getdata));
            }

            // The response text is not parsed here; the picker options are read from
            // CityPickerUtils once the request has succeeded.
            @Override
            public void onResponse(String response) {
                options1Items = CityPickerUtils.getOptions1Items(mContext, true);
                options2Items = CityPickerUtils.getOptions2Items(mContext, true);
                options3Items = CityPickerUtils.getOptions3Items(mContext, true);

                pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        province = CityPickerUtils.getProvince(options1);
                        // Example selection: 广东省 / 广州市 / 天河区 fills the area field with
                        // "广东省-广州市-天河区" and, after the "市" is removed, sends cityName "广州" to
                        // get_branch.
                        city = CityPickerUtils.getCity(options1, option2);
                        area = CityPickerUtils.getDistrict(options1, option2, options3);
                        setBankAreaEditContentValue(province + "-" + city + "-" + area);
                        // Whether it was empty, different or the same, cityStr ends up holding the
                        // city just chosen.
                        if (TextUtils.isEmpty(cityStr)) {
                            cityStr = CityPickerUtils.getCity(options1, option2);
                        } else {
                            if (!cityStr.equals(CityPickerUtils.getCity(options1, option2))) {
                                cityStr = CityPickerUtils.getCity(options1, option2);
                            }
                        }
                        // Every "市" is removed, not only a trailing one, and an empty city becomes
                        // "" so getBranchApi skips the request.
                        city = !TextUtils.isEmpty(city) ? city.replace("市", "") : "";
                        getBranchApi();
                    }
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20)
                        .isDialog(true)
                        .build();
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();

            }
        });

    }

    private int[] paiXu = new int[]{9, 10, 8, 11, 12, 13, 30, 14, 23, 31};
}
