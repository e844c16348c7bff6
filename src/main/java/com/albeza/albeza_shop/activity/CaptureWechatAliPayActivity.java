/*
 * Scans a customer's payment code, either live from the camera preview or from a gallery image,
 * and turns it into a collection request followed by order-status polling. The first digit picks
 * the payType. Extra request fields, including the amount, come from the query string of the
 * qrcodeurl extra. A gather request is posted with a fresh UUID as orderId, and a 10-second
 * watchdog queries by that UUID if no response has been handled by then. Polling repeats every 5 s
 * until the status is SUCCESS or FAILED, or until too many pending replies arrive, and then opens
 * the details page or the result page. onResume opens the camera only once storage and camera
 * permissions are held, and onPause stops the decode handler before it closes the camera driver.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GpayQueryOrderInfo;
import com.albeza.albeza_shop.model.SalePosPaymentInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.ZxingUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureWechatAliPayActivityHandler;
import com.google.zxing.decoding.FinishListener;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderWechatAliPayView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements SurfaceHolder.Callback so that the preview surface's lifecycle decides when the
 * camera driver is opened.
 */
public class CaptureWechatAliPayActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Created by initCamera only while null, and quit and nulled in onPause, so each resume gets a
     * fresh handler; continuePreview sends restart_preview to it.
     */
    private CaptureWechatAliPayActivityHandler handler;
    /**
     * Field named exactly like its type; drawViewfinder and getViewfinderWechatAliPayView expose
     * it.
     */
    private ViewfinderWechatAliPayView ViewfinderWechatAliPayView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null with characterSet on each resume and passed as is to the decode handler's
     * constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * onActivity is called on every decode and shutdown in onDestroy.
     */
    public InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Set again on every granted resume: true only when the ringer mode is normal.
     */
    private boolean playBeep;
    private boolean vibrate;
    private TextView backTv, titleTv;
    private String photo_path;
    /**
     * Length of the vibration played on each decode, in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;

    Integer transTime = 15;
    /**
     * Passed to CameraManager.openDriver and reset to 0 in initView.
     */
    public int CAMERA_WHAT = 0;
    /**
     * Read from the qrcodeurl extra; its query parameters are merged into every gather request.
     */
    private String mUrl = "";
    private String orderId = "";
    private String workerId = "";
    /**
     * Regenerated for each gather request and sent as its orderId; fallback polls and the result
     * page use it to identify the order.
     */
    private String mUuId = "";
    /**
     * Value of the amount query parameter of mUrl, or null when absent; shown on the failure page.
     */
    private String mAmount = "";
    /**
     * Built while the activity is constructed, on the main thread, so its delayed watchdog and
     * re-poll runnables run there too.
     */
    private Handler mHandler = new Handler();
    /**
     * Last successfully parsed query map; getValueByNameMap returns it unchanged when the URL has
     * no usable '?' or parsing throws.
     */
    private Map<String, String> paramsUrl = new HashMap<>();
    /**
     * Set once a gather response has been handled, so the 10-second watchdog does not start a
     * second query.
     */
    private boolean isGatherResult = false;
    /**
     * Counts pending replies over the activity's lifetime; the re-poll runnable stops polling once
     * it exceeds 5.
     */
    private int queryOrderResultNumber = 0;
    /**
     * onResume opens the camera only when all three permissions are held; both permission dialogs
     * request the same array with request code 100.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};
    /**
     * Layout that must contain tv_back, tv_title, viewfinder_view and preview_view, which are
     * looked up in initView and onResume.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_wechat_alpay;
    }

    @Override
    protected void initView() {
        // Initialises the CameraManager that initCamera and onPause later fetch with get().
        CameraManager.init(getApplication());
        CAMERA_WHAT = 0;
        backTv = (TextView) getViewById(R.id.tv_back);
        titleTv = (TextView) getViewById(R.id.tv_title);
        ViewfinderWechatAliPayView = (ViewfinderWechatAliPayView) findViewById(R.id.viewfinder_view);

        // The surface has not been created yet, so the first granted resume registers the callback
        // instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void eventOnClick() {
        // bundle is inherited from BaseActivity; if the extra is missing, mUrl is null, and
        // getValueByNameMap then throws inside its try and returns the previous map.
        mUrl = bundle.getString("qrcodeurl");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The click is reported to analytics after finish() has already been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //打开手机中的相册
    private void openPhoto() {
        Intent innerIntent = new Intent(); // "android.intent.action.GET_CONTENT"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        startActivityForResult(wrapperIntent, 1229);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guard so a repeated callback while the surface already exists does not open the driver
        // twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback instead of opening a camera on a
        // surface that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Returns the decode handler, which is null between onPause and the next initCamera.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        ViewfinderWechatAliPayView.drawViewfinder();

    }

    public ViewfinderWechatAliPayView getViewfinderWechatAliPayView() {
        return ViewfinderWechatAliPayView;
    }

    /**
     * 播放声音和震动
     */
    private void playBeepSoundAndVibrate() {
        // Beeps only if the ringer was normal at resume and a player exists; vibration depends
        // only on the vibrate flag, which is set on every granted resume.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 提示音播放完成后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks do nothing; only request code 1229 is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1229:
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the content resolver for the file-path column of the picked image.
                    Cursor cursor = getContentResolver().query(intent.getData(),
                            proj, null, null, null);
                    // If the cursor has no row, photo_path keeps whatever value it had before.
                    if (cursor.moveToFirst()) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        photo_path = cursor.getString(column_index);
                        // When the DATA column yields null, the path is resolved from the Uri with
                        // Utils.getPath instead.
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getApplicationContext(), intent.getData());
                            Log.i("123path  Utils", String.valueOf(photo_path));
                        }
                        Log.i("123path", String.valueOf(photo_path));

                    }
                    // The cursor is closed before the decode thread starts; the path reaches the
                    // thread through the photo_path field.
                    cursor.close();
                    // Decodes the image file on a background thread so the main thread is not
                    // blocked while the file is read and scanned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = ZxingUtils.scanningImage(photo_path);
                            // An image with no readable code shows an error toast and goes no
                            // further.
                            if (result == null) {
                                showToast("二维码有误");
                            } else {
                                Log.i("123result", result.toString());
                                // Image results are passed through recode first; camera results in
                                // handleDecode are not.
                                final String recode = recode(result.toString());
                                // Switches back to the UI thread because handQrCode shows a
                                // progress dialog and starts the network request.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handQrCode(recode);
                                    }
                                });
                            }
                        }
                    }).start();


                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Checks the network first, then for empty content, then the first character. For example,
     * "13…" goes to reqGatherWxpayment, "3…" only shows a toast, and "" shows a toast and restarts
     * the preview through continuePreview.
     */
    private void handQrCode(String codeContent) {
        LogUtils.d(" codeContent : onResponse = " + codeContent);
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (!TextUtils.isEmpty(codeContent)) {
                // Only codes starting with 1 or 2 are accepted; reqGatherWxpayment maps '1' to wx
                // and everything else to zfb.
                if ("1".equals(codeContent.substring(0, 1)) || "2".equals(codeContent.substring(0, 1))) {
                    reqGatherWxpayment(codeContent);
                } else {
                    showToast("请扫描正确的付款码");
                }
            } else {
                showToast("返回内容为空");
                continuePreview();
            }
        } else {
            showToast("亲，您的网络不太顺畅喔~~");
        }
    }

    /**
     * If every character fits in ISO-8859-1, the string is read back as GB2312 bytes, which
     * recovers GB2312 text that was decoded as Latin-1. Text with characters outside Latin-1 is
     * returned unchanged. Pure ASCII such as "123" yields the same bytes and stays "123".
     */
    private String recode(String str) {
        String formart = "";

        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", formart);
                str = formart;
            } else {
                Log.i("1234      stringExtra", str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // formart is still "" here, so a failed conversion returns the empty string, which
            // handQrCode treats as empty content.
            str = formart;
        }
        return str;
    }

    /**
     * Entry point for a decoded camera result. It resets the inactivity timer, beeps, and then
     * either processes the text or, when no barcode bitmap came with it, shows a toast and closes
     * the screen.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (barcode != null) {
            handQrCode(rawResult.getText().toString());
        } else {
            showToast("扫描失败！");
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any IOException or RuntimeException from opening the driver shows the camera message
            // and returns before a decode handler is created.
            CameraManager.get().openDriver(surfaceHolder, CAMERA_WHAT);
        } catch (IOException ioe) {
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            displayFrameworkBugMessageAndExit();
            return;
        }
        // Only one decode handler exists per resume; onPause nulls it so the next initCamera
        // builds a new one.
        if (handler == null) {
            handler = new CaptureWechatAliPayActivityHandler(this, decodeFormats, characterSet);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without all three permissions, the camera is not opened in this resume; the dialog
        // either requests the permissions or closes the screen.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            //不具有这个权限去处理
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage2_zxing));
            dialog.setPositiveButton(getString(R.string.dallot_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The background hint of ForegroundCallbacks is switched off before the system
                    // permission request is made with code 100.
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    PermissionGen.needPermission(CaptureWechatAliPayActivity.this, 100, PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureWechatAliPayActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        } else {
            //具有则正常的访问
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {

                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(surfaceHolder);
            } else {

                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                surfaceHolder.addCallback(this);
                // SURFACE_TYPE_PUSH_BUFFERS is what camera previews need on old Android versions;
                // newer versions ignore it.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            // Default decode settings are reset on each resume before the handler is created on
            // the next initCamera.
            decodeFormats = null;
            characterSet = null;
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Silent and vibrate ringer modes turn the beep off; vibration stays on.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            vibrate = true;

        }

    }

    /**
     * Repeats the granted branch of onResume step for step; changes to the camera or beep set-up
     * must be made in both places.
     */
    private void initSetSurData() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {

            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {

            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped synchronously before the camera driver is closed, so
        // decoding ends before the camera is released.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

    }

    /**
     * Takes the text after the first '?' (the whole string if there is none, since -1 + 1 = 0),
     * splits it on '&', and returns the first parameter whose text contains name, with "name="
     * removed. For example, "pay?amount=5&b=1" with name "amount" gives "5". It returns "" when
     * nothing matches.
     */
    private String getValueByName(String url, String name) {
        String allparams = url.substring(url.indexOf("?") + 1);
        String[] params = allparams.split("&");
        for (String param : params) {
            if (param.contains(name)) {
                return param.replace(name + "=", "");
            }
        }
        return "";
    }

    /**
     * 获取Url中的参数，存放到按照参数名称获取参数值的Map中去。
     */
    private Map<String, String> getValueByNameMap(String URL) {
        try {
            // index > 0 means a '?' is required and must not be the first character; otherwise the
            // previous map is returned.
            int index = URL.indexOf("?");
            if (index > 0) {
                //直接分割

                String[] url_pam = URL.split("\\?");
                // Only the part between the first and second '?' is parsed.
                String url_arg = url_pam[1];
                Log.i("url_arg=>>", url_arg);

                //分割URL中的参数，最后一个参数可能不存在"&"
                String[] url_values_Arry = url_arg.split("&");
                Map<String, String> map_args = new HashMap<String, String>();
                for (int i = 0; i < url_values_Arry.length; i++) {
                    String set_el = url_values_Arry[i];
                    // The last character decides the branch. "note=" stores note with "", while
                    // "amount=10.00" splits into key amount and value 10.00. For a pair with no
                    // '=' or an empty segment, the code throws, and the catch leaves paramsUrl
                    // unchanged.
                    String key_n_value = set_el.substring(set_el.length() - 1, set_el.length());
                    if ("=".equals(key_n_value)) {
                        map_args.put(url_values_Arry[i].split("=")[0], "");
                    } else {
                        String[] set_el_Array = url_values_Arry[i].split("=");
                        String key = set_el_Array[0];
                        String value = set_el_Array[1];
                        map_args.put(key, value);
                    }
                }
                // paramsUrl is replaced only by a map that parsed to the end.
                paramsUrl = map_args;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return paramsUrl;
    }

    /**
     * Builds and posts the collection request, then schedules a 10-second watchdog that polls by
     * mUuId if no response has been handled by then.
     */
    private void reqGatherWxpayment(String code) {
        showProgressDialog();
        mUuId = Utils.getUUID();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderId", mUuId);
        params.put("qrCode", code);
        // workerId is "S" or "Y" for the two matching package names and empty for any other build.
        if ("com.albeza.albeza_shop_spos".equals(getPackageName())) {
            params.put("workerId", "S");
        } else if ("com.albeza.albeza_shop_ypos".equals(getPackageName())) {
            params.put("workerId", "Y");
        } else {
            params.put("workerId", "");
        }
        Map<String, String> mapGo = getValueByNameMap(mUrl);
        mAmount = mapGo.get("amount");
        // putAll runs after the fixed fields, so a query parameter such as orderId or merchantNo
        // from mUrl replaces the value set above.
        params.putAll(mapGo);
        // payType is set after the merge, so it always follows the code's first digit: '1' gives
        // wx and anything else zfb.
        if ("1".equals(code.substring(0, 1))) {
            params.put("payType", "wx");
        } else {
            params.put("payType", "zfb");
        }
        OkHttpClientManager.postAsyn(ApiUtil.gather_salePosPayment, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("gatherUserable_url response = " + response);
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                SalePosPaymentInfo info = GsonUtil.GsonToBean(response, SalePosPaymentInfo.class);
                                // On success, the first status query uses the server's orderNo
                                // with an empty consumeType.
                                if (info.getHeader().getSucceed()) {// 收款成功
                                    isGatherResult = true;
                                    String orderNo = info.getBody().getOrderNo();
                                    reqQueryOrder(orderNo, false);
                                } else {
                                    // A "handle" reply with a non-empty code opens that code as a
                                    // URL in WebViewActivity and closes this screen.
                                    if ("handle".equals(info.getBody().getIsHandle()) && !TextUtils.isEmpty(info.getBody().getCode())) {
                                        isGatherResult = true;
                                        bundle = new Bundle();
                                        bundle.putString("title", "扫码收款");
                                        bundle.putString("url", info.getBody().getCode());
                                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                                        finish();
                                    } else {

                                        isGatherResult = true;
                                        // Any other refusal goes straight to the failure page with
                                        // the URL amount and the server's message.
                                        orderFailedShow(mAmount, info.getHeader().getErrMsg());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                isGatherResult = true;
                                reqQueryOrder(mUuId, true);
                            }
                        } else {
                            // An empty reply leaves the flag false, so the watchdog takes over
                            // after 10 s.
                            isGatherResult = false;
                        }
                    }
                });
        // Fires 10 s after the post; it queries only if no callback has set isGatherResult.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGatherResult) {
                    reqQueryOrder(mUuId, true);
                }
            }
        }, 10 * 1000);
    }

    /**
     * Polls the order status. A SUCCESS or FAILED trade_status ends the flow on the details page.
     * Any other status re-polls every 5 s; a failed request opens the result page. bz=true sends
     * consumeType "payment"; false sends an empty consumeType.
     */
    private void reqQueryOrder(final String orderNo, boolean bz) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        // consumeType is "payment" for polls keyed by the local mUuId and empty for the first poll
        // keyed by the server orderNo.
        if (bz) {
            params.put("consumeType", "payment");
        } else {
            params.put("consumeType", "");
        }
        OkHttpClientManager.postAsyn(ApiUtil.gpay_queryOrder, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // The charge may have gone through: the result page can ask again.
                        bundle = new Bundle();
                        bundle.putString("orderId", mUuId);
                        goActivity(CaptureWechatAliPayResultActivity.class, bundle);
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("gatherUserable_url response = " + response);
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                GpayQueryOrderInfo info = GsonUtil.GsonToBean(response, GpayQueryOrderInfo.class);
                                // Amount, isZJX and isGive from the reply are passed to
                                // PaymentDetailsActivity for both final statuses.
                                if (info.getHeader().getSucceed()) {
                                    String amount = info.getBody().getAmount();
                                    String isZJX = info.getBody().getIsZJX();
                                    String isGive = info.getBody().getIsGive();
                                    String trade_status = info.getBody().getTrade_status();
                                    if (TextUtils.equals(trade_status, "SUCCESS")) {
                                        bundle = new Bundle();
                                        bundle.putInt("key_pay", PaymentDetailsActivity.WECHAT_ALIPAY_PAY_SUCCESS);
                                        // The amount is formatted with MathUtil.twoNumber and
                                        // prefixed with the yuan sign.
                                        bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(amount));
                                        bundle.putString("key_payResult", "付款成功");
                                        bundle.putString("isZJX", isZJX);
                                        bundle.putString("isGive", isGive);
                                        goActivity(PaymentDetailsActivity.class, bundle);
                                        finish();
                                    } else if (TextUtils.equals(trade_status, "FAILED")) {
                                        bundle = new Bundle();
                                        bundle.putInt("key_pay", PaymentDetailsActivity.WECHAT_ALIPAY_PAY_FAILURE);
                                        bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(amount));
                                        bundle.putString("key_payResult", "付款失败");
                                        bundle.putString("isZJX", isZJX);
                                        bundle.putString("isGive", isGive);
                                        goActivity(PaymentDetailsActivity.class, bundle);
                                        finish();
                                    } else {
                                        ++queryOrderResultNumber;
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryOrderResultNumber > 5) {
                                                    bundle = new Bundle();
                                                    bundle.putString("orderId", mUuId);
                                                    goActivity(CaptureWechatAliPayResultActivity.class, bundle);
                                                    finish();
                                                } else {
                                                    reqQueryOrder(mUuId, true);
                                                }
                                            }
                                        }, 5 * 1000);
                                    }
                                } else {
                                    // A header-level failure ends polling and shows the failure
                                    // page with the server's message.
                                    dismissProgressDialog();
                                    orderFailedShow(mAmount, info.getHeader().getErrMsg());
                                }
                            } catch (Exception e) {
                                // A parse failure is only logged; no further poll is scheduled
                                // from this branch.
                                e.printStackTrace();
                            }
                        } else {
                            // An empty reply ends polling, and the result page is opened with
                            // mUuId so it can continue with the order.
                            bundle = new Bundle();
                            bundle.putString("orderId", mUuId);
                            goActivity(CaptureWechatAliPayResultActivity.class, bundle);
                            finish();
                        }
                    }
                });
    }

    /**
     * Shows the exception variant of PaymentDetailsActivity with the given amount and message and
     * empty isZJX and isGive, then closes this screen.
     */
    private void orderFailedShow(String amount, String errMsg) {
        bundle = new Bundle();
        bundle.putInt("key_pay", PaymentDetailsActivity.WECHAT_ALIPAY_EXPETION);
        bundle.putString("key_payAmount", "￥" + MathUtil.twoNumber(amount));
        bundle.putString("key_payResult", "" + errMsg);
        bundle.putString("isZJX", "");
        bundle.putString("isGive", "");
        goActivity(PaymentDetailsActivity.class, bundle);
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops the inactivity timer before the activity is torn down.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Shows the camera-denied message when the driver cannot be opened; OK and cancel both go to a
     * FinishListener bound to this activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permission_camera_denied));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Restarts scanning 2 s later without blocking the UI thread; it does nothing when no decode
     * handler exists.
     */
    private void continuePreview() {
        if (handler != null) {
            // onPause may drop the field during the wait; the handler it quit ignores the message.
            final CaptureWechatAliPayActivityHandler previewHandler = handler;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //delay 2s will open
                        Thread.sleep(2000);
                        // Sending from the background thread is allowed; the message is handled on
                        // the handler's own looper.
                        previewHandler.sendEmptyMessage(R.id.restart_preview);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same permission dialog as onResume, except that confirming does not change the background
     * hint. When the permissions are already held, it goes straight to doSomething, which closes
     * the screen.
     */
    private void setPermission() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            //不具有这个权限去处理
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage2_zxing));
            dialog.setPositiveButton(getString(R.string.dallot_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(CaptureWechatAliPayActivity.this, 100, PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureWechatAliPayActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        } else {
            //具有则正常的访问
            doSomething();
        }
    }

    /**
     * PermissionGen calls this when request 100 is granted. It asks the user to try again and
     * closes the screen, so scanning starts only when the screen is reopened.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        showToast("权限授权成功，请重新操作！");
        finish();
    }

    /**
     * Called when request 100 is denied. It offers to open this app's system details page or to
     * close the screen.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog mCustomDialog = new CustomDialog(mContext);
        mCustomDialog.setCancelable(false);
        mCustomDialog.setTitles(getString(R.string.permission_title));
        mCustomDialog.setMessage(getString(R.string.permissionmessage2_zxing));
        mCustomDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行系统应用信息界面的跳转
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: Uri for this app's package name, which the details-settings action
                // needs to open the right page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                mCustomDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
                CaptureWechatAliPayActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant results so PermissionGen can call the @PermissionSuccess or
        // @PermissionFail method for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
