/*
 * Runs a face liveness check and then either hands the captured image path back to the caller or
 * sends it to the server. initView reads the incoming bundle and prefetches a liveness token. The
 * button's behaviour follows `type`. When `type` is 0, a tap checks permissions and then goes
 * through checkHumanVerSDKBySpare to checkBySpare, which starts capture through the base class.
 * When `type` is 1, a tap submits, either to the risk-management face check or to the full
 * merchant onboarding form. Capture callbacks either return at once (`isCheck`) or pass through
 * the server switch and hack checks, which set `type`, `checkSuccess` and the displayed photo. Any
 * failure opens IntoLivenessFailActivity. The fields `file4Path`, `imageFile`, `files` and `keys`
 * carry the image between these steps.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseLivenessAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;
import com.minivision.livebodylibrary.util.FaceDetector;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 真人验证
 */
public class HumanVerActivity extends BaseLivenessAct implements View.OnClickListener {
    private TitleBar titleBar;
    private Button nextBtn;
    private ImageView photoIv;
    /**
     * Document photo paths taken from the bundle key "PaperFile". Their list order decides the
     * upload key names "0.jpg", "1.jpg" and so on, and their count decides how many saved photo
     * entries are removed after a successful submit.
     */
    private List<String> filePaths;
    private File imageFile;
    /**
     * Parallel upload arrays: `files[i]` is sent under the name `keys[i]`. They are filled in
     * onClick or reqRishManagementCheck and read by commitApi, so commitApi sends whatever arrays
     * were built last, and nothing is assigned here when there are no document paths.
     */
    private File[] files;
    private String[] keys;
    private int itemId;
    public static final String TAG = "HumanVerActivity";
    private TextView txtFaceHint;
    private static final int START_DETECT_REQUEST_CODE = 1; // 人脸检测请求码

    /**
     * Action names for the liveness SDK.
     */
    String[] faceActions = {"BLINK" ,"MOUTH" ,"NOD","YAW"};

    /**
     * Folder for the saved liveness image. It is also the folder emptied by deleteFiles after a
     * successful submit.
     */
    String storageFolder = File.separator + "albeza" + File.separator + "liveness" + File.separator;

    /**
     * Button state: 0 means the next tap starts permissions and liveness capture. 1 means a
     * capture has passed and the next tap submits it. Only the capture-success paths set it to 1,
     * and only the risk-management failure paths set it back to 0.
     */
    private int type = 0;
    /**
     * Path of the latest liveness image. It is set by every capture callback and read by
     * reqHackHttp, refreshData and the isCheck result intent.
     */
    private String file4Path = "";
    private String absoluteFile4Path = "";
    /**
     * From the intent extra "isCheck". When true, capture starts as soon as the view is built, and
     * the image path is returned to the calling activity with RESULT_OK instead of being
     * submitted.
     */
    private boolean isCheck = false;
    private String livenessResult = "";

    /**
     * Must be true for a type 1 tap to submit. Both failure handlers clear it, so the user is
     * asked to retake the photo.
     */
    private boolean checkSuccess = false;

    /**
     * From the bundle key "tag". It is sent to the server as "autoMbpChannel" and passed to
     * goToLFiveness to pick the capture channel.
     */
    private String intentTag = "";


    /**
     * The value "RishManagement" switches the title, the hint text, the saved file name and the
     * submit target to the risk-management face check.
     */
    private String intentFlag = ""; // 传入标识

    /**
     * Reported to the base class through getItemId and copied into `itemId` before each capture.
     * The document upload key "16.jpg" uses the same number.
     */
    private int itemIdValue = 16;//活体图标标识

    private String ocrToken = ""; //标识
    /**
     * Stored in whole minutes since the epoch, the same unit checkHumanVerSDKBySpare compares
     * against.
     */
    private long oldTokenTime = 0; //上次拿到ocrToken的时间用于判断是否超过5分钟，如果超过，做重新拿取token的操作
    private long HumanChannelStartTime_Shence = 0; //开始执行验证的时间
    private long HumanChannelEndTime_Shence = 0; //验证结束的时间
    private String autoMbpChannel_spare = ""; //多通道
    private static final String HumanChannelType_XSKJ = "XSKJ"; //星空活体SDK类型
    private static final String HumanChannelType_JSKJ = "JSKJ"; //技视活体SDK类型

    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = ""; //授权码
    /**
     * The value "2" makes checkBySpare use toBaseGetImageData instead of goToLFiveness.
     */
    private String livingType = ""; //活体类型

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        photoIv = (ImageView) getViewById(R.id.iv_photo);
        txtFaceHint = (TextView) getViewById(R.id.txt_facehint);

        if (null != bundle) {
            // The bundle is read here only if it is non-null, but the lines below read it without
            // that check.
            filePaths = (List<String>) bundle.getSerializable("PaperFile");
        }

        isCheck = getIntent().getBooleanExtra("isCheck", false);

        intentTag = bundle.getString("tag", "");//autoMbpChannel
        intentFlag = bundle.getString("text", "");

        // requestType 0 only caches the token and its fetch minute, so a later tap can often reuse
        // it without a second request.
        requestToken(0);  //活体sdk  OCR --> token

        ocr = bundle.getString("ocr", "");

        authAcqCode = bundle.getString("authAcqCode", "");
        livingType = bundle.getString("livingType", "");

        // In isCheck mode capture starts without waiting for the button, because the caller only
        // wants the image back.
        if (isCheck) {
            //做权限判断
            setPermission();
        }
        // The risk-management flow gets its own title and a styled HTML hint; every other flow
        // uses the plain tips string.
        if (TextUtils.equals(intentFlag, "RishManagement")) {
            titleBar.setTitleText(getString(R.string.human_ver));
            txtFaceHint.setText(Html.fromHtml("<font color=\"#9a9b9c\">点击“真人认证”启动</font>" +
                    "<strong><font color=\"#ee4040\">商户本人人脸认证</font></strong>" +
                    "<font color=\"#9a9b9c\">过程，请按照提示进行操作，获取照片后请点击提交申请。</font>"));
        } else {
            txtFaceHint.setText(getString(R.string.human_ver_tips));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_human_ver;
    }

    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on `type`, not on the clicked view, since nextBtn is the only view given this
        // listener.
        switch (type) {
            case 0:
                setPermission();
                break;
            case 1: // 拍照成功后提交信息
                if (checkSuccess) {
                    if (TextUtils.equals(intentFlag, "RishManagement")) {
                        reqRishManagementCheck();
                    }else{
                        if (null != filePaths && filePaths.size() > 0) {
                            // The arrays are one longer than `filePaths` so the last slot can hold
                            // the face image. For example, 3 paths fill indices 0 to 2 as "0.jpg"
                            // to "2.jpg", and `imageFile` goes to index 3 as "16.jpg".
                            files = new File[filePaths.size() + 1];
                            keys = new String[filePaths.size() + 1];

                            for (int i = 0; i < filePaths.size(); i++) {
                                // An empty path leaves that file slot null while its key is still
                                // set, so index positions stay aligned with the path list.
                                if (!TextUtils.isEmpty(filePaths.get(i))) {
                                    files[i] = new File(filePaths.get(i));
                                }
                                keys[i] = i + ".jpg";
                            }
                            // If no photo was decoded, the last slot stays null and only the
                            // document files carry data.
                            if (null != imageFile) {
                                files[filePaths.size()] = imageFile;
                                keys[filePaths.size()] = "16.jpg";
                            }
                        }
                       // Runs even when there are no document paths, in which case the arrays from
                       // any earlier build are reused.
                       commitApi();
                    }
                } else {
                    showToast("请重新拍真人照");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkHumanVerSDK() {
        // Uses the cached token as it is, without the age check done in checkHumanVerSDKBySpare.
        checkBySpare(ocrToken);
    }

    private void checkHumanVerSDKBySpare() {
        //先判断token的时间是否超时，如果超时，重新获取一次token，再走正常流程
        long currentTime = System.currentTimeMillis() / 1000 / 60;
        long toTime = currentTime - oldTokenTime;


        if (toTime > 5 || TextUtils.isEmpty(ocrToken)) {
            // requestType 1 makes the token callback call checkBySpare itself once the new token
            // arrives, so capture starts only after a successful fetch.
            requestToken(1);
        } else {
            checkBySpare(ocrToken);
        }

    }


    /**
     * Initializes the face detector before launching the detection activity. The outcome comes
     * back through onActivityResult with START_DETECT_REQUEST_CODE. CLEAR_TOP removes activities
     * above an existing instance of that screen.
     */
    private void startXSKJsdk() {
        //初始化星空活体的运行环境与参数设置
        FaceDetector.init(this);
        //启动活体检测
        Intent intent = new Intent(mContext, MiniVisionLivebodyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "YOUR_USERNAME");
        intent.putExtra("password", "YOUR_PASSWORD");

        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }

    private void setPermission() {
        // PERMISSIONS must be declared before use, so it appears below this method. The dialog
        // cannot be dismissed by back, so the user must choose one of its buttons.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called before the system permission prompt takes the foreground, the same
                    // step done before opening app settings in doFailSomething.
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // Request code 100 must match the @PermissionSuccess and @PermissionFail
                    // annotations, because PermissionGen calls those methods by code.
                    PermissionGen.needPermission(HumanVerActivity.this, 100, PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only records the click. The screen stays open with `type` unchanged,
                    // so a later tap asks again.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }).show();
        } else {
            // With all permissions already held, the flow goes straight to the token age check,
            // just like a granted request.
            doSomething();
        }

    }

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        checkHumanVerSDKBySpare();
    }

    @Override
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                intent.setData(uri);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen would never call the annotated doSomething or
        // doFailSomething.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 删除指定目录下的所有文件
     */
    public static void deleteFiles(String path) {
        final File folder = new File(path);
        // 判断目录是否存在
        if (folder.exists() && folder.isDirectory()) {
            File file;
            File[] files = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if (file.isFile()) {
                        file.delete(); // 删除所有文件
                    }
                }
            }
        }
    }

    private void refreshData() {
        // Callers include network and capture callbacks, so the ImageView update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTakePhotoPicture(file4Path);
            }
        });
    }

    private void setTakePhotoPicture(String filepath) {
        Bitmap mOriginBitmap = null;
        try {
            // If decoding fails, the method returns before `imageFile` is set, so `imageFile`
            // keeps any earlier value and no upload slot is filled from this path.
            mOriginBitmap = PhotoProcess.getPhoto(null, filepath, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            return;
        }
        // Setting `imageFile` here is what later gives onClick and reqRishManagementCheck a file
        // to upload.
        imageFile = new File(filepath);
        photoIv.setImageBitmap(mOriginBitmap);
        // Reports a successful capture together with the channel tag.
        ToShenceUpHumanData(true , " " ,intentTag);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a non-OK result from any launched activity shows the
        // failure toast. OK results need no action here.
        if (resultCode != RESULT_OK) showToast("认证失败，请重新验证");
    }

    /** 活体检验结果回调 */
    @Override
    public void getResultFile(int photoType, String filepath, int itemId) {
        if (isCheck) {
            file4Path = filepath;
            Intent intent1 = new Intent();

            if (!TextUtils.isEmpty(file4Path)) {
                intent1.putExtra("filePath", file4Path);
            }
            if (TextUtils.equals(HumanChannelType_XSKJ, intentTag)) {
                intent1.putExtra("livenessfilePath", file4Path);
            } else {
                intent1.putExtra("livenessfilePath", file4Path);
            }
            setResult(RESULT_OK, intent1);
            finish();
        } else {
            file4Path = filepath;
            checkSuccess = true;
            type = 1;
            nextBtn.setText("提交申请");
            refreshData();
        }
    }

    private void detectXiaoshiPic(String filePath) {
        // Decodes the image, passing 800 as the size argument, then writes it to storageFolder.
        // The file is named per merchant in the risk-management flow and "16.png" otherwise, and
        // `file4Path` is pointed at the saved copy.
        Bitmap bitmap = Bimp.decodeFile(filePath, 800);
        if (TextUtils.equals(intentFlag, "RishManagement")) {
            file4Path = storageFolder + "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg";
            ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg", bitmap, 800);
        } else {
            file4Path = storageFolder + "16.png";
            ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", bitmap, 800);
        }

    }

    private void reqCheckActivitySwitch() {
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The activity number "018" selects which server-side switch is queried. agentNo comes
        // from the saved onboarding info, which the risk-management flow leaves out.
        datas.put("activityNo", "018");
        if (!TextUtils.equals(intentFlag, "RishManagement")) {
            datas.put("agentNo", SPUtils.getIntoInfo().getAgentNo());
        }
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, datas, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error goes to the fail screen with tag "1", which is the timeout
                // variant.
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(arg0, JsonHeader.class);

                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(arg0);
                        JSONObject body = object.getJSONObject("body");
                        String switchValue = null;
                        if (body.has("switch")) {
                            switchValue = body.getString("switch");
                        }
                        // Only "1" requires the extra server check. Any other value, including a
                        // missing "switch" key, accepts the capture locally.
                        if (TextUtils.equals("1", switchValue)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            // Re-enables cancelling the dialog, since this path ends without the
                            // later handlers that would do it.
                            setCancelable(true);
                            checkSuccess = true;
                            type = 1;
                            nextBtn.setText("提交申请");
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

    private void reqHackHttp() {
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("mobilephone", UserData.getUserDataInSP().getPhone());
        datas.put("autoMbpChannel", intentTag);

        // Local arrays shadow the fields, so this upload does not change what commitApi later
        // sends. If `file4Path` is empty, the single slot stays null and no image is attached.
        File[] files = new File[1];
        String[] keys = new String[1];
        datas.put("hackType", "1");
        if (!TextUtils.isEmpty(file4Path)) {
            //活体检测返回的人脸图片
            files[0] = new File(file4Path);
            keys[0] = "livenessResult";
        }
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, keys, datas, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String arg0) {
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(arg0, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            JSONObject object = new JSONObject(arg0);
                            JSONObject body = object.getJSONObject("body");
                            String hackFlag = null;
                            // The key is read exactly as spelled here. Only the value "1" passes,
                            // and a missing key counts as failure.
                            if (body.has("hackFalg")) {//1：认证通过
                                hackFlag = body.getString("hackFalg");
                            }
                            if (TextUtils.equals("1", hackFlag)) {
                                checkSuccess = true;
                                type = 1;
                                nextBtn.setText("提交申请");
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

    private void timeOutLivenessAction() {
        // Same as failLivenessAction except for the tag "1" sent to the fail screen. Only the
        // risk-management flow resets `type` to 0; other flows keep `type`, but cleared
        // `checkSuccess` makes a type 1 tap ask for a new photo.
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle bundle = new Bundle();
        bundle.putString("tag", "1");
        if (TextUtils.equals(intentFlag, "RishManagement")) {
            type = 0;
            bundle.putString("text", "RishManagement");

        }
        goActivity(IntoLivenessFailActivity.class , bundle); //类型
    }

    private void failLivenessAction() {
        // Used for rejections and parse errors, with tag "0". The placeholder image replaces the
        // shown photo so nothing rejected stays on screen.
        dismissProgressDialog();
        setCancelable(true);
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle bundle = new Bundle();
        bundle.putString("tag", "0");
        if (TextUtils.equals(intentFlag, "RishManagement")) {
            type = 0;
            bundle.putString("text", "RishManagement");
        }
        goActivity(IntoLivenessFailActivity.class , bundle);
    }


    private void commitApi() {
        // Disabled for the whole request so a second tap cannot submit twice. Each error path
        // turns it back on.
        nextBtn.setEnabled(false);

        // Every form value comes from the onboarding data saved earlier, so that data must exist
        // before this screen submits.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> datas = ApiUtil.getParams();
        datas.put("merchantName", intoInfo.getMerchantName());
        datas.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            datas.put("merchantType", intoInfo.getMerchantType());
        } else {
            // An empty merchant type falls back to "1".
            datas.put("merchantType", "1");
        }
        datas.put("id_card_no", intoInfo.getId_card_no());
        datas.put("account_no", intoInfo.getAccoun_no());//银行卡卡号
        datas.put("cardAccountNo", intoInfo.getCardAccountNo());
        datas.put("bank_name", intoInfo.getBank_name());//开户支行
        datas.put("account_name", intoInfo.getAccount_name());
        datas.put("account_type", "对私");
        datas.put("zh_name", intoInfo.getZh_name());
        datas.put("zh_address", intoInfo.getZh_address());

        datas.put("business_type", intoInfo.getBusiness_type());//经营类型
        datas.put("industryType", intoInfo.getIndustryType());
        datas.put("bpId", intoInfo.getBpId());
        datas.put("cnaps_no", intoInfo.getCnaps_no());

        // regType 0 sends the device serial number and 1 sends pasmNo. Any other value sends
        // neither field.
        switch (intoInfo.getRegType()) {
            case 0:
                datas.put("sn", intoInfo.getSn());
                break;
            case 1:
                datas.put("pasmNo", intoInfo.getPasmNo());
                break;
        }

        datas.put("agentNo", intoInfo.getAgentNo());
        datas.put("parentNode", intoInfo.getParentNode());
        // Sent empty because the server assigns the merchant number, which is read back from the
        // response body.
        datas.put("merchantNo", "");

        datas.put("mobilephone", UserData.getUserDataInSP().getPhone());
        datas.put("userId", UserData.getUserDataInSP().getUserId());
        //极光推送存储ID
        datas.put("dev_id", JPushInterface.getRegistrationID(mContext));
        //手机类型 1、Android
        datas.put("dev_type", "1");
        // The three agent fields are added only when perAgent is exactly "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            datas.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            datas.put("hpId", UserData.getUserDataInSP().getHpId());
            datas.put("userCode", UserData.getUserDataInSP().getUserCode());
        }

        //多通道标识
        datas.put("autoMbpChannel", intentTag);
        datas.put("ocr", ocr);

        if (!TextUtils.isEmpty(authAcqCode)) {
            datas.put("authAcqCode", authAcqCode);
        }

        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        // The progress dialog cannot be cancelled, so the request cannot be abandoned from the
        // dialog while it is in flight.
        setCancelable(false);

        try {
            // The request is tagged with its URL so onDestroy can cancel it.
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, datas, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String arg0) {
                    dismissProgressDialog();
                    try {
                        if (null != arg0) {
                            Log.d("human", " 提交：" + arg0.toString());
                            JSONObject object = new JSONObject(arg0);
                            JSONObject header = object.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            String errMsg = header.optString("errMsg");
                            // On success, a non-empty errMsg is still shown as a notice; on
                            // failure, it is shown in the else branch below.
                            if (succeed && !TextUtils.isEmpty(errMsg)) {
                                showToast(errMsg);
                            }
                            nextBtn.setEnabled(true);
                            if (succeed) {
                                JSONObject body = object.getJSONObject("body");
                                String merchantNo = body.optString("merchantNo");
                                String authCode = body.optString("authCode");
                                // User data is updated and saved before navigating, so the next
                                // screen reads the new merchant name, number and auth code. Empty
                                // values in the response keep the old number and code.
                                UserData.getUserDataInSP().setUserName(SPUtils.getIntoInfo().getMerchantName());
                                if (!TextUtils.isEmpty(merchantNo)) {
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                }
                                if (!TextUtils.isEmpty(authCode)) {
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                }
                                UserData.getUserDataInSP().saveUserInfo();
                                goActivity(IntoCommitActivity.class);
                                // This activity is registered with AllUtils right before
                                // AllUtils.finishActivity() and finish(), so it closes along with
                                // the onboarding screens AllUtils tracks.
                                AllUtils.addActivity(HumanVerActivity.this);
                                // Clears the saved photo list using the document count, removes
                                // the saved onboarding info, and deletes the liveness files, so a
                                // new application starts empty.
                                SPUtils.removeList(null != filePaths ? filePaths.size() : 0, "PhotoList");
                                SPUtils.removeHistory("intoInfo");
                                //清楚文件夹文件
                                deleteFiles(storageFolder);

                                AllUtils.finishActivity();
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(errMsg)) {
                                    showToast(errMsg);
                                }
                            }
                        } else {
                            showToast(getString(R.string.exception_getdata));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        nextBtn.setEnabled(true);
                        showToast(getString(R.string.exception_getdata));
                        LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.save_into_info);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.exception_getdata));
        }
    }

    private void reqRishManagementCheck() {
        nextBtn.setEnabled(false);
        // Reassigns the shared arrays to one slot. If no photo was decoded, the slot stays null
        // and only the form fields are sent.
        files = new File[1];
        keys = new String[1];

        if (null != imageFile) {
            files[0] = imageFile;
            // The upload name includes the merchant number, matching the file name
            // detectXiaoshiPic uses in this flow.
            keys[0] = "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg";
        }

        Map<String, String> datas = ApiUtil.getParams();
        datas.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Sends the connected payment device's KSN, so the pay manager must already hold a device.
        datas.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());

        showProgressDialog();
        setCancelable(false);

        try {
            OkHttpClientManager.postAsyn(ApiUtil.riskhandleFaceCheck, files, keys, datas, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String arg0) {
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(arg0, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                           // Passes this activity's own incoming bundle on to the signing screen.
                           goActivity(SignActivity.class, bundle);
                           finish();
                        } else {
                            // Error "F002" closes this screen and shows the server message. Any
                            // other error opens the fail screen and restores the button text for a
                            // retry.
                            if (TextUtils.equals("F002", jsonHeader.getHeader().getError())) {
                                finish(); //退回上一个页面
                                showToast(jsonHeader.getHeader().getErrMsg());
                            } else {
                                failLivenessAction();
                                nextBtn.setEnabled(true);
                                nextBtn.setText(R.string.human_ver);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failLivenessAction();
                        nextBtn.setEnabled(true);
                        nextBtn.setText(R.string.human_ver);
                        LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.riskhandleFaceCheck);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.exception_getdata));
        }
    }

    private void reqCheckLivenessImg() {
        // Starts a new instance of this activity with no bundle.
        goActivity(HumanVerActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the onboarding submit is cancelled. The token, switch, hack and risk-check requests
        // can still call back after the activity is destroyed.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    //星空活体实现
    private void checkBySpare(String ocrToken) {
        // The parameter hides the field of the same name, so the token passed in is used even if
        // the field changes later.
        LogUtils.d(TAG, "==========checkBySpare():" + intentTag);
        // `itemId` must be set before capture, since the capture callbacks pass it back.
        itemId = itemIdValue;
        reaquestPersmision();
        if (TextUtils.equals(livingType, "2")) {
            toBaseGetImageData(100);
        }else{
            // Both listener callbacks store the path before calling toCheckXSLivenData, because
            // that method and reqHackHttp read `file4Path` and not their `filepath` argument.
            goToLFiveness(ocrToken, itemId, intentTag, new IncomeByLFLivenessListener() {
                @Override
                public void onIncomeByLFLivenessClick(int itemId, Bitmap bt, String filepath) {
                    LogUtils.d(TAG, "===========onIncomeByLFLivenessClick::" + bt);
                    file4Path = filepath;
                    LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                    toCheckXSLivenData(itemId, bt, filepath);
                }

                //星空
                @Override
                public void onIncomeByXSLivClick(int itemId, Bitmap bt, String filepath) {
                    file4Path = filepath;
                    LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                    toCheckXSLivenData(itemId, bt, filepath);
                }
            });
        }
    }


    private void refreshLFLivenessView(final String filepath) {
        // Works like setTakePhotoPicture, but shows a toast first and sends no analytics event.
        // `imageFile` is set only after a successful decode.
        showToast("获取图片");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap mOriginBitmap = null;
                try {
                    mOriginBitmap = PhotoProcess.getPhoto(null, filepath, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取图片异常，请重新获取图片");
                    return;
                }
                imageFile = new File(filepath);
                photoIv.setImageBitmap(mOriginBitmap);
            }
        });
    }

    private void toCheckXSLivenData(final int itemId, final Bitmap bt, final String filepath) {
        // In isCheck mode the caller gets the path back straight away. Otherwise the capture must
        // first pass the server switch and optional hack check before `type` becomes 1.
        if (isCheck) {
            dismissProgressDialog();
            setCancelable(true);
            Intent intent1 = new Intent();
            if (!TextUtils.isEmpty(file4Path)) {
                intent1.putExtra("filePath", file4Path);
            }
            if (TextUtils.equals(HumanChannelType_XSKJ, intentTag)) {
                intent1.putExtra("livenessfilePath", file4Path);
            } else {
                intent1.putExtra("livenessfilePath", file4Path);
            }
            setResult(RESULT_OK, intent1);
            finish();
        } else {
            reqCheckActivitySwitch();
        }
    }

    /**
     * On success, the token and its fetch minute are stored together, so the age check in
     * checkHumanVerSDKBySpare stays consistent. Only requestType == 1 continues into the liveness flow.
     * A failed header or a body without "token" just closes the progress dialog, and the user has
     * to tap again. A network error opens the timeout screen even for the type 0 prefetch.
     */
    private void requestToken(final int requestType) {
        Map<String, String> params = new HashMap<>();
        //活体检测
        params.put("detectionType", "liveness");
        OkHttpClientManager.postAsyn(ApiUtil.getLinkToken_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // This dismiss is repeated inside timeOutLivenessAction, so the order of the two
                // calls does not matter.
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String arg0) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(arg0, JsonHeader.class);

                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(arg0);
                        JSONObject body = object.getJSONObject("body");
                        if (body.has("token")) {
                            // The fetch minute is set before the token, and a body without "token"
                            // changes neither value, so the cached pair stays consistent.
                            oldTokenTime = System.currentTimeMillis() / 1000 / 60;
                            ocrToken = body.getString("token");
                            if (requestType == 1) {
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


    private void initSDK() {
    }

    @Override
    public int getItemId() {
        return itemIdValue;
    }
}
