/*
 * Runs the liveness-check step of merchant onboarding and, for small merchants, the final
 * submission of all collected data. On start it reads routing values from the bundle, prefetches a
 * liveness token and shows the sample image and texts of the stored photo item with id 16. The
 * button works in two modes held in type. In mode 0 it runs a liveness capture through the
 * inherited helpers, then a server switch check and, if enabled, an anti-spoof upload. After that
 * the button moves to mode 1. In mode 1 it uploads the captured picture, stores the server file
 * name on photo and then either submits the merchant form (small merchants) or forwards
 * materialBean to the signature screen.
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

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoLivenessFailActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.VerificationItemIdUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活体认证（将拍摄的照片作为下一步的图片）
 */
public class IncomeLiveCerAct extends BaseLivenessAct {

    private static final String TAG = "IncomeLiveCerAct";

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.iv_income_live_status)
    ImageView ivIncomeLiveStatus;
    @BindView(R.id.iv_income_live_content)
    ImageView ivIncomeLiveContent;
    @BindView(R.id.tv_livecer_remarks)
    TextView tvLivecerRemarks;
    @BindView(R.id.btn_income_live_next_step)
    Button btnIncomeLiveNextStep;
    @BindView(R.id.ll_bottom_container_live)
    LinearLayout llBottomContainerLive;
    @BindView(R.id.layout_head)
    LinearLayout layoutHead;
    @BindView(R.id.tv_livecer_desc)
    TextView tvLivecerDesc;
    /**
     * The item with id 16 from the stored "ariList"; it supplies the screen texts and sample
     * image, receives the uploaded file name, and becomes the only entry of materialBean's
     * liveness list in toNextStep.
     */
    private PhotoInfo.Body photo;
    private List<PhotoInfo.Body> datas;
    private File fileCamera;
    /**
     * 1 selects the small-merchant path: a different progress image, the submit label on the
     * button and direct submission instead of the signature screen.
     */
    private int mSelectMerchantType; // 商户种类
    /**
     * This list and the three below are refreshed from materialBean on each getAllFileName call
     * and are only read there.
     */
    private List<PhotoInfo.Body> datasIDcard;
    private List<PhotoInfo.Body> datasBank;
    private List<PhotoInfo.Body> datasMerInfo;
    private List<PhotoInfo.Body> datasLives;
    /**
     * Carries the photo lists gathered on earlier screens; read to build the attachment list and
     * handed on unchanged to the signature screen.
     */
    private IncomeMaterialBean materialBean;
    private String autoMbpChannel = ""; // 下发的活体的通道
    private String autoMbpChannel_spare=""; // 备用
    private String ocr = ""; // ocr 类型
    private String ocr_spare="";
    private String authAcqCode = ""; // 上送的授权码
    private String livingType = ""; // 当前的活体 类型
    private String remarks; // 备注信息
    /**
     * Comma-joined server file names of every photo; callers reset it to null first, so null after
     * getAllFileName means some photo had no uploaded name.
     */
    private String allFileName; // 上传的所有文件
    private String exampleUrl; // 图片示例url
    /**
     * Recreated empty on each getAllFileName call; its size is passed to SPUtils.removeList after
     * a successful submission.
     */
    private List<String> filePaths;
    private int index;
    /**
     * Set only after liveness passes (server checks or the camera result); in mode 1 the button
     * uploads only when this is true.
     */
    private boolean checkSuccess = false;
    private File imageFile;
    /**
     * Local path of the liveness image, written by the capture callbacks or getResultFile before
     * any check runs; both the anti-spoof upload and the final upload read it.
     */
    private String file4Path = ""; // 保存的本地的图片路径

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_live_cer;
    }
    File imgFile = null;
    /**
     * Copied from photo in checkBySpare; handed to the base class through getItemId and used to
     * build the upload file path.
     */
    private int itemId; // 活体照片id
    /**
     * Moves from 0 to 1 in getResultFile and in both server success branches; nothing shown sets
     * it back to 0.
     */
    private int type = 0; // 按钮点击事件是下一步按钮（0）还是提交(1)
    private String mLivesPicServer_name = ""; // 上传活体照片服务器返回后的名字

    /**
     * Reads every routing value from the incoming bundle, then starts a token request in prefetch
     * mode so the first tap can usually reuse it. It then sets the step image and fills the texts
     * from the stored list.
     */
    @Override
    protected void initView() {
        LogUtils.d(TAG,"=============bundle.getString(BaseCons.KEY_TAG2,"+bundle.getString("tag2",""));
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");

        livingType = bundle.getString("livingType", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        mSelectMerchantType = bundle.getInt("income_type");
        // When this equals "ChoseMerchantTypeAct", a small merchant is sent to the update endpoint
        // instead of the create endpoint.
        ChoseMerchantTypeActValue=bundle.getString("tag2","");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        // Passing 0 only stores the token and its fetch minute; detection does not start until the
        // button is tapped.
        requestToken(0);
        LogUtils.d(TAG, "========ocr:" + ocr + "=====活体autoMbpChannel:" + autoMbpChannel);
        // Small merchants see the step-3 progress image and other types the step-4 one, because
        // their flow has a different number of steps.
        if (1 == mSelectMerchantType) {
            ivIncomeLiveStatus.setBackgroundResource(R.mipmap.icon_income_small_step3);
        } else {
            ivIncomeLiveStatus.setBackgroundResource(R.mipmap.icon_income_business_step4);
        }
        initData();
    }

    /**
     * One listener serves both button modes; type decides whether the tap starts liveness
     * detection or uploads the accepted picture.
     */
    @Override
    protected void eventOnClick() {
        btnIncomeLiveNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    // Token age is counted in whole minutes since the epoch. For example, fetched
                    // at minute 1000, a tap at minute 1005 gives 5 and reuses it, while minute
                    // 1006 gives 6 and requests a new one with type 1. An empty token also forces
                    // a new request, whose success handler starts detection itself.
                    case 0: // 下一步
                        // token 获取不超过5分钟时直接使用，否则重新获取
                        if ((System.currentTimeMillis() / 1000 / 60) - (oldTokenTime) <= 5 && !TextUtils.isEmpty(ocrToken))
                            checkBySpare(ocrToken);
                        else requestToken(1);
                        break;
                    // Mode 1 is reached only through a successful check, and checkSuccess is
                    // tested again so the upload never runs without a passed liveness result.
                    case 1: // 提交审核
                        if (checkSuccess) { // 已经通过活体
                            toUpLoadPicData(file4Path);
                        } else {
                            showToast("请重新拍真人照");
                        }
                        break;
                }
                // The click is reported to the analytics helper after either branch, including
                // when a toast was shown instead.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Scans the stored photo list for item id 16; if several match, the last one is kept. The
     * lines after the loop read photo directly, so the list must contain such an item.
     */
    private void initData() {

        datas = SPUtils.getList("ariList");
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getItem_id() == 16) {
                    photo = datas.get(i);
                }
            }
        }
        // The remark and the item name fill both the description text and the title, so the screen
        // is labelled by the server-defined item.
        remarks = photo.getRemark();
        tvLivecerRemarks.setText(remarks);
        exampleUrl = photo.getPhoto_address();
        tvLivecerDesc.setText(photo.getItem_name());
        titleBar.setTitleText(photo.getItem_name());
        setInitImageViewData();
    }

    /**
     * Shows the sample picture from its URL, or the bundled placeholder when no URL is stored.
     */
    private void setInitImageViewData() {
        if (StringUtils.isNoEmpty(exampleUrl)) {
            ImageLoaderUtil.LoadImageByNetUrl(this, exampleUrl, ivIncomeLiveContent, R.mipmap.icon_income_live_bg);
        } else {
            // 异常显示默认图片
            ImageLoaderUtil.LoadImageRes(this, ivIncomeLiveContent, R.mipmap.icon_income_live_bg);
        }
    }

    /**
     * 下一步点击事件
     */
    private void toNextStep() {
        // A fresh one-item list replaces whatever liveness list materialBean held, so only the
        // current photo with its new server name is sent on.
        List<PhotoInfo.Body> list = new ArrayList<>();
        list.add(photo);
        materialBean.setmLiveAuthentications(list);
        // Small merchants submit from here: coming from the merchant-type screen means update, any
        // other source means a new record. Other types carry the routing values and materialBean
        // to the signature screen.
        if (1 == mSelectMerchantType) { // 小微商户
            if (TextUtils.equals("ChoseMerchantTypeAct",ChoseMerchantTypeActValue)) {
                upDataInfo();
            } else {
                SmallBusinessToCommit();
            }
        } else {
            bundle.putString("autoMbpChannel", autoMbpChannel);
            bundle.putString("ocr", ocr);
            bundle.putString("authAcqCode", authAcqCode);
            bundle.putInt("income_type", mSelectMerchantType);
            bundle.putString("tag2",ChoseMerchantTypeActValue);
            // 传递所有参数
            bundle.putSerializable("income_material_bean", materialBean);
            goActivity(IncomeSignAtureCerAct.class, bundle);
        }
    }

    /**
     * 开始活体检测
     */
    private void checkBySpare(String token) {
        // Chooses the capture path by livingType. "2" uses the base class camera, whose result
        // comes back through getResultFile with no server checks. Any other value runs the
        // liveness flow with the token, and its callbacks store the image path before calling the
        // server checks.
        index = 0;
        photo.getPhoto();
        itemId = photo.getItem_id();
        // Permissions are requested before either capture path opens.
        reaquestPersmision();
        if (TextUtils.equals(livingType, "2")) {
            toBaseGetImageData(100);
        } else {
            goToLFiveness(token,itemId,autoMbpChannel,new IncomeByLFLivenessListener() {

                @Override
                public void onIncomeByLFLivenessClick(int itemId,Bitmap mOriginBitmap,String filePhath) {
                    LogUtils.d(TAG,"===========onIncomeByLFLivenessClick::"+mOriginBitmap);
                    // The path must be stored before toCheckXSLivenData, because the anti-spoof
                    // upload reads file4Path rather than its arguments.
                    file4Path=filePhath;//保存的是bitmap
                    LogUtils.d(TAG,"==========:file4Path:"+file4Path);
                    toCheckXSLivenData(itemId,mOriginBitmap,filePhath);
                }

                @Override
                public void onIncomeByXSLivClick(int itemId,Bitmap mOriginBitmap,String filePhath) {
                    file4Path=filePhath;//保存的是bitmap
                    LogUtils.d(TAG,"==========:file4Path:"+file4Path);
                    toCheckXSLivenData(itemId,mOriginBitmap,filePhath);
                }
            });
        }
    }

    /**
     * Ignores its arguments; the checks that follow work only from file4Path and the user data, so
     * callers must set file4Path first.
     */
    private void toCheckXSLivenData(int itemId, Bitmap mOriginBitmap, String filePhath) {
        reqCheckActivitySwitch();
    }

    /**
     * 点击下一步或者重新拍摄照片成功后调用刷新UI方法
     */
    private void refreshData() {
        // Posts to the UI thread so the image and views can be changed whichever thread the
        // calling callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTakePhotoPicture(file4Path);
            }
        });
    }

    /**
     * 显示拍照之后的图片
     *
     * @param mLocalImagePath
     */
    private void setTakePhotoPicture(String mLocalImagePath) {
        // Hiding the header makes room for the captured picture in place of the sample.
        layoutHead.setVisibility(View.INVISIBLE);
        try {
            // Used as a check that the file at the path can be read as a photo. On an exception
            // the method stops with a toast, leaving the old image shown and skipping the
            // analytics report.
            PhotoProcess.getPhoto(null, mLocalImagePath, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            return;
        }
        LogUtils.d("IncomeLiveCerAct", "picturePath");
        imageFile = new File(mLocalImagePath);
        // The placeholder resource is passed as the fallback in case the local file cannot be
        // shown.
        ImageLoaderUtil.LoadImageByLocalFile(this, mLocalImagePath, ivIncomeLiveContent, R.mipmap.icon_income_live_bg);
        // Reports a successful liveness capture, with the channel, to the analytics helper.
        ToShenceUpHumanData(true, " ", autoMbpChannel);
    }

    /**
     * Lets the base class know which photo item the camera capture belongs to.
     */
    @Override
    public int getItemId() {
        return itemId;
    }

    /**
     * Receives the camera result for livingType "2". The picture is accepted at once, with no
     * activity-switch or anti-spoof request. The button becomes submit or next by merchant type.
     */
    @Override
    public void getResultFile(int photoType,String filepath, int itemId) {
        this.file4Path = filepath;
        checkSuccess = true;
        type = 1;
        if (isSmallMerchantType()) {
            btnIncomeLiveNextStep.setText("提交认证");
        } else {
            btnIncomeLiveNextStep.setText("下一步");
        }
        refreshData();
    }

    /**
     * Creates a new small-merchant record. Nothing is sent when materialBean is null or any photo
     * lacks a server name; in that case getAllFileName has already shown which one.
     */
    private void SmallBusinessToCommit() {
        if (materialBean == null) {
            return;
        }
        allFileName = null;
        getAllFileName();
        if (allFileName == null) {
            return;
        }
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName",intoInfo.getMerchantName() );
        // Area and street are joined with "-", for example "A" and "B" give "A-B".
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1"); // 默认是小微商户
        }
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私"); // 小微商户  都是对私
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        // 增加的传递参数
        params.put("industryType", intoInfo.getIndustryType());
        params.put("bpId", intoInfo.getBpId());
        params.put("cnaps_no", intoInfo.getCnaps_no());
        params.put("cardAccountNo", intoInfo.getCardAccountNo());
        // The registration type selects the device field: 0 sends sn, 1 sends pasmNo, and any
        // other value sends neither.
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

        // Empty because this path creates a new merchant; the server returns the new number in its
        // response.
        params.put("merchantNo", "");
        params.put("mobilephone", UserData.getUserDataInSP().getPhone()); // 手机号
        params.put("userId", UserData.getUserDataInSP().getUserId()); // userId
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));  // 设备id
        params.put("dev_type", "1"); // dev_type
        // Only users whose perAgent is "1" send it, and the two fields required for that case go
        // with it.
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent()); // 是否实名注册（1:是  0：否）
            params.put("hpId", UserData.getUserDataInSP().getHpId()); // 业务产品id 实名必传
            params.put("userCode", UserData.getUserDataInSP().getUserCode()); // 用户名称 实名必传
        }
        // 营业执照
        if (!TextUtils.equals(intoInfo.getMerchantType(), "1")) {
            if (TextUtils.equals(intoInfo.getMerchantType(), "2") || TextUtils.equals(intoInfo.getMerchantType(), "3")) {
                params.put("licenseName", intoInfo.getLicenseName());// 企业名称
                params.put("licenseNo", intoInfo.getLicenseNo());// 营业执照号
                params.put("licenseArea", intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail()); // 营业执照地址
            }
        }
        params.put("picAttachment", allFileName); // 只有在小微商户的时候 传这个参数
        if (!TextUtils.isEmpty(authAcqCode)) {
            params.put("authAcqCode", authAcqCode);  // 上送的授权码
        }
        params.put("autoMbpChannel",autoMbpChannel);
        params.put("ocr",ocr);
        LogUtils.d("commit", " datas >>> " + intoInfo.toString());
        // The signature is computed over every parameter added so far, so it has to stay the last
        // put; anything added after it would not be covered.
        params.put("signData", AllUtils.sortASCIISign(params, "SIGN_KEY_PLACEHOLDER"));
        showProgressDialog("提交数据中，请稍等");
        LogUtils.d(TAG, "===SmallBusinessToCommit:params" + GsonUtil.GsonString(params));
        // Blocks dismissing the progress dialog while the request is in flight; the callbacks only
        // dismiss it.
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeLiveNextStep.setEnabled(true); // 恢复
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===SmallBusinessToCommit:" + response);
                btnIncomeLiveNextStep.setEnabled(true); // 恢复
                dismissProgressDialog();
                if (response != null) {
                    try {
                        Log.d("human", " 提交：" + response.toString());
                        // The header must contain both succeed and errMsg; if either is missing,
                        // the JSON call throws, the catch only prints the trace and the user stays
                        // on the screen.
                        JSONObject json = new JSONObject(response);
                        JSONObject header = json.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        // The server message is shown for success and failure alike.
                        if (errMsg != null)
                            showToast(errMsg);
                        if (succeed) {
                            // Both merchantNo and authCode must exist in the body, or the lookup
                            // throws and the navigation below is skipped. Empty values are simply
                            // not saved.
                            JSONObject body = json.getJSONObject("body");
                            String merchantNo = body.getString("merchantNo");
                            String authCode = body.getString("authCode");

                            if (!TextUtils.isEmpty(merchantNo)) {
                                UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            if (!TextUtils.isEmpty(authCode)) {
                                UserData.getUserDataInSP().setAuthCode(authCode);
                                UserData.getUserDataInSP().saveUserInfo();
                            }
                            // On success the commit screen opens first. This activity is then
                            // registered and closed together with the tracked activities, and the
                            // stored photo list and form draft are removed so a new application
                            // starts empty.
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(IncomeLiveCerAct.this);
                            SPUtils.removeList(filePaths.size(),"PhotoList");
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
     * Joins server file names in a fixed order: ID cards, bank cards, business photos, then
     * liveness. The first entry without a name stops the method with a toast naming that item,
     * leaving allFileName as the caller set it. For example, names "a", "b" and "c" build
     * "a,b,c,", and the last character is cut to give "a,b,c".
     */
    private void getAllFileName() {
        datasIDcard = materialBean.getIdCards();
        datasBank = materialBean.getBankCards();
        datasMerInfo = materialBean.getmBusinessentitys();
        datasLives = materialBean.getmLiveAuthentications();
        StringBuffer sb = new StringBuffer();
        filePaths = new ArrayList<>();
        if (datasIDcard != null && datasIDcard.size() > 0) {
            for (PhotoInfo.Body photo : datasIDcard) {
                if (!TextUtils.isEmpty(photo.getService_pic_name())) {
                    sb.append(photo.getService_pic_name());
                    sb.append(",");
                } else {
                    showToast("请添加" + photo.getItem_name());
                    return;
                }
            }
        }
        if (datasBank != null && datasBank.size() > 0) {
            for (PhotoInfo.Body photo : datasBank) {
                if (!TextUtils.isEmpty(photo.getService_pic_name())) {
                    sb.append(photo.getService_pic_name());
                    sb.append(",");
                } else {
                    showToast("请添加" + photo.getItem_name());
                    return;
                }
            }
        }
        if (datasMerInfo != null && datasMerInfo.size() > 0) {
            for (PhotoInfo.Body photo : datasMerInfo) {
                if (!TextUtils.isEmpty(photo.getService_pic_name())) {
                    sb.append(photo.getService_pic_name());
                    sb.append(",");
                } else {
                    showToast("请添加" + photo.getItem_name());
                    return;
                }
            }
        }
        if (datasLives != null && datasLives.size() > 0) {
            for (PhotoInfo.Body photo : datasLives) {
                if (!TextUtils.isEmpty(photo.getService_pic_name())) {
                    sb.append(photo.getService_pic_name());
                    sb.append(",");
                } else {
                    showToast("请添加" + photo.getItem_name());
                    return;
                }

            }
        }
        String s = sb.toString();
        allFileName = s.substring(0, s.length() - 1);
    }

    /**
     * 校验活体详细逻辑
     */
    private void reqCheckActivitySwitch() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo()); // 商户编号
        params.put("agentNo", SPUtils.getIntoInfo().getAgentNo()); // 代理商编号
        params.put("activityNo", "018"); // 活动编号
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "==============reqCheckActivitySwitch()::" + response);
                try {
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    boolean succeed = jh.getHeader().getSucceed();
                    if (succeed) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // Stays null when the key is absent, which TextUtils.equals treats as not
                        // equal to "1", so the check is skipped.
                        String switchs = null;
                        if (body.has("switch")) {
                            switchs = body.getString("switch");
                        }

                        if (TextUtils.equals("1", switchs)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            setCancelable(true);
                            checkSuccess = true;
                            type = 1;
                            if (isSmallMerchantType()) {
                                btnIncomeLiveNextStep.setText("提交认证");
                            } else {
                                btnIncomeLiveNextStep.setText("下一步");
                            }
                            refreshData();
                        }
                    } else {
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * Uploads the liveness image as multipart field "livenessResult" with hackType "1". Only a
     * successful header with hackFalg "1" accepts the capture. A missing flag, any other value, a
     * failed header, a parse error or an IOException from building the request goes to the failure
     * page, and a network error goes to the timeout page.
     */
    private void reqHackHttp() {

        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone()); // 手机号
        params.put("autoMbpChannel", autoMbpChannel);

        // One-slot arrays match the single-file form of postAsyn; the slot is filled only when a
        // path is stored.
        File[] files = new File[1];
        String[] fileKeys = new String[1];
        params.put("hackType", "1");
        if (!TextUtils.isEmpty(file4Path)) {
            files[0] = new File(file4Path);
            fileKeys[0] = "livenessResult";
        }
        LogUtils.d(TAG,"=====reqHackHttp():"+ GsonUtil.GsonString(params));
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, fileKeys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "==============reqHackHttp():response:" + response);
                    // The dialog is closed and cancelling re-enabled before parsing, so every
                    // result branch leaves the screen usable.
                    dismissProgressDialog();
                    setCancelable(true);
                    try {
                        //返回结果
                        JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                        boolean succeed = jh.getHeader().getSucceed();
                        if (succeed) {
                            //活体是否成功
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject body = jsonObject.getJSONObject("body");
                            String hackFalg = null;
                            if (body.has("hackFalg")) {
                                hackFalg = body.getString("hackFalg");
                            }
                            //若活体成功，更新按钮和图片，否则进入失败页面
                            if (TextUtils.equals("1", hackFalg)) {
                                checkSuccess = true;
                                type = 1;
                                if (isSmallMerchantType()) {
                                    btnIncomeLiveNextStep.setText("提交认证");
                                } else {
                                    btnIncomeLiveNextStep.setText("下一步");
                                }
                                refreshData();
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
            failLivenessAction();
        }
    }

    /**
     * Opens the liveness failure screen with tag "1", used for network errors, after closing the
     * dialog.
     */
    private void timeOutLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        Bundle bunels = new Bundle();
        bunels.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bunels);
    }

    /**
     * Opens the same failure screen with tag "0", used when the server rejects or cannot read the
     * liveness result.
     */
    private void failLivenessAction() {
        dismissProgressDialog();
        setCancelable(true);
        Bundle bunels = new Bundle();
        bunels.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bunels);
    }

    /**
     * Uploads the accepted picture under form key "file", using the path that
     * VerificationItemIdUtil derives from it and the item id. A successful reply with a body
     * stores the returned server name on photo and continues with toNextStep. A failed header
     * shows errMsg, and a network error only closes the dialog.
     */
    private void toUpLoadPicData(final String filepath) {

        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        String file = VerificationItemIdUtil.verificationItemId(filepath, itemId);


        Log.d("toUpLoadPicData", "toUpLoadPicData: "+file);
        NetUtil.getInstance().UpLoadPicToNet(params, file, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "========toUpLoadPicData:" + response);
                dismissProgressDialog();
                LogUtils.d(response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {
                        if (json.has("body")) {
                            // optString returns the body as text, which is the file name the later
                            // submit sends in the attachment list.
                            mLivesPicServer_name = json.optString("body"); // 需要传递给服务器的文件名
                            photo.setService_pic_name(mLivesPicServer_name);
                            toNextStep();
                        } else {
                            showToast(getString(R.string.exception_getdata));
                            LogUtils.d("后台下发数据异常");
                        }

                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Updates an existing merchant with the same form fields as SmallBusinessToCommit. It sends
     * the stored merchantNo, names the file list "attachment" and omits the channel and OCR
     * values. On success it clears the same local data but saves nothing from the response.
     */
    private void upDataInfo() {
        if (materialBean == null) {
            return;
        }
        allFileName = null;
        getAllFileName();
        if (allFileName == null) {
            return;
        }
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName()); // 商户名称
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress()); // 商户地址
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1"); // 默认是小微商户
        }
        params.put("id_card_no", intoInfo.getId_card_no()); // 身份证号
        params.put("account_no", intoInfo.getAccoun_no()); // 银行账号
        params.put("bank_name", intoInfo.getBank_name()); // 开户行
        params.put("account_name", intoInfo.getAccount_name()); // 开户人名称
        params.put("account_type", "对私"); // 小微商户  都是对私
        params.put("zh_name", intoInfo.getZh_name());// 商户联系人
        params.put("zh_address", intoInfo.getZh_address()); // 联系人地址
        params.put("business_type", intoInfo.getBusiness_type()); // 经营类型
        // 增加的传递参数
        params.put("industryType", intoInfo.getIndustryType()); // 行业类型


        params.put("bpId", intoInfo.getBpId()); // 支行


        params.put("cnaps_no", intoInfo.getCnaps_no()); // 支行的联行号
        params.put("cardAccountNo", intoInfo.getCardAccountNo()); // 卡号
        switch (intoInfo.getRegType()) {
            case 0:
                params.put("sn", intoInfo.getSn()); // pos编号
                break;
            case 1:
                params.put("pasmNo", intoInfo.getPasmNo()); // pasm卡号
                break;

        }

        params.put("agentNo", intoInfo.getAgentNo()); // 代理商编号

        params.put("parentNode", intoInfo.getParentNode());
        // Taken from the saved user data, which identifies the record being updated.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo()); // 商户编号
        params.put("mobilephone", UserData.getUserDataInSP().getPhone()); // 手机号
        params.put("userId", UserData.getUserDataInSP().getUserId()); // userId
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));  // 设备id
        params.put("dev_type", "1"); // dev_type
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent()); // 是否实名注册（1:是  0：否）
            params.put("hpId", UserData.getUserDataInSP().getHpId()); // 业务产品id 实名必传
            params.put("userCode", UserData.getUserDataInSP().getUserCode()); // 用户名称 实名必传
        }
        //营业执照
        if (!TextUtils.equals(intoInfo.getMerchantType(), "1")) {
            if (TextUtils.equals(intoInfo.getMerchantType(), "2") || TextUtils.equals(intoInfo.getMerchantType(), "3")) {
                params.put("licenseName", intoInfo.getLicenseName());// 企业名称(营业执照名称)
                params.put("licenseNo", intoInfo.getLicenseNo());// 营业执照编号
                params.put("licenseArea", intoInfo.getLicenseArea() + "-" + intoInfo.getLicenseAreaDetail()); // 营业执照地址
            }
        }


        params.put("attachment", allFileName); // 只有在小微商户的时候 传这个参数


        if (!TextUtils.isEmpty(authAcqCode)) {
            params.put("authAcqCode", authAcqCode);   // 上送的授权码
        }


        LogUtils.d(TAG, "===upDataInfo() :1params1" + GsonUtil.GsonString(params));
        // Signed after all other fields, authAcqCode included; the two logs show the map without
        // and with signData.
        params.put("signData", AllUtils.sortASCIISign(params, "SIGN_KEY_PLACEHOLDER"));
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");

        LogUtils.d(TAG, "===upDataInfo() :1params2" + GsonUtil.GsonString(params));
        setCancelable(false);
        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeLiveNextStep.setEnabled(true); // 恢复
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===upDataInfo():" + response);
                btnIncomeLiveNextStep.setEnabled(true); // 恢复
                dismissProgressDialog();
                if (response != null) {
                    try {
                        Log.d("human", " 提交：" + response.toString());
                        JSONObject json = new JSONObject(response);
                        JSONObject header = json.getJSONObject("header");
                        boolean succeed = header.getBoolean("succeed");
                        String errMsg = header.getString("errMsg");
                        // As in the create path, the server message is shown for success and
                        // failure alike, and a missing header key throws into the silent catch.
                        if (errMsg != null)
                            showToast(errMsg);
                        if (succeed) {
                            goActivity(IntoCommitActivity.class);
                            AllUtils.addActivity(IncomeLiveCerAct.this);
                            SPUtils.removeList(filePaths.size(), "PhotoList");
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
     * True only when the merchant type from the bundle is 1.
     */
    private boolean isSmallMerchantType() {
        return 1 == mSelectMerchantType;
    }

    /**
     * Whole minutes since the epoch at the last successful fetch; 0 with an empty token means none
     * has been fetched.
     */
    private long oldTokenTime=0; // 旧token获取时间（分钟）
    private String ocrToken=""; // 活体服务的token
    /**
     * Source page marker read from the "tag2" bundle value and passed on to the signature screen.
     */
    private String ChoseMerchantTypeActValue="";  // 来源页面标记

    /**
     * 获取活体检测的token，type 为 1 时获取后开始活体检测
     */
    private void requestToken(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("detectionType", "liveness");  // 活体检测
        OkHttpClientManager.postAsyn(ApiUtil.getLinkToken_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {//对返回的数据进行解析（判断是否成功）
                    JsonHeader jh = new Gson().fromJson(response, JsonHeader.class);
                    boolean succeed = jh.getHeader().getSucceed();
                    if (succeed) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        if (body.has("token")) {
                            // Stored in whole minutes so the button can compare it directly with
                            // the current minute for the 5-minute reuse rule.
                            oldTokenTime=System.currentTimeMillis()/1000/60;
                            ocrToken=body.getString("token");
                            if (type == 1) {
                                checkBySpare(ocrToken);
                            }
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.getLinkToken_url);
    }

    /**
     * Folder name joined to the SD card path in initView to form the camera file location.
     */
    @Override
    public String getPhotoPath() {
        return "albeza";
    }
}
