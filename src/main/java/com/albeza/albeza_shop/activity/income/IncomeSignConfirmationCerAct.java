/*
 * Shows the signature image captured on the previous page and, when the upload button is pressed,
 * sends that image to the server before submitting the merchant application. initView reads the
 * page extras. The button click runs toUpLoadPicData, whose success callback stores the
 * server-side name of the signature and calls toNextStep. toNextStep picks updateMerInfo or
 * commitApi from the "tag2" extra. Each of those builds a parameter map from the stored IntoInfo
 * and the logged-in user data, adds the comma-joined picture names from getAllFileName, signs the
 * map, posts it, and on success opens IntoCommitActivity and clears the stored photo list and form
 * data. getAllFileName has to run after the signature upload, because it appends the name that the
 * upload sets.
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.VerificationItemIdUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe:签名确认页
 */

public class IncomeSignConfirmationCerAct extends BaseActivity {

    /**
     * Log tag passed to every LogUtils call in this activity.
     */
    private static final String TAG = "IncomeSignConfirmationCerAct";
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.ll_msg_container)
    LinearLayout llMsgContainer;
    @BindView(R.id.icon_income_signconfir_content)
    ImageView iconIncomeSignconfirContent;
    @BindView(R.id.tv_income_chooseimage_type)
    TextView tvIncomeChooseimageType;
    @BindView(R.id.tv_income_chooseimage_desc1)
    TextView tvIncomeChooseimageDesc1;
    @BindView(R.id.tv_income_chooseimage_desc_content)
    LinearLayout tvIncomeChooseimageDescContent;
    @BindView(R.id.btn_income_end_upload)
    Button btnIncomeEndUpload;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    /**
     * Supplies the picture lists that getAllFileName reads; it comes from the
     * "income_material_bean" extra, and commitApi returns without posting when it is null.
     */
    private IncomeMaterialBean materialBean;
    private List<PhotoInfo.Body> datasIDcard;
    private List<PhotoInfo.Body> datasBank;
    private List<PhotoInfo.Body> datasMerInfo;
    private List<PhotoInfo.Body> datasLives;
    /**
     * Null while a required picture is missing; otherwise a comma-joined list with the signature
     * name last.
     */
    private String allFileName; // 所有的照片的名字
    /**
     * Sent only by updateMerInfo, under the same key.
     */
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    /**
     * Parsed with Integer.parseInt before the upload, so a non-numeric "tempSignPic" extra throws
     * NumberFormatException when the button is pressed.
     */
    private String tempSignPic = "31"; //模板编号
    /**
     * Local file path from the "income_sign_ature_key" extra; it is decoded for the preview and
     * passed to the upload.
     */
    private String signPicPath;//签名图片
    private String ocr_spare = "";
    /**
     * Empty until the signature upload succeeds, then set to the response body; getAllFileName
     * appends it after all other picture names.
     */
    private String mSignNameServer_name = "";
    private int mSelectMerchantType;//商户类型
    /**
     * Only the exact value "ChoseMerchantTypeAct" routes to updateMerInfo; any other value,
     * including the default "", routes to commitApi.
     */
    private String ChoseMerchantTypeActValue = "";//上一页的tag值
    /**
     * Replaced with a new empty list on each getAllFileName call; only its size is handed to
     * SPUtils.removeList after a successful submit.
     */
    private List<String> filePaths; //要上传的图片路径
    /**
     * Added to the commitApi request only when non-empty.
     */
    private String authAcqCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_signconfir_cer;
    }

    /**
     * Reads the extras from the inherited bundle, with the defaults given here where a key is
     * absent; getInt gives 0 for a missing "income_type".
     */
    @Override
    protected void initView() {
        ocr = bundle.getString("ocr", "");
        tempSignPic = bundle.getString("tempSignPic", "31");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        signPicPath = bundle.getString("income_sign_ature_key");
        LogUtils.d(TAG, "=============bundle.getString(BaseCons.KEY_TAG2,"+bundle.getString("tag2",""));
        LogUtils.d(TAG, "==========signPicPath:"+signPicPath);
        // Preview is shown only for a non-empty path; otherwise the image view keeps its layout
        // content.
        if (StringUtils.isNoEmpty(signPicPath)) {
            Bitmap bm = Bimp.decodeFile(signPicPath, 200);
            iconIncomeSignconfirContent.setImageBitmap(bm);
        }
    }

    /**
     * The click only starts the signature upload; the form submit follows from that upload's
     * success callback, so a failed upload submits nothing.
     */
    @Override
    protected void eventOnClick() {
        btnIncomeEndUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUpLoadPicData(signPicPath);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Example: tag2 "ChoseMerchantTypeAct" posts to merchant_updateMerchant_info through
     * updateMerInfo, while tag2 "" posts to save_into_info through commitApi.
     */
    private void toNextStep() {
        if (TextUtils.equals("ChoseMerchantTypeAct", ChoseMerchantTypeActValue)) {
            updateMerInfo();
        } else {
            commitApi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Submits a new application to save_into_info; any required picture that has no server name
     * stops it before a request is sent.
     */
    private void commitApi() {
        if (materialBean == null) {
            return;
        }
        // Must run before the map is built; a null result means getAllFileName has already shown
        // which picture is missing.
        getAllFileName();
        if (allFileName == null) {
            return;
        }
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantName", intoInfo.getMerchantName());
        // Area and detail address are joined with "-", so area "A" and address "B" are sent as
        // "A-B".
        map.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        // An empty merchant type is sent as "1".
        if (!TextUtils.isEmpty(intoInfo.getMerchantType()))
            map.put("merchantType", intoInfo.getMerchantType());
        else
            map.put("merchantType", "1");
        map.put("id_card_no", intoInfo.getId_card_no());
        map.put("account_no", intoInfo.getAccoun_no());
        map.put("bank_name", intoInfo.getBank_name());
        map.put("account_name", intoInfo.getAccount_name());
        map.put("account_type", "对私");
        map.put("zh_name", intoInfo.getZh_name());
        map.put("zh_address", intoInfo.getZh_address());  //支行地址
        map.put("business_type", intoInfo.getBusiness_type());
        map.put("industryType", intoInfo.getIndustryType()); //行业类型
        map.put("bpId", intoInfo.getBpId());
        map.put("cnaps_no", intoInfo.getCnaps_no()); //联行号
        map.put("cardAccountNo", intoInfo.getCardAccountNo());
        // 0 adds "sn", 1 adds "pasmNo", and any other value adds neither key.
        int regType = intoInfo.getRegType();// 注册方式 0：SN终端机注册 1：PSAM注册
        switch (regType) {
            case 0:
                map.put("sn", intoInfo.getSn());
                break;
            case 1:
                map.put("pasmNo", intoInfo.getPasmNo());
                break;
            default:
                break;
        }
        map.put("agentNo", intoInfo.getAgentNo());
        map.put("parentNode", intoInfo.getParentNode());
        map.put("merchantNo", "");
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        map.put("userId", UserData.getUserDataInSP().getUserId());
        map.put("dev_id", JPushInterface.getRegistrationID(mContext)); //极光设备id
        map.put("dev_type", "1"); //设备类型，1：安卓
        // The three agent fields are sent only when the stored perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            map.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            map.put("hpId", UserData.getUserDataInSP().getHpId());
            map.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        // License fields are added only when the merchant type is "2" or "3".
        if (!TextUtils.equals(intoInfo.getMerchantType(), "1") && (TextUtils.equals(intoInfo.getMerchantType(), "2") || TextUtils.equals(intoInfo.getMerchantType(), "3"))) {
            map.put("licenseName", intoInfo.getLicenseName());
            map.put("licenseNo", intoInfo.getLicenseNo());
            map.put("licenseArea", intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail());
        }
        map.put("picAttachment", allFileName);
        if (!TextUtils.isEmpty(authAcqCode)) {

            map.put("authAcqCode", authAcqCode);
        }
        // The signature is computed from the map as built so far, so it must stay the last entry
        // added; any key put afterwards would not be covered by it.
        map.put("signData", AllUtils.sortASCIISign(map, "YOUR_SIGN_KEY"));
        Log.d("commit", " datas >>> " + intoInfo.toString());
        LogUtils.d(TAG, "===updateMerInfo():" + GsonUtil.GsonString(map));
        // The dialog is made non-cancelable so it cannot be dismissed while the post is running.
        showProgressDialog("提交数据中，请稍等");
        setCancelable ( false );
        OkHttpClientManager.postAsyn(ApiUtil.save_into_info, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure re-enables the button and shows the generic network error.
                dismissProgressDialog();
                btnIncomeEndUpload.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "=============commitApi() " + response);
                dismissProgressDialog();
                // header.succeed and header.errMsg are read with getBoolean and getString, which
                // throw when a key is missing; the catch below only prints the stack trace, so no
                // toast appears in that case.
                if (response != null) {
                    try {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject mHeader = jsonObject.getJSONObject("header");
                        boolean succeed = mHeader.getBoolean("succeed");
                        String error = mHeader.getString("errMsg");
                        // errMsg is shown whenever the header carries it, on success as well as
                        // failure.
                        if (error != null) {
                            showToast(error);
                        }
                        btnIncomeEndUpload.setEnabled(true);
                        if (succeed) {
                            // merchantNo and authCode are each saved to the stored user data only
                            // when non-empty.
                            JSONObject body = jsonObject.getJSONObject("body");
                            String merchantNo = body.getString("merchantNo"); // 商户编号
                            String authCode = body.getString("authCode"); // 授权码
                            if (!TextUtils.isEmpty(merchantNo)) {
                                UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            if (!TextUtils.isEmpty(authCode)) {
                                UserData.getUserDataInSP().setAuthCode(authCode);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            // Success path: open the commit page, register this activity with
                            // AllUtils, clear the stored photo list and "intoInfo", then finish
                            // the registered activities and this one.
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(IncomeSignConfirmationCerAct.this);
                            SPUtils.removeList(filePaths.size(), "PhotoList"); // 清空之前上传图片的集合
                            SPUtils.removeHistory("intoInfo");
                            AllUtils.finishActivity();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.save_into_info);
    }

    /**
     * Reads the ID card, bank card, business and live picture lists in that order and appends each
     * server picture name followed by a comma. At the first item with an empty name it shows "请添加"
     * plus that item's name and returns, leaving allFileName null. Example: ID "a.jpg", bank
     * "b.jpg", business "c.jpg", no live pictures and signature "s.jpg" give
     * "a.jpg,b.jpg,c.jpg,s.jpg".
     */
    private void getAllFileName() {
        datasIDcard = materialBean.getIdCards();
        datasBank = materialBean.getBankCards();
        datasMerInfo = materialBean.getmBusinessentitys();
        datasLives= materialBean.getmLiveAuthentications();
        // Reset first so that an earlier result is not reused when this call stops at a missing
        // picture.
        allFileName = null;
        StringBuffer buffer = new StringBuffer();
        filePaths = new ArrayList<String>();
        // The first three lists are iterated directly and must be non-null.
        for (PhotoInfo.Body body : datasIDcard) {
            if (TextUtils.isEmpty(body.getService_pic_name())) {
                showToast("请添加" + body.getItem_name());
                return;
            } else {
                buffer.append(body.getService_pic_name());
                buffer.append(",");
            }
        }
        for (PhotoInfo.Body body : datasBank) {
            if (TextUtils.isEmpty(body.getService_pic_name())) {
                showToast("请添加" + body.getItem_name());
                return;
            } else {
                buffer.append(body.getService_pic_name());
                buffer.append(",");
            }
        }
        for (PhotoInfo.Body body : datasMerInfo) {
            if (TextUtils.isEmpty(body.getService_pic_name())) {
                showToast("请添加" + body.getItem_name());
                return;
            } else {
                buffer.append(body.getService_pic_name());
                buffer.append(",");
            }
        }

        // Live pictures are optional; a null or empty list adds nothing.
        if (datasLives != null && datasLives.size() > 0) {
            for (PhotoInfo.Body body : datasLives) {
                if (TextUtils.isEmpty(body.getService_pic_name())) {
                    showToast("请添加" + body.getItem_name());
                    return;
                } else {
                    buffer.append(body.getService_pic_name());
                    buffer.append(",");
                }
            }
        }
        //将签名图片的名字添加到末尾
        buffer.append(mSignNameServer_name);
        buffer.append(",");

        // Drops the final comma; the buffer always ends with the comma added just above, so the
        // length is at least one.
        allFileName = buffer.toString().substring(0, buffer.toString().length() - 1);
    }

    /**
     * Updates an existing merchant at merchant_updateMerchant_info. Compared with commitApi it
     * adds the stored merchantNo and autoMbpChannel, sends the picture names under "attachment",
     * and sends no sn, pasmNo or agent fields.
     */
    private void updateMerInfo() {
        // Disabled to block repeat submits while the request runs. It is turned back on when the
        // request fails or is rejected.
        btnIncomeEndUpload.setEnabled(false);
        getAllFileName();
        if (allFileName == null) {
            btnIncomeEndUpload.setEnabled(true);
            return;
        }
        // Same field mapping as commitApi, including the "1" default for an empty merchant type.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantName", intoInfo.getMerchantName());
        map.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType()))
            map.put("merchantType", intoInfo.getMerchantType());
        else
            map.put("merchantType", "1");
        map.put("id_card_no", intoInfo.getId_card_no());
        map.put("account_no", intoInfo.getAccoun_no());
        map.put("cardAccountNo", intoInfo.getCardAccountNo());
        map.put("bank_name", intoInfo.getBank_name());
        map.put("account_name", intoInfo.getAccount_name());
        map.put("account_type", "对私");
        map.put("zh_name", intoInfo.getZh_name());
        map.put("zh_address", intoInfo.getZh_address());  //支行地址
        map.put("business_type", intoInfo.getBusiness_type());
        map.put("industryType", intoInfo.getIndustryType()); //行业类型
        map.put("bpId", intoInfo.getBpId());
        map.put("cnaps_no", intoInfo.getCnaps_no()); //联行号
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        map.put("userId", UserData.getUserDataInSP().getUserId());
        map.put("dev_id", JPushInterface.getRegistrationID(mContext)); //极光设备id
        map.put("dev_type", "1"); //设备类型，1：安卓
        map.put("autoMbpChannel", autoMbpChannel);
        // License fields are added only for merchant types "2" or "3", as in commitApi.
        if (!TextUtils.equals(intoInfo.getMerchantType(), "1") && (TextUtils.equals(intoInfo.getMerchantType(), "2") || TextUtils.equals(intoInfo.getMerchantType(), "3"))) {
            map.put("licenseName", intoInfo.getLicenseName());
            map.put("licenseNo", intoInfo.getLicenseNo());
            map.put("licenseArea", intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail());
        }
        map.put("cardAccountNo", intoInfo.getCardAccountNo());
        map.put("attachment", allFileName);
        // Signed last, after every other entry, for the same reason as in commitApi.
        map.put("signData", AllUtils.sortASCIISign(map, "YOUR_SIGN_KEY"));
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        setCancelable ( false );
        LogUtils.d(TAG, "===updateMerInfo():" + GsonUtil.GsonString(map));
        // The response is parsed with Gson into JsonHeader, and only header.succeed decides the
        // outcome.
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeEndUpload.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "=============updateMerInfo() " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader headerBean = gson.fromJson(response, JsonHeader.class);
                    // On success it runs the same navigation and cleanup as commitApi; a rejection
                    // shows errMsg and re-enables the button.
                    if (headerBean.getHeader().getSucceed()) {
                        goActivity(IntoCommitActivity.class);
                        AllUtils.addActivity(IncomeSignConfirmationCerAct.this);
                        SPUtils.removeList(filePaths.size(), "PhotoList"); // 清空之前上传图片的集合
                        SPUtils.removeHistory("intoInfo");
                        AllUtils.finishActivity();
                        finish();
                    } else {
                        btnIncomeEndUpload.setEnabled(true);
                        showToast(headerBean.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // A parse failure also re-enables the button, so the user can retry.
                    e.printStackTrace();
                    btnIncomeEndUpload.setEnabled(true);
                    showToast(getString(R.string.exception_getdata));
                    LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.save_into_info);
    }

    //上传图片到服务器
    private void toUpLoadPicData(final String filepath) {
        // Uploads the signature image as a multipart field named "file". A succeeded header with a
        // "body" key stores that body as the signature's server name and continues with
        // toNextStep. A body-less success, a rejection or a parse error only shows a toast, so
        // nothing is submitted.
        LogUtils.d(TAG ,"==========filepath:"+filepath);
        Map<String, String> map = ApiUtil.getParams();
        showProgressDialog();
        // The path is passed through VerificationItemIdUtil with the numeric template value, and
        // the upload uses the path it returns.
        String mPicPath = VerificationItemIdUtil.verificationItemId(filepath, Integer.parseInt(tempSignPic));
        Log.d("toUpLoadPicData", "toUpLoadPicData: " + mPicPath);
        NetUtil.getInstance().UpLoadPicToNet(map, mPicPath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "========toUpLoadPicData:" + response);
                dismissProgressDialog();
                LogUtils.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject mHeader = jsonObject.getJSONObject("header");
                    boolean succeed = mHeader.getBoolean("succeed");
                    String error = mHeader.getString("errMsg");

                    // Both success and a "body" key are needed before the submit step runs.
                    if (succeed) {
                        if (jsonObject.has("body")) {
                            mSignNameServer_name = jsonObject.optString("body");
                            toNextStep();
                        } else {
                            showToast(getString(R.string.exception_getdata));
                            LogUtils.d("后台下发数据异常");
                        }
                    } else {
                        // A rejected upload shows the server's errMsg and leaves the stored
                        // signature name unchanged.
                        showToast(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

}
