/*
 * Runs a face liveness check through one of two detection channels and returns the resulting face
 * image, saved as a PNG, to a caller-supplied listener. goToLFiveness picks the channel from its
 * tag. "XSKJ" launches MiniVisionLivebodyActivity and handles its answer in onActivityResult.
 * "JSKJ" first walks a camera-then-storage permission chain, then runs the motion SDK, uploads its
 * data file with okhttp3 and, when the server reply is accepted, decodes the stored frames and
 * saves the first one. The token, item id, listener and channel tag are held in fields between
 * these steps, and start and end times are reported for analytics.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.helper.Logger;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.LF.LFLiveness.data.LFResultShowBean;
import com.albeza.albeza_shop.activity.income.utils.LiveResultUtils;
import com.albeza.albeza_shop.activity.income.utils.LivenessBuildUtils;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.SHA256Util;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.albeza_shop.utils.sensors.SensorsLivenessUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.linkface.sdk.bean.LivenessFrame;
import com.linkface.sdk.detect.LivenessResult;
import com.linkface.sdk.detect.LivenessResultGrabber;
import com.linkface.ui.LFLivenessBuilder;
import com.linkface.ui.LFLivenessListener;
import com.linkface.ui.LFLivenessManager;
import com.linkface.ui.dialog.LinkfaceDetectFailDialog;
import com.linkface.ui.enums.LFLivenessMotion;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;
import com.minivision.livebodylibrary.util.FaceDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses call goToLFiveness and get the saved image back through IncomeByLFLivenessListener.
 * Each failure path on the motion channel dismisses the non-cancelable progress dialog that
 * startLiveness opens.
 */
public abstract class BaseLivenessAct extends BaseIncomeChooseImageAct {
    /**
     * Base of the verification endpoint that startLiveness hands to the SDK builder.
     */
    public static final String HOST = "http://cloudapi.linkface.cn/";
    /**
     * Failure reason sent by ShenceUpHumanData when turning a successful detection into an image
     * throws.
     */
    private static final String BASE_LIVEN_FAIL_MSG = "解析图片错误";
    /**** PermissionId *****/
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Request codes here and in onActivityResult are separate namespaces, so sharing the value 1
     * with START_DETECT_REQUEST_CODE causes no clash.
     */
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    /**
     * Code used by startXSKJsdk; onActivityResult routes it to dealDetectXSResult.
     */
    private static final int START_DETECT_REQUEST_CODE = 1;  // 启动检测SDK Activity
    /**
     * onActivityResult routes this code to dealDetectResult.
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 2;  // 启动检测SDK Activity
    private final static String TAG = "BaseLivenessAct";
    /**
     * Used only by reaquestPersmision; its result only shows a toast on denial and starts nothing.
     */
    private static final int PERMISSION_REQUEST_WRITE = 3;
    // 动态请求的权限
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Kept so dialogShowing can stop a second failure dialog from stacking on a visible one.
     */
    private LinkfaceDetectFailDialog mDetectFailDialog;
    /**
     * Passed to the SDK builder in startLiveness; set on each goToLFiveness call.
     */
    private String token = "";
    private int itemId;
    /**
     * Dereferenced without a null check when an image is ready, so goToLFiveness must receive a
     * non-null listener.
     */
    private IncomeByLFLivenessListener mIncomeByLFLivenessListener;
    /**
     * Start time is stored here and in preferences; both the analytics JSON and
     * ToShenceUpHumanData read it.
     */
    private long HumanChannelStartTime_Shence = 0;
    private long HumanChannelEndTime_Shence = 0;
    private static final String HumanChannelType_JSKJ = "JSKJ";
    private static final String HumanChannelType_XSKJ = "XSKJ";
    //具体是要用哪个方法进行解析的 XSKJ//JSKJ
    private String intentTag;


    /**
     * Entry point. Example: acq "JSKJ" records the start time and begins the permission chain that
     * ends in startLiveness. Any tag other than the two constants, including null, shows a toast
     * and records no start time.
     */
    public void goToLFiveness(String token, int mItemId,String acq, IncomeByLFLivenessListener listener) {
        this.token = token;
        this.itemId = mItemId;
        mIncomeByLFLivenessListener = listener;
        intentTag=acq;
        LogUtils.d(TAG,"=========goToLFiveness::"+intentTag);
        if(TextUtils.equals(HumanChannelType_XSKJ,intentTag)){
            setSensorsLivenesStartTime();
            startXSKJsdk();
        }else if(TextUtils.equals(HumanChannelType_JSKJ,intentTag)){
            setSensorsLivenesStartTime();
            onClickStartDetectLiveness();
        }else
        {
            showToast("没有通道可使用");
        }
    }



    /**
     * 启动检测
     */
    private void startLiveness() {
        // The dialog is made non-cancelable while detection and upload run;
        // dismissProgressDialogCan restores cancelability.
        showProgressDialogCan();
        // 构建检测参数
        LFLivenessBuilder builder = LivenessBuildUtils.getSettingBuilder(this, HOST + "v2/sdk/liveness_auth", token);
        //设置活体检测所需的步骤
        ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
        // Four motions are added in this list order and handed to the SDK through setMotionList.
        motionList.add(LFLivenessMotion.BLINK);
        motionList.add(LFLivenessMotion.OPEN_MOUTH);
        motionList.add(LFLivenessMotion.NOD_HEAD);
        motionList.add(LFLivenessMotion.SHAKE_HEAD);
        builder.setMotionList(motionList);
        //启动LFLivenessSDK

        LFLivenessManager.getInstance().startDetect(builder, new LFLivenessListener() {
            /**
             * @param result   接口返回结果
             */
            @Override
            public void onDetectFinish(final LivenessResult result) {
                // A null result returns early without dismissing the progress dialog.
                if (result == null) {
                    return;
                }

                switch (result.getErrorCode()) {
                    // On success the data file is uploaded asynchronously, and the frames are
                    // handed to LiveResultUtils. toDetectResult later reads them back through
                    // getResultArrayList once the server accepts the upload.
                    case 1000: //检测成功
                        // 检测完成，调用后台接口解析，获取结果照片
                        requestHack(result.getLivenessDataPath());
                        LiveResultUtils.writeResultToFile(result.getFrameArrayList());
                        break;
                    case 1001:
                        dismissProgressDialogCan();
                        String errorInfo = "errorCode=" + result.getErrorCode() + "\nerrorMsg=" + result.getErrorMsg();
                        Logger.d(TAG, errorInfo);
                        Toast.makeText(mContext,
                                errorInfo,
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Codes 1006 to 1009 share the interrupt or timeout title and differ only in
                    // the tip string. For 1006 the content is null.
                    case 1006:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), null);
                        break;
                    case 1009:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_timeout), getStringById(R.string.dialog_light_enough));
                        break;
                    case 1007:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), getStringById(R.string.dialog_detect_muli_face_tip));
                        break;
                    case 1008:
                        dismissProgressDialogCan();
                        showFailDialog(getStringById(R.string.dialog_title_detect_interrupt), getStringById(R.string.dialog_detect_face_lose_tip));
                        break;
                    default:
                        dismissProgressDialogCan();
                        String errorInfoOther = "errorCode=" + result.getErrorCode() + "\nerrorMsg=" + result.getErrorMsg();
                        Toast.makeText(mContext,
                                errorInfoOther,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }


    // Android 6.0（API 23）及以上需要动态申请权限
    private static boolean isMarshmallow() {
        // Runtime permission requests are made only from API 23 up; below that, the permission
        // methods go straight to startLiveness.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Chains the steps: a granted camera request (0) moves on to the storage request, and a
     * granted storage request (1) starts detection. A denial at either step shows a toast and
     * stops the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {  // 相机权限是否允许
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteSdPermission();
            } else {
                Toast.makeText(this, "相机权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_SD_WRITE) { // 判断sd卡权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取成功开始执行
                startLiveness();
            } else {
                Toast.makeText(this, "SD卡权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_WRITE) { // 判断写权限
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "存储权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The super call runs first so the parent class can handle its own request codes; unknown
     * codes fall through to default.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //使用金顺活体识别返回结果
            case KEY_TO_DETECT_REQUEST_CODE:
                dealDetectResult(data, resultCode);
                break;
            //使用小视活体识别返回结果
            case START_DETECT_REQUEST_CODE:
                dealDetectXSResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * RESULT_OK turns the stored frames into the saved image. RESULT_CANCELED reports a failure
     * whose reason is the code as text; RESULT_CANCELED is 0, so the reason is "0". Other result
     * codes are ignored. The data intent is not used, which is why dealHackResult can pass null.
     */
    private void dealDetectResult(Intent data, int resultCode) {
        LogUtils.d(TAG, "==========dealDetectResult" + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                LogUtils.d(TAG, "==========dealDetectResult" + "+RESULT_OK");
                detectSuccess(data);
                break;
            case RESULT_CANCELED://用户取消
                LogUtils.d(TAG, "==========dealDetectResul" + " +RESULT_CANCELED");
                ToShenceUpHumanData(false, "" + resultCode, intentTag);
                break;
        }
    }

    /**
     * Any exception while decoding frames or the video thumbnail closes the progress dialog and
     * reports a failed verification with BASE_LIVEN_FAIL_MSG.
     */
    private void detectSuccess(final Intent data) {
        LogUtils.d(TAG, "==========detectSuccess");
        try {
            toDetectResult();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ShenceUpHumanData(false, BASE_LIVEN_FAIL_MSG);
        }

    }

    /**
     * 获取到结果集 抽帧跳转界面
     */
    private void toDetectResult() {
        // Each stored frame's JPEG-style byte array is decoded into a bitmap. The video thumbnail,
        // when the video file exists, is appended after the frames. Example: 3 frames plus a video
        // give a list of 4, and only index 0, the first frame, is saved. With no frames nothing is
        // saved, even if a video exists; only the dialog is dismissed.
        LogUtils.d(TAG, "==========toDetectResult");
        ArrayList<LivenessFrame> frameList = LiveResultUtils.getResultArrayList();
        List<LFResultShowBean> imageBtn = new ArrayList<>();
        if (frameList != null) {
            for (LivenessFrame frame : frameList) {
                // 将byte数组转换成位图bitmap
                Bitmap thumBitmap = BitmapFactory.decodeByteArray(frame.getImage(), 0, frame.getImage().length);
                LFResultShowBean resultShowBean = new LFResultShowBean();
                resultShowBean.setThumBitmap(thumBitmap);
                imageBtn.add(resultShowBean);
            }
        }


        // 展示播放按钮
        String videPath = LivenessResultGrabber.getVideoPath();
        File file = new File(videPath);
        if (file.exists()) {
            Bitmap playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_media_play);
            Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

            LFResultShowBean s = new LFResultShowBean();
            s.setThumBitmap(videoThumb);
            s.setPlayBitmap(playBitmap);
            imageBtn.add(s);

        }
        if (frameList != null && frameList.size() > 0) {
            onSwitchDetailImage(0, imageBtn);
        } else {
            dismissProgressDialogCan();
        }
    }

    /**
     * Only the bitmap at the given position is used; the call site passes 0, so the play-button
     * bitmap on the video entry is never read here.
     */
    private void onSwitchDetailImage(int position, List<LFResultShowBean> imageBtn) {
        LogUtils.d(TAG, "============onSwitchDetailImage:");
        // 切换人脸图片
        LFResultShowBean frameBean = imageBtn.get(position);

        detectLivenessiPic(frameBean.getThumBitmap());

    }


    /**
     * Counts back presses inside the 1500 ms window; reset to 0 by the handler message.
     */
    int backCount = 0;
    /**
     * Message 0x0011 is posted by onBackPressed and clears the press count when it arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x0011) {
                backCount = 0;
            }
        }
    };

    /**
     * Example: the first press sets the count to 1, shows a toast and schedules a reset in 1500
     * ms. A second press before then reaches 2, cancels the pending reset and finishes. After the
     * reset, the next press counts as the first again.
     */
    @Override
    public void onBackPressed() {
        backCount++;
        if (backCount == 2) {
            handler.removeMessages(0x0011);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0x0011, 1500);
        }
    }

    /**
     * Asks for storage write on its own (code 3), with no follow-up action when it is granted.
     */
    public void reaquestPersmision() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
            }
        }
    }

    /**
     * Camera permission is requested first; the write-storage request follows only after the
     * camera is granted, either here or in onRequestPermissionsResult.
     */
    private void onClickStartDetectLiveness() {
        if (isMarshmallow()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                // The background hint is turned off before each system permission dialog is shown.
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else { // 低于Android 6.0
            requestWriteSdPermission();
        }
    }

    /**
     * Final permission step; both the granted branch and the pre-API-23 branch start detection
     * directly.
     */
    private void requestWriteSdPermission() {
        if (isMarshmallow()) {
            if (checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_SD_WRITE);
            } else {
                //权限已经被授予，在这里直接写你的sd卡操作
                startLiveness();
            }
        } else {//版本低于Android 6.0的，也要在这里进行SD卡写的相关操作；
            startLiveness();
        }
    }

    /*******************
     * 小视科技的人脸识别 SDK
     ******************/
    private String file4Path = "";
    /**
     * Full path returned to the listener: the external storage root followed by storageFolder and
     * the file name.
     */
    private String absoluteFile4Path = "";

    /**
     * Folder relative to external storage. Both channels write the same "16.png" into it, so each
     * detection overwrites the previous image.
     */
    String storageFolder = File.separator + "albeza" + File.separator + "liveness" + File.separator;


    /**
     * FaceDetector.init runs before the activity is launched. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing instance of it in the task instead of stacking another, and the username and
     * password go along as extras.
     */
    private void startXSKJsdk() {
        FaceDetector.init(this);
        Intent intent = new Intent(mContext, MiniVisionLivebodyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "YOUR_USERNAME");
        intent.putExtra("password", "YOUR_PASSWORD");
        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }

    /**
     * 开启摄像头检测活体，返回结果处理
     *
     * @param data
     * @param resultCode
     */
    protected void dealDetectXSResult(Intent data, int resultCode) {
        // Only RESULT_OK is handled. A missing "detectResultCode" extra defaults to 0 and counts
        // as a failure, and only the value 1 proceeds to save the image. Example: code 3 shows a
        // toast and reports the failure reason "3".
        switch (resultCode) {
            case RESULT_OK:
                int detectResultCode = data.getIntExtra("detectResultCode", 0);
                String imagePath = data.getStringExtra("imagePath");
                if (detectResultCode != 1) {
                    showToast("认证失败，请重新验证");
                    ToShenceUpHumanData(false, "" + detectResultCode, intentTag);
                } else {
                    detectXiaoshiPic(imagePath);
                }
                break;
        }
    }

    /**
     * 将拿到的图片保存到指定的目录并回调；
     *
     * @param imagePath
     */
    private void detectXiaoshiPic(String imagePath) {
        // Example: with an external storage root of "/storage/emulated/0", the listener receives
        // "/storage/emulated/0/albeza/liveness/16.png". This channel passes 800 both to decodeFile
        // and to the save call.
        Bitmap bitmap = Bimp.decodeFile(imagePath, 800);
        file4Path = storageFolder + "16.png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", bitmap, 800);
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByXSLivClick(itemId, bitmap, absoluteFile4Path);
    }

    /**
     * 将图片保存到指定的目录；
     *
     * @param mBitmap
     */
    private void detectLivenessiPic(Bitmap mBitmap) {
        // Same save-and-callback pattern as detectXiaoshiPic, but the save call gets 200 and the
        // listener method is onIncomeByLFLivenessClick.
        file4Path = storageFolder + "16.png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", mBitmap, 200);
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByLFLivenessClick(itemId, mBitmap, absoluteFile4Path);
    }


    /**
     * Launches the MiniVision channel directly when all three PERMISSIONS are already held;
     * otherwise it only shows the explanation dialog. Any exception is printed and swallowed.
     */
    private void setPermission() {
        try {
            //判断是否有访问权限
            if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                doSomething();
            } else {
                CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setCancelable(false);
                customDialog.setTitles(getString(R.string.permission_title));
                customDialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The permissiongen library calls this method when request code 100 is granted.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        startXSKJsdk();
    }

    /**
     * Called by permissiongen when request code 100 is denied. The positive button opens the
     * app-details settings screen so the user can grant the permissions there.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * Stored both in the field and under "SensorsLiven_startTime_Key" in preferences.
     */
    private void setSensorsLivenesStartTime() {
        HumanChannelStartTime_Shence = DateUtils.getCurrentTimeString();
        PreferenceUtils.saveParam("SensorsLiven_startTime_Key", HumanChannelStartTime_Shence);
    }

    /**
     * 传递神策埋点时间 状态 使用那个通道的数据到服务器
     *
     * @param status
     * @param failurereasons
     */
    private void ShenceUpHumanData(boolean status, String failurereasons) {
        // Stamps the end time at report time. verify_channel is "XSKJ" only when the tag matches
        // it exactly; any other tag, including null, reports "JSKJ". A JSONException leaves the
        // fields put so far and the object is still sent.
        HumanChannelEndTime_Shence = DateUtils.getCurrentTimeString();
        //根据当前通道标识上报验证通道
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_success", status);
            if (TextUtils.equals(HumanChannelType_XSKJ, intentTag)) {
                jsonObject.put("verify_channel", HumanChannelType_XSKJ);
            } else {
                jsonObject.put("verify_channel", HumanChannelType_JSKJ);
            }
            jsonObject.put("failure_reasons", failurereasons);
            jsonObject.put("consume_time_start", HumanChannelStartTime_Shence);
            jsonObject.put("consume_time_end", HumanChannelEndTime_Shence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsInstance.ShenceFacialRecognition(jsonObject);
    }

    /**
     * Delegates with the start time recorded by setSensorsLivenesStartTime; the end time is not
     * passed from here.
     */
    public void ToShenceUpHumanData(boolean status, String failurereasons, String intentTag) {
        SensorsLivenessUtils.ShenceUpHumanData(status, failurereasons, intentTag, HumanChannelStartTime_Shence);
    }

    // 金顺快捷通道请求序列号
    private String sequenceID = AESUtils.generateKey32();

    /**
     * 上传活体检测数据文件
     *
     * @param path 活体检测数据文件路径
     */
    public void requestHack(String path) {

        // sequenceID comes from a field initializer, so every upload from one activity instance
        // sends the same value. The sign is the SHA-256 of the concatenated appId, apiSecret and
        // timestamp, in that order, with the timestamp in milliseconds as decimal text.
        String timestamp = String.valueOf(System.currentTimeMillis());
        File file = new File(path);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        String appId = "YOUR_API_ID";
        String apiSecret = "YOUR_API_SECRET";
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sequence_id", sequenceID)
                .addFormDataPart("api_id", appId)
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("sign", SHA256Util.getSHA256Str(appId + apiSecret + timestamp))
                .addFormDataPart("liveness_encrypt_data", file.getName(), fileBody)//活体检测数据文件
                .build();
        final Request request = new Request.Builder()
                .url("http://cloudapi.linkface.cn/v2/sdk/hackness/liveness_hack_detect")
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // Network failures close the dialog on the UI thread. Any received response, whatever its
        // HTTP status, is read fully and passed to dealHackResult.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络错误");
                        dismissProgressDialogCan();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // okhttp3 answers on its own thread; the result is handled on the main thread
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealHackResult(result);
                    }
                });
            }
        });
    }

    /**
     * Only code "0000" with a non-null "data" object continues to frame decoding, through
     * dealDetectResult with RESULT_OK. Another code shows the raw body as a toast. An empty body
     * or text that is not JSON just closes the dialog.
     */
    private void dealHackResult(String result) {
                if (result.length() > 0) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        String code = json.optString("code");
                        if ("0000".equals(code)) {
                            JSONObject data = json.optJSONObject("data");
                            if(data!=null){
                                dealDetectResult(null, RESULT_OK);
                            } else {
                                dismissProgressDialogCan();
                            }
                        } else {
                            dismissProgressDialogCan();
                            showToast(result);
                        }
                    } catch (JSONException e) {
                        dismissProgressDialogCan();
                        e.printStackTrace();
                    }
                } else {
                    dismissProgressDialogCan();
                }
    }

    /**
     * 对话框类
     *
     * @param title
     * @param content
     */
    private void showFailDialog(final String title, final String content) {
        // Runs after a 300 ms delay. The positive button dismisses the dialog and restarts
        // startLiveness, which shows the progress dialog again; the negative button only
        // dismisses.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialogShowing()) {
                    return;
                }
                mDetectFailDialog = new LinkfaceDetectFailDialog(mContext)
                        .builder()
                        .setNegativeButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDetectFailDialog.dismiss();
                            }
                        })
                        .setPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDetectFailDialog.dismiss();
                                startLiveness();
                            }
                        });
                mDetectFailDialog.setContent(content);
                mDetectFailDialog.setTitle(title);
                mDetectFailDialog.show();
            }
        }, 300);
    }

    // 弹框已显示或页面正在关闭时不再弹框
    private boolean dialogShowing() {
        // Also true while the activity is finishing, so no dialog is attached to a closing screen.
        if (mDetectFailDialog != null && mDetectFailDialog.isShowing()) {
            return true;
        }
        return isFinishing();
    }

    /**
     * 获取资源
     */
    private String getStringById(int id) {
        return getResources().getString(id);
    }

    /**
     * Paired with dismissProgressDialogCan; each error path on the motion channel calls the
     * dismiss side.
     */
    private void showProgressDialogCan() {
        showProgressDialog();
        setCancelable(false);
    }

    private void dismissProgressDialogCan() {
        dismissProgressDialog();
        setCancelable(true);
    }

    /**
     * One callback per channel; headUrl is the absolute path of the saved "16.png", and mBitmap is
     * the same image in memory.
     */
    public interface IncomeByLFLivenessListener {
        void onIncomeByLFLivenessClick(int itemId, Bitmap mBitmap, String headUrl);

        void onIncomeByXSLivClick(int itemId, Bitmap mBitmap, String headUrl);
    }

}
