/*
 * Lets a merchant replace the settlement bank card. It first loads the current card, holder name
 * and ID number and shows them masked. It then collects a new card number, the issuing bank, an
 * area and branch, a reserved phone number with its SMS code, and a photo of the card front before
 * submitting. A typed card number is grouped in fours by a TextWatcher and checked by
 * checkBankNoApi whenever the field loses focus or another step needs the bank name. Choosing an
 * area fetches branches and picks one, which supplies cnaps_no. The card photo comes from the base
 * class's scan flow once permissions are granted, and confirm sets flag so that a successful
 * re-check of the card continues into updateSettleAccountApi. Fields such as newBankNo, city,
 * cnaps_no, zhName, cardAccountNo and flag carry state between these asynchronous callbacks.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseCheckVerifyAct;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.IDCardViewData;
import com.albeza.albeza_shop.activity.income.LF.viewmodel.LFBankCardViewData;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LFBankCardResult;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.ItemEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.utils.LFIntentTransportData;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 变更结算卡
 */

public class ChangeCardActivity extends BaseCheckVerifyAct implements View.OnFocusChangeListener, View.OnClickListener {
    public static final String TAG = "ChangeCardActivity";
    private ItemEditText oldBankNoLrt;//原银行卡
    private ItemEditText usernameLrt;//用户名
    private ItemEditText idCardNoLrt;//身份证
    private ItemEditText bankNameLrt;//开户行

    private ItemEditText bankAreaLrt;//省市区
    private ItemEditText newBankNoLet;//新银行卡卡号
    private EditText phoneLet;//银行预留手机号
    private EditText smsCodeLet;//短信验证码
    private EditText etxt_imagecode;//图形验证码
    private ImageView ivew_code;//图形验证码图片
    private TextView smsCodeBtn;//获取短信验证码
    private Button confirmBtn;//确认变更
    private ImageView cautionIv;
    /**
     * Drives the 60-second lock on the SMS button; finishCountDownTimer and onStop both cancel it
     * and reset the button.
     */
    private CountDownTimer mCountDownTimer;
    private ImageView iv_choose;//选择开户行icon
    private LinearLayout rl_bank_area;//选择开户行范围
    private TextView btn_commit;//确认提交
    private LinearLayout ll_updateBankCard;     //拍照识别银行卡
    private LeftRightText zhLrt;//开户支行
    /**
     * Filled by getBranchApi from the response body, and read only there to pick one branch.
     */
    private List<BankInfo.Body> bankList;     //查询到的支行列表
    private String zhName;                    //匹配的开户支行名
    /**
     * Set by getBranchApi or by an activity result with resultCode 100. It is cleared when the
     * bank name is re-queried or rejected, and confirm will not proceed while it is empty.
     */
    private String cnaps_no;                  //匹配的联行号
    private BankInfo.Body bankInfo;           //选择的开户行
    private AreaSelectView zhAreaPop;//选择省市区
    private String bankName, city;//选择的市
    /**
     * Re-read from the field, with spaces removed, by each method that needs it, so it holds the
     * last value read rather than a live copy of the field.
     */
    private String newBankNo, id_card_no; //新银行卡号和身份证号
    private String oldBankNo, phone;
    /**
     * Replaced with a fresh ApiUtil.getParams() map by each request method that uses it before
     * filling it; getCaptchaApi and updateSettleAccountApi build local maps instead.
     */
    private Map<String, String> params;//请求参数
    /**
     * Set to true only by the confirm button. checkBankNoApi's callbacks read it and reset it, and
     * updateSettleAccountApi clears it again.
     */
    private boolean flag = false;  //true全流程   false单独获取开户行接口

    /**
     * In the shown code this code is used for the permission request and its PermissionGen success
     * and fail handlers.
     */
    private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 100;//身份证正面
    /**
     * Compared in onActivityResult so that the cancel toast appears only for this request code.
     */
    private static final int LF_SCAN_BANK_CARD = 160;//银行卡
    /**
     * If all three are already held, setPermission goes straight to scanning; if any is missing,
     * an explanation dialog comes first.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Cache subdirectory created in onStart; TakeDataByBank writes the card photo into it.
     */
    File fileCamera;

    private ImageView iv_yhkzm;
    /**
     * Null until a scan saves a photo. Confirm stops while it is null, and updateSettleAccountApi
     * uploads it as the "cardPic" part.
     */
    File imageFile = null;
    /**
     * Read only by getParamsBySpare, which sends it as the OCR channel code when the base-class
     * checks allow it.
     */
    private String ocr = "";    //识别渠道代码
    private String mOcrResultBankNo = "";
    private String mOcrResultBankName = "";
    private String uuid = "";   //图形验证码 UUID
    Bundle mBundle = null;
    String temp = null;
    String nowPath = "";
    File imgFile = null;
    /**
     * Number recognized from the card photo. Each scan resets it to empty first, and
     * updateSettleAccountApi refuses to submit while it is empty.
     */
    private String cardAccountNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_card;
    }

    @Override
    protected void initView() {
        // Binds the views, then starts two network loads: the current account, and a fresh image
        // captcha, so that a uuid exists before the user can ask for an SMS code.
        iv_yhkzm = (ImageView) getViewById(R.id.iv_yhkzm);
        oldBankNoLrt = (ItemEditText) getViewById(R.id.lrt_card_no);
        usernameLrt = (ItemEditText) getViewById(R.id.lrt_card_username);
        idCardNoLrt = (ItemEditText) getViewById(R.id.lrt_id_card_no);
        bankNameLrt = (ItemEditText) getViewById(R.id.lrt_account_bank);
        bankAreaLrt = (ItemEditText) getViewById(R.id.lrt_step2_area);//省市区

        zhLrt = (LeftRightText) getViewById(R.id.lrt_bank_branch);
        rl_bank_area = (LinearLayout) getViewById(R.id.rl_bank_area);
        iv_choose = (ImageView) getViewById(R.id.iv_choose);
        btn_commit = (TextView) getViewById(R.id.btn_commit);
        ll_updateBankCard = (LinearLayout) getViewById(R.id.ll_updateBankCard);
        newBankNoLet = (ItemEditText) getViewById(R.id.let_change_card_no);
        phoneLet = (EditText) getViewById(R.id.let_bank_phone);
        etxt_imagecode = (EditText) getViewById(R.id.etxt_imagecode);
        ivew_code = (ImageView) getViewById(R.id.ivew_code);
        smsCodeLet = (EditText) getViewById(R.id.let_sms_code);
        cautionIv = (ImageView) getViewById(R.id.iv_bank_caution);
        smsCodeBtn = (TextView) getViewById(R.id.btn_get_sms_code);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);
        // On a failed header this load shows the server message and closes the activity.
        showSettleAccountApi();
        refreshImagecode();
    }

    @Override
    protected void eventOnClick() {
        // Every clickable view routes to onClick(View). The bank-name field acts as a trigger for
        // a fresh lookup rather than as free text.
        bankNameLrt.setOnClickListener(this);//开户行
        ll_updateBankCard.setOnClickListener(this);
        rl_bank_area.setOnClickListener(this);
        ivew_code.setOnClickListener(this);
        iv_choose.setOnClickListener(this);
        smsCodeBtn.setOnClickListener(this);
        cautionIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Losing focus on the card-number field starts the bank lookup through onFocusChange.
        newBankNoLet.getEditText().setOnFocusChangeListener(this); //失去焦点
        newBankNoLet.setInputType(InputType.TYPE_CLASS_PHONE);
        // Eleven characters is exactly the length the phone pattern in onClick accepts.
        phoneLet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //设置最多输入几位
        phoneLet.setInputType(InputType.TYPE_CLASS_PHONE);
        smsCodeLet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        smsCodeLet.setInputType(InputType.TYPE_CLASS_PHONE);
        // mTextWatcher inserts spaces every four digits for display; getBanknoEditContentValue
        // strips them again before any request.
        newBankNoLet.getEditText().addTextChangedListener(mTextWatcher);//监听文字改变
        //选择省市区监听
        zhAreaPop = new AreaSelectView(mContext);
        zhAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String selectText) {
                // Both values are required because getBranchApi sends the card number, and a
                // branch only makes sense once checkBankNoApi has filled the bank name.
                if (!TextUtils.isEmpty(newBankNo) && !TextUtils.isEmpty(bankNameLrt.getEditContent())) {
                    bankAreaLrt.setEditContent(selectText);
                    bankAreaLrt.setEditTextColor(R.color.item_editxt_color);
                    zhAreaPop.dismiss();
                    String zhcity = zhAreaPop.getCitySelected();
                    Log.d("bank", " 城市: " + zhcity.substring(0, zhcity.length() - 1));
                    // Drops the last character of the picked city before sending it, so a
                    // four-character selection becomes its first three characters; this assumes
                    // getCitySelected returns a non-empty string.
                    city = zhcity.substring(0, zhcity.length() - 1);
                    getBranchApi();
                } else {
                    showToast("银行卡号和开户行不能为空");
                }
            }
        });
        /**
         * 获取验证码计时器
         */
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                smsCodeBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                smsCodeBtn.setText("获取验证码");
                smsCodeBtn.setEnabled(true);
            }
        };
        initSDK();
    }

    /**
     * 监听失去焦点
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only a loss of focus counts. An empty field is ignored, so leaving the field blank does
        // not raise the invalid-number toast from checkBankNoApi.
        if (!hasFocus) {
            String bankNo = getBanknoEditContentValue();
            if (!TextUtils.isEmpty(bankNo)) {
                checkBankNoApi();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated @PermissionSuccess
        // or @PermissionFail with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //需要申请的权限
    private void setPermission() {
        try {
            // When any permission is missing, only the dialog's positive button asks the system
            // for permission; the negative button just closes the dialog.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setCancelable(false);
                customDialog.setTitles(getString(R.string.permission_title));
                customDialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears ForegroundCallbacks' background-hint setting before the system
                        // permission dialog takes the foreground.
                        ForegroundCallbacks.get().setShowBackgroundHint(false);
                        PermissionGen.needPermission(ChangeCardActivity.this, LF_SCAN_ID_CARD_FRONT_REQUEST, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
            } else {
                toScanBankCard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @PermissionFail(requestCode = LF_SCAN_ID_CARD_FRONT_REQUEST)
    public void openAlbumFail() {
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }
    @Override
    public void onClick(View v) {
        // Each branch that looks up the bank first sets flag to false, so the lookup only fills
        // the bank name and does not submit.
        switch (v.getId()) {
            case R.id.lrt_bank_branch://选择开户行
                flag = false;
                checkBankNoApi();
                // A branch lookup needs a city, which only the area picker sets.
                if (TextUtils.isEmpty(city)) {
                    showToast("请选择开户地区!");
                    return;
                }
                getBranchApi();
                break;
            case R.id.lrt_account_bank://开户行
                flag = false;
                checkBankNoApi();
                // Changing the bank resets the branch label and cnaps_no, so confirm stays blocked
                // until a branch is picked again.
                zhLrt.setRightText(getResources().getString(R.string.select_branch));
                cnaps_no = "";
                break;
            case R.id.ll_updateBankCard://扫描银行卡
                setPermission();
                break;
            case R.id.iv_choose://选择开户地区
                flag = false;
                checkBankNoApi();
                if (zhAreaPop == null) {
                    zhAreaPop = new AreaSelectView(mContext);
                }
                // The popup opens at the bottom of the screen; its listener set in eventOnClick
                // does the branch lookup once an area is chosen.
                zhAreaPop.showAtLocation(bankAreaLrt, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ivew_code://刷新验证码
                refreshImagecode();
                break;
            case R.id.btn_get_sms_code: //发送验证码
                // Sending needs a typed image code and a phone number of a 1 followed by ten more
                // digits, 11 in all.
                phone = phoneLet.getText().toString().trim();
                if (TextUtils.isEmpty(etxt_imagecode.getText().toString())) {
                    showToast(mContext.getString(R.string.please_input_iamgecode));
                    return;
                }
                if (ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    getCaptchaApi();
                    // The button is disabled and the timer started before any response arrives;
                    // getCaptchaApi undoes both through finishCountDownTimer on failure.
                    smsCodeBtn.setEnabled(false);
                    mCountDownTimer.start();
                } else {
                    showToast("手机号不正确");
                }
                break;
            case R.id.iv_bank_caution:
                showToast(mContext.getResources().getString(R.string.branch_caution));
                break;
            case R.id.btn_confirm: //确认变更
                // Checks run in this order: valid card number, chosen branch, phone, SMS code,
                // photo. The first failure shows a toast and returns.
                newBankNo = getBanknoEditContentValue();
                if (!CardTools.getInstance().isBankCardNo(getBanknoEditContentValue())) {
                    showToast(getResources().getString(R.string.please_input_zh));
                    return;
                }
                if (TextUtils.isEmpty(cnaps_no)) {
                    showToast(getResources().getString(R.string.select_branch));
                    return;
                }
                phone = phoneLet.getText().toString().trim();
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                if (TextUtils.isEmpty(smsCodeLet.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.input_captcha));
                    return;
                }
                if (imageFile == null) {
                    showToast("请拍银行卡正面照片");
                    return;
                }
                // The button stays disabled until checkBankNoApi's callback re-enables it, and
                // flag set to true makes that callback go on to updateSettleAccountApi on success.
                confirmBtn.setEnabled(false);
                flag = true;
                checkBankNoApi();
                break;
            default:
                break;
        }
    }

    /**
     * 权限获取成功后拍照识别银行卡
     */
    @PermissionSuccess(requestCode = LF_SCAN_ID_CARD_FRONT_REQUEST)
    public void toScanBankCard() {
        // Reached directly from setPermission when the permissions are already held, and through
        // PermissionGen after the user grants them.
        checkToCamera();
    }


    /**
     * 银行卡扫描界面的参数
     */
    private Intent getScanIdCardIntent(String scanText) {
        // Builds the Intent for the scanner activity. Every extra is a display option under its
        // "com.linkface.card." keys, and scanText becomes the hint shown above the scan frame.
        Intent intent = new Intent(ChangeCardActivity.this, BankCardActivity.class);

        // 左上角返回按钮图标
        intent.putExtra("com.linkface.card.backDrawable", R.drawable.icon_scan_back);
        // 顶部标题
        intent.putExtra("com.linkface.card.title", "请扫描银行卡");
        // 切换方向按钮图标
        intent.putExtra("com.linkface.card.title.right.to.vertical",
                R.drawable.icon_scan_bank_switch_to_vertical);
        intent.putExtra("com.linkface.card.title.right.to.horizontal",
                R.drawable.icon_scan_bank_switch_to_horizontical);

        // 切换方向按钮文字
        intent.putExtra("com.linkface.card.title.right.to.vertical.title", "横卡请切换");
        intent.putExtra("com.linkface.card.title.right.to.horizontal.title", "竖卡请切换");

        // 扫描框颜色
        intent.putExtra("com.linkface.card.guideColor",
                Color.parseColor("#78FFFFFF"));

        // 是否显示扫描结果图片
        intent.putExtra("com.linkface.card.image",
                true);

        // 扫描方向
        intent.putExtra("com.linkface.card.orientation",
                1);

        // 自定义扫描框上方文字
        intent.putExtra("com.linkface.card.scanTips",
                scanText);

        // 扫描线状态
        intent.putExtra("com.linkface.card.scan.line.status", true);
        return intent;
    }

    /**
     * 按失去焦点处理，校验银行卡号并查询开户行
     */
    private void getAccountBankApi() {
        // A null view is accepted because onFocusChange reads only hasFocus.
        onFocusChange(null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "================requestCode::" + requestCode + "=======resultCode::" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. RESULT_CANCELED shows a toast only when requestCode is
        // LF_SCAN_BANK_CARD, and any code not listed shows the unknown-result toast.
        switch (resultCode) {
            case RESULT_CANCELED:
                if (requestCode == LF_SCAN_BANK_CARD) {
                    Toast.makeText(getApplicationContext(), "扫描被取消", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                break;
            case 2:     //无相机权限
                Toast.makeText(getApplicationContext(), "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getApplicationContext(), "扫描被取消", Toast.LENGTH_SHORT).show();
                break;
            case 100:
                if (data == null) {
                    return;
                }
                // resultCode 100 carries a chosen branch as a serializable BankInfo.Body under
                // "tag", which replaces zhName, the branch label and cnaps_no; a null extra
                // changes nothing.
                bankInfo = (BankInfo.Body) data.getSerializableExtra("tag");
                if (bankInfo != null) {
                    zhName = bankInfo.getBank_name();
                    zhLrt.setRightTextColor(zhName, R.color.item_editxt_color);
                    cnaps_no = bankInfo.getCnaps_no();
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "未知结果", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private Object getReturnResult(String key) {
        // Reads the value stored under key from the LFIntentTransportData singleton, then calls
        // removeData for the same key before returning what was read.
        Object result = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return result;
    }

    private byte[] getImageByteByIntent(Intent data, String key) {
        byte[] result;
        // Yields null both when the Intent is null and when it has no byte-array extra under key.
        if (data != null) {
            result = data.getByteArrayExtra(key);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 调用 LinkFace 接口识别银行卡
     */
    public void lfParseBankCard(byte[] bytes) {

        // Posts the image bytes with credential parameters to the recognition URL. The status is
        // upper-cased before comparison, so "ok" counts as success and cardAccountNo takes the
        // digit content. Any other status, a parse failure or an exception while sending leaves
        // cardAccountNo empty, while a network error in onError leaves it unchanged.
        showProgressDialog();
        try {
            Map<String, String> imageparams = new HashMap<String, String>();
            imageparams.put("api_id", "YOUR_LINKFACE_API_ID");
            imageparams.put("api_secret", "YOUR_LINKFACE_API_SECRET");
            OkHttpClientManager.postAsyn(ApiUtil.linkface_url, null, null, bytes, imageparams, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String s) {
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    try {
                        LFBankCardResult parserResult = gson.fromJson(s, LFBankCardResult.class);
                        if ("OK".equals(parserResult.getStatus().toUpperCase())) {
                            cardAccountNo = parserResult.getNum_item().getDigit_content();
                        } else {
                            showToast("识别银行卡失败");
                            cardAccountNo = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cardAccountNo = "";
                    }
                }
            }, ApiUtil.linkface_url);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            cardAccountNo = "";
        }
    }

    /**
     * 查询原银行卡
     */
    public void showSettleAccountApi() {
        // Only this request shows and dismisses the progress dialog around the account load; the
        // merchant number comes from the UserData singleton.
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_settlement_account, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject headerObject = jsonObject.getJSONObject("header");
                        if (headerObject.getBoolean("succeed")) {
                            JSONObject bodyObject = jsonObject.getJSONObject("body");
                            // The raw card and ID numbers are kept in fields and only masked
                            // copies are shown. id_card_no is later sent trimmed and upper-cased
                            // by updateSettleAccountApi.
                            oldBankNo = bodyObject.getString("account_no");
                            oldBankNoLrt.setEditContent(CardTools.hideCardNumWithStar(oldBankNo));
                            usernameLrt.setEditContent(bodyObject.getString("name"));
                            id_card_no = bodyObject.getString("id_card_no");
                            idCardNoLrt.setEditContent(CardTools.hideIdCardNumWithStar(id_card_no));
                        } else {
                            showToast(headerObject.getString("errMsg"));
                            finish();
                        }

                    } catch (JSONException e) {
                        // A malformed response is only printed. id_card_no then stays unset, and
                        // updateSettleAccountApi stops at its ID check.
                        e.printStackTrace();
                    }

                }
            }
        }, ApiUtil.show_settlement_account);
    }

    /**
     * 验证银行卡号并获取开户行
     */
    public void checkBankNoApi() {
        // Hides the keyboard and re-reads the number. An empty field returns silently, and a
        // number rejected by CardTools.isBankCardNo shows a toast without sending anything.
        ABAppUtil.hideSoftInput(this);
        newBankNo = getBanknoEditContentValue();
        if (TextUtils.isEmpty(newBankNo)) return;
        if (CardTools.getInstance().isBankCardNo(newBankNo)) {
            params = ApiUtil.getParams();
            params.put("settleAccountNo", newBankNo);
            LogUtils.d(TAG, "===========checkBankNoApi:" + GsonUtil.GsonString(params));
            OkHttpClientManager.postAsyn(ApiUtil.check_bank_card, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    // A network error re-enables confirm and drops the submit step, so the user
                    // can simply press confirm again.
                    confirmBtn.setEnabled(true);
                    flag = false;
                }

                @Override
                public void onResponse(String response) {
                    confirmBtn.setEnabled(true);
                    // Takes a copy of flag before clearing it, so only the lookup started by
                    // confirm can continue to submit, and any later lookup starts in lookup-only
                    // mode.
                    boolean fullFlow = flag;
                    flag = false;
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject headerObject = jsonObject.getJSONObject("header");
                            if (headerObject.getBoolean("succeed")) {
                                Log.d("bank", " 开户行: " + jsonObject.getString("body"));
                                // On success the body is the bank name as a plain string, written
                                // straight into the bank field.
                                bankNameLrt.setEditContent(jsonObject.getString("body"));
                                if (fullFlow) {
                                    //全流程
                                    updateSettleAccountApi();
                                }
                            } else {
                                String info = headerObject.getString("errMsg");
                                // A rejected card clears the bank name, the branch label and
                                // cnaps_no, so confirm stays blocked until a valid card is entered
                                // and a branch is chosen again.
                                zhLrt.setRightText(getResources().getString(R.string.select_branch));
                                cnaps_no = null;
                                bankNameLrt.setEditContent("");
                                DialogUtils.dialogMerAppShow(mContext, "温馨提示",
                                        info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            showToast("请输入有效的银行卡号");
        }
    }

    /**
     * 根据所选城市和银行卡号查询开户支行
     */
    private void getBranchApi() {
        // Returns without a request or toast when either the card number or the city is missing.
        newBankNo = getBanknoEditContentValue();
        if (TextUtils.isEmpty(newBankNo) || TextUtils.isEmpty(city))
            return;
        showProgressDialog();
        params = ApiUtil.getParams();
        params.put("cityName", city);
        params.put("account_no", newBankNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch, params, new OkHttpClientManager.ResultCallback<BankInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(BankInfo bankInfo) {
                dismissProgressDialog();
                if (bankInfo != null) {
                    if (bankInfo.getHeader().getSucceed()) {
                        BankInfo.Body[] bankInfoList = bankInfo.getBody();
                        bankList = Arrays.asList(bankInfoList);
                        // AllUtils.randomBankName chooses one entry from the list as the branch.
                        // If it returns null, the earlier zhName and cnaps_no stay as they were.
                        BankInfo.Body bank = AllUtils.randomBankName(bankList);
                        if (bank != null) {
                            zhName = bank.getBank_name();
                            zhLrt.setRightTextColor(zhName, R.color.item_editxt_color);
                            cnaps_no = bank.getCnaps_no();
                        }
                    } else {
                        showToast(bankInfo.getHeader().getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * 银行卡号每四位插入一个空格
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Length before each edit, compared in afterTextChanged to tell typing apart from
        // deleting.
        int beforeLength;// 开始的字符串长度

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length = editable.toString().length();
            LogUtils.d(TAG, "=====length" + length);
            // A trailing space marks text that was just grouped by this watcher or left by a
            // deletion.
            boolean isDelete = editable.toString().endsWith(" ");
            if (beforeLength < length) {// 添加
                // Typing "1234" raises the length from 3 to 4, so a space is appended to give
                // "1234 ". The nested call from setEditContent then sees length 5 ending in a
                // space and does nothing.
                if (length == 4 || length == 9 || length == 14 || length == 19 || length == 24) {
                    newBankNoLet.setEditContent(new StringBuffer(editable).insert(length, " ").toString());
                } else if ((length == 5 || length == 10 || length == 15 || length == 20 || length == 25) && !isDelete) { // 在最后一位前补空格
                    // If five characters arrive without a separator, for example "12345", a space
                    // goes before the last digit to give "1234 5".
                    newBankNoLet.setEditContent(new StringBuffer(editable).insert(length - 1, " ").toString());
                }
            } else {// 删除
                if (isDelete) {
                    // Backspace on "1234 5" leaves "1234 ", which ends in a space, so the space is
                    // removed too and the result is "1234". One press removes both the digit and
                    // its separator.
                    newBankNoLet.setEditContent(new StringBuffer(editable).delete(length - 1, length).toString());
                }
            }
            // Moves the cursor to the end because each setEditContent call replaces the whole
            // text.
            newBankNoLet.getEditText().setSelection(newBankNoLet.getEditText().getText().toString().length());
        }
    };

    /**
     * 获取验证码
     */
    public void getCaptchaApi() {
        // Builds a local map. The hmac is the MD5 of the phone number followed by a fixed suffix,
        // and key sends the uuid from the latest refreshImagecode together with the typed
        // pic_code, so the typed code must come from the image currently shown.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100060");
        params.put("service_type", "0");
        String hmac = phone + "YOUR_HMAC_SALT";
        params.put("hmac", Md5.encode(hmac));
        params.put("key", uuid);
        params.put("pic_code", etxt_imagecode.getText().toString().trim());
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // A network error resets the SMS button at once instead of waiting out the 60
                // seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject headerObject = jsonObject.getJSONObject("header");
                    if (headerObject.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(headerObject.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    finishCountDownTimer();
                }
            }
        });
    }

    private void finishCountDownTimer() {
        // cancel stops further ticks, and calling onFinish directly restores the label and
        // re-enables the button immediately.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 更新结算卡信息，以表单上传银行卡照片，type参数 100060
     */
    private void updateSettleAccountApi() {
        if (imageFile == null) {
            showToast("请扫描银行卡正面");
        }
        // Submission stops if no recognized number is held, if no branch name was chosen, or if
        // the ID number from the initial load is missing; the last case shows the network-error
        // text.
        if (StringUtils.isEmpty(cardAccountNo)) {
            showToast("银行卡识别失败，请重新识别!");
            return;
        }
        if (zhName == null || StringUtils.isEmpty(zhName)) {
            showToast("该地区找不到该开户银行");
            return;
        }
        if (TextUtils.isEmpty(id_card_no)) {
            showToast(getString(R.string.network_err));
            return;
        }
        showProgressDialog();
        flag = false;
        final String type = "100060";
        // Uses a local params map, so the shared params field is left as the last lookup set it.
        final Map<String, String> params = ApiUtil.getParams();
        HashMap<String, String> map = new HashMap<>();
        map.put("cardNo", newBankNo);
        map.put("mobileNo", phone);
        map.put("merchantNo", UserData.getInstance().getMerchantNo());
        map.put("verifyCode", smsCodeLet.getText().toString().trim());
        map.put("idCred", id_card_no.trim().toUpperCase());
        map.put("name", usernameLrt.getEditContent());
        map.put("bankName", zhLrt.getRighText());
        map.put("zhAddress", bankAreaLrt.getEditContent());
        map.put("cnapsNo", cnaps_no);
        map.put("cardAccountNo", cardAccountNo);
        // Each entry is appended as "key=value&" in HashMap iteration order, which this code does
        // not sort; two entries give a string like "a=1&b=2&". The string and the map both go to
        // AllUtils.setReqParam, whose result is sent as "data".
        String arrayData = "";
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            arrayData = arrayData + key + "=" + val + "&";
        }
        params.put("data", AllUtils.setReqParam(arrayData, map));
        params.put("type", type);
        try {
            // Sent as multipart, with imageFile under the "cardPic" part. An IOException raised
            // while building the request is caught below, where the dialog is closed and confirm
            // is re-enabled.
            OkHttpClientManager.postAsyn(ApiUtil.update_settlement_account, imageFile, "cardPic", params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                    confirmBtn.setEnabled(true);
                }

                @Override
                public void onResponse(JsonHeader jsonHeader) {
                    dismissProgressDialog();
                    confirmBtn.setEnabled(true);
                    LogUtils.d("result = " + jsonHeader.toString());
                    LogUtils.d("updateSettleAccount : changeCard = " + jsonHeader.getHeader().getErrMsg());
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // On success it goes to HomeActivity with CLEAR_TOP, which removes
                        // activities above an existing HomeActivity in the task, then closes this
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        DialogUtils.dialogMerAppShow(mContext, "温馨提示", jsonHeader.getHeader().getErrMsg());
                    }
                }
            }, ApiUtil.update_settlement_account);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            showToast(getString(R.string.exception_io));
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * 生成n位随机数字，n为随机数字的个数；
     *
     * @param n 随机数位数
     * @return 返回生成的随机数
     */
    public static String createRandom(int n) {
        // Concatenates n digits, each from Random.nextInt(9), so each digit lies between 0 and 8;
        // n of 0 or less returns "".
        String return_str = "";
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            return_str += random.nextInt(9);
        }
        return return_str;
    }

    // 照片保存目录名
    @Override
    public String getPhotoPath() {
        // Directory name supplied to the base class; it matches the cache subdirectory that
        // onStart creates.
        return "albeza";
    }

    @Override
    public void getResultFile(int resultCode, String photoDir, int itemId) {
    }

    @Override
    public int getItemId() {
        // Passed to toLFNextStep and used as the photo file name, so each scan writes 11.jpg and
        // replaces the previous photo.
        return 11;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreated on every start if missing, so the directory exists before a scan result can be
        // written into it.
        fileCamera = new File(getCacheDir(), "albeza");
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        //停止定时器
        mCountDownTimer.cancel();
        // Leaving the screen resets the SMS button, so on return it is enabled even if the 60
        // seconds have not passed.
        mCountDownTimer.onFinish();
    }

    private void initSDK() {
    }

    /**
     * 拉起相机识别银行卡
     */
    private void checkToCamera() {
        toOcrNext();
    }

    /**
     * 拉起银行卡拍照识别
     */
    private void toOcrNext() {

        // Hands off to the base class's scan flow. Only the bank-card callback does anything; the
        // ID-card callback is empty.
        toLFNextStep(getItemId(), new OnIncomePhotoByJSListener() {
            @Override
            public void onPhotoBankCardItemClick(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
                //拍照拉起的
                TakeDataByBank(itemId, mLFBankCardViewData, mOriginalBitmap, mStandardBitmap);
            }

            @Override
            public void onPhotoIdCardItemClick(int itemId, IDCardViewData mIDCardViewData, Bitmap mOriginBitmap) {
            }
        });
    }

    /**
     * 拍照保存的回调
     */
    private void TakeDataByBank(int itemId, LFBankCardViewData mLFBankCardViewData, Bitmap mOriginalBitmap, Bitmap mStandardBitmap) {
        // Clears the recognized number first, so a callback without card data leaves it empty and
        // blocks submission. The scan fills cardAccountNo and the photo but not the card-number
        // field.
        cardAccountNo = "";
        LogUtils.d(TAG, "========TakeDataByBank::" + GsonUtil.GsonString(mLFBankCardViewData));
        if (mLFBankCardViewData != null) {
            if (mLFBankCardViewData != null) {
                mOcrResultBankNo = mLFBankCardViewData.getNumber();
                mOcrResultBankName = mLFBankCardViewData.getBankName();
                cardAccountNo = mOcrResultBankNo;
            }
            if (mOriginalBitmap != null) {
                // String.valueOf of an int is never empty, so the file is named after itemId.
                if (TextUtils.isEmpty(String.valueOf(itemId))) {
                    imageFile = new File(fileCamera, new Date()
                            .getTime() + ".jpg");
                } else {
                    imageFile = new File(fileCamera, itemId + ".jpg");
                }
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    // Writes the original bitmap as a JPEG at quality 100 and shows it as the
                    // preview; any write failure is only logged.
                    mOriginalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    iv_yhkzm.setImageBitmap(mOriginalBitmap);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "========TakeDataByBank::" + e.toString());
                }
            }
        }
    }

    /**
     * 填入识别出的银行卡号并查询开户行
     */
    private void setBankCardNoData(String mOcrResultBankNo, String mOcrResultBankName) {
        // An empty recognized number leaves the field as it is. The lookup then runs in
        // lookup-only mode on whatever the field holds.
        if (StringUtils.isNoEmpty(mOcrResultBankNo)) {
            setBanknoEditContentValue("" + mOcrResultBankNo);
        }
        flag = false;
        checkBankNoApi();
    }

    /**
     * 获取基础的参数配置
     */
    private Map<String, String> getParamsBySpare() {
        // OCR fields are added only when the base-class checks isCheckUpLoadPic(ocr) and
        // isOverOcrTime allow it; otherwise the map holds only the base parameters.
        Map<String, String> params = ApiUtil.getParams();
        LogUtils.d(TAG, "===========getParamsBySpare():ocr:" + ocr + "=======itemId");
        if (isCheckUpLoadPic(ocr) && !isOverOcrTime()) {
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());
            params.put("ocrChannelCode", ocr);
        }
        LogUtils.d(TAG, "===========getParamsBySpare()::" + GsonUtil.GsonString(params));
        return params;
    }

    /**
     * 过滤后填入银行卡号
     */
    private void setBanknoEditContentValue(String str) {
        // The text passes through StringUtils.getBankNoFilter before it is shown.
        newBankNoLet.setEditContent(StringUtils.getBankNoFilter(str));
    }

    private String getBanknoEditContentValue() {
        // Trims the text and removes every space, so a grouped display such as "1234 5678 " yields
        // "12345678".
        return newBankNoLet.getEditContent().trim().replace(" ", "");
    }

    //刷新验证码
    private void refreshImagecode() {
        // Each refresh makes a new uuid and builds the image URL by filling the format
        // placeholders with that uuid and a fixed tag. The next SMS request sends this uuid as
        // key, so the typed code must match the newly loaded image.
        uuid = Utils.getUUID();
        String valueUrl = String.format(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + ApiUtil.card_createpiccode_url, uuid, "ACNUM");
        ImageLoaderUtils.loadBackground(valueUrl, ivew_code, 0, 0);
    }
}
