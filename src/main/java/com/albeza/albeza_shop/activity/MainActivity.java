/*
 * Launch screen that runs one-time consent and permission steps, initializes shared libraries,
 * then after a short delay forwards to the guide, advert or login screen and finishes. The path is
 * initView → checkPrivacyHasShow (guide case only) → checkPermissionHasRequset → setPermission →
 * doSomething. Two shared-preference flags make the privacy and permission dialogs appear only
 * once. PermissionGen routes the request-code-100 result to doSomething or doFailSomething.
 * Whether the advert is shown depends on daily show counts, a minimum interval and a cached advert
 * file, all kept in shared preferences. Each launch that reaches doSomething also asks the
 * presenter to refresh advert data.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jiguang.api.utils.JCollectionAuth;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.advert.AdVertContract;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;
import com.albeza.albeza_shop.activity.advert.AdvertPresenter;
import com.albeza.albeza_shop.model.AdQueryRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.DebuggerUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.uuch.adlibrary.utils.DisplayUtil;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 在这里完成初始化操作或者其他操作
 */
public class MainActivity extends Activity implements AdVertContract.View {

    private RelativeLayout layout_main;

    private Context mContext;

    /**
     * Permissions requested together under request code 100. The explanation dialog appears when
     * any one of them is missing.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private AdVertContract.Presenter presenter;


    // SP中设置的广告可展示次数
    private String advert_origin_effNumber;

    // 这个是控制实际展示次数的
    private String advert_realNumber;

    // 广告展示的时间间隔(秒)
    private String advert_origin_timeNumber;

    // 上次广告展示的时间
    public String advert_showTime;

    private String advert_origin_showTime;

    private String advert_origin_indexNumber;


    private String advert_new_effNumber;

    private String advert_new_timeNumber;

    private String advert_new_showTime;

    private String advert_new_indexNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 极光sdk初始化，去除设备信息标识符
        JCollectionAuth.setAuth(this, false);
        mContext = this;
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must run before initView, which looks up layout_main and later posts the
        // delayed navigation on it.
        setContentView(getLayoutId());
        initView();
        eventOnClick();
    }


    protected void initView() {
        layout_main = (RelativeLayout) findViewById(R.id.layout_main);

        // Only launches that will go to the guide pass through the privacy dialog first. Other
        // launches start at the permission step.
        if(isToGuide()){
            checkPrivacyHasShow();
        }else{
            checkPermissionHasRequset();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void eventOnClick() {

    }

    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 按下back键时不退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key's ACTION_DOWN, so the user cannot leave the launch screen
            // before the delayed navigation runs. Other key actions go to the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {

            return super.onKeyDown(keyCode, event);
        }


    }


    @Override
    public void showBVMsg(String msg) {

    }

    /**
     * 隐私声明
     */
    private void checkPrivacyHasShow() {

        // MAIN_PRIVACY_HAS_SHOW is saved true only on acceptance, so a declined dialog is offered
        // again on the next launch.
        boolean privacyHasShow = PreferenceUtils.getBooleanParam("MAIN_PRIVACY_HAS_SHOW", false);

        if (!privacyHasShow) {
            PermissionDialogUtils.showPrivacyAuthorityDialog(this, new PermissionDialogUtils.IResultCallBack() {
                @Override
                public void onSucess(View v) {
                    PreferenceUtils.saveParam("MAIN_PRIVACY_HAS_SHOW", true);
                    checkPermissionHasRequset();
                }

                @Override
                public void onFailure(View v) {
                    // Declining the privacy dialog ends the process rather than continuing without
                    // consent.
                    android.os.Process.killProcess(android.os.Process.myPid()) ;
                    System.exit(0);
                    MainActivity.this.finish();
                }
            });
        }else{
            checkPermissionHasRequset();
        }
    }

    private void checkPermissionHasRequset(){

        // MAIN_HAS_REQUEST makes the permission explanation appear at most once. Later launches go
        // straight to doSomething even if permissions are still missing.
        boolean hasRequest = PreferenceUtils.getBooleanParam("MAIN_HAS_REQUEST",false);

        if(!hasRequest){
            setPermission();
        }else{
            doSomething();
        }
    }

    /**
     * 申请权限
     * */
    private void setPermission(){

        // The flag is saved before the dialog shows, so quitting mid-dialog still counts as having
        // asked.
        PreferenceUtils.saveParam("MAIN_HAS_REQUEST",true);

        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog builder = new CustomDialog(mContext);
            builder.setCancelable(false);
            builder.setTitles(getString(R.string.permission_title));
            builder.setMessage(getString(R.string.permissionmessage1));
            builder.setPositiveButton(getString(R.string.permission_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // PermissionGen requests the permissions and later calls the method annotated
                    // with request code 100 for success or failure.
                    PermissionGen.needPermission(MainActivity.this, 100, MainActivity.PERMISSIONS);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            builder.setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining still continues startup, just without the permissions.
                    doSomething();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        } else {
            doSomething();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 初始化后延时跳转到引导页、广告页或登录页, 并重新拉取广告
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Library initialization runs here instead of in onCreate, so it happens only after the
        // consent and permission steps. It can run again if doSomething is re-entered, for example
        // through doFailSomething's cancel button.
        initAppUtils();
        //再次获取imei和imsi
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_PHONE_STATE)) {
            PreferenceUtils.saveParam("imsi", ABAppUtil.getSimSerialNumber(CustomApplcation.getInstance()));
            PreferenceUtils.saveParam("imei", ConfigPorperties.getInstance().getImei());
        }

        presenter = new AdvertPresenter(this);

        // The presenter must exist before this runnable fires, because initPullAdData uses it
        // after the target screen is chosen.
        layout_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isToGuide()) {
                    Intent intentLogin = new Intent(MainActivity.this, GuideActivity.class);
                    MainActivity.this.startActivity(intentLogin);
                }else{
                    // Counts and interval are checked first, then the cached advert file must
                    // exist. If either test fails, the user goes to login.
                    if (checkIsShowAdBySp() && checkAdData()) {
                        // 记录广告展示时间
                        PreferenceUtils.saveParam("advert_showTime", "" + System.currentTimeMillis());
                        // 记录广告已展示次数
                        int int_realNumber = MathUtil.StringToInt(advert_realNumber);
                        // The count is incremented before the advert screen opens. For example, a
                        // stored "2" becomes "3", which blocks further adverts that day when
                        // advert_effNumber is "3".
                        PreferenceUtils.saveParam("advert_realNumber", "" + (int_realNumber + 1));

                        Intent intentAdvert = new Intent(MainActivity.this, AdvertActivity.class);
                        // Extras from the launching intent, such as push payloads, are forwarded
                        // to whichever screen follows.
                        if (getIntent().getExtras() != null)
                            intentAdvert.putExtras(getIntent().getExtras());
                        MainActivity.this.startActivity(intentAdvert);
                    } else {
                        Intent intentLogin = new Intent(MainActivity.this, LoginActivity.class);
                        if (getIntent().getExtras() != null)
                            intentLogin.putExtras(getIntent().getExtras());
                        MainActivity.this.startActivity(intentLogin);
                    }

                }

                //启动广告获取
                initPullAdData();

                // Finishing keeps the launch screen off the back stack once the next screen and
                // the advert refresh have started.
                MainActivity.this.finish();

            }
        }, 800L);
    }

    /**
     * 初始化广告数据
     */
    private void initPullAdData() {
        presenter.AdQueryData(this);

    }


    @Override
    public void AdQueryDataSuccess(AdQueryRsBean mAdQueryRsBean) {

    }

    /**
     * 判断广告的显示次数和显示时间, 是否需要清零
     */
    public void isCheckSameDay() {
        // 获取上次广告的展示时间的时间戳
        advert_showTime = PreferenceUtils.getStringParam("advert_showTime", "0");

        long now_show = System.currentTimeMillis();

        // TimeUtil compares calendar days in the device's default time zone, not 24-hour spans.
        boolean isSameDay = TimeUtil.isSameDay(MathUtil.StringToLong(advert_showTime), now_show, TimeZone.getDefault());
        // The count resets only when an earlier show is recorded ("0" means none) and it fell on
        // another day. For example, a show yesterday evening followed by a launch this morning
        // writes "0".
        if (!"0".equals(advert_showTime) && !isSameDay) {
            PreferenceUtils.saveParam("advert_realNumber", "0");
        }

    }


    /** 根据SP的数据进行广告展示的判断
     * @return*/
    public boolean checkIsShowAdBySp() {
        isCheckSameDay();
        //获取广告次数
        advert_origin_effNumber = PreferenceUtils.getStringParam("advert_effNumber", "0");
        //获取广告显示次数
        advert_realNumber = PreferenceUtils.getStringParam("advert_realNumber", "0");
        //获取上次广告的展示时间
        advert_showTime = PreferenceUtils.getStringParam("advert_showTime", "0");
        //广告展示时间间隔
        advert_origin_timeNumber = PreferenceUtils.getStringParam("advert_timeNumber", "0");

        // Elapsed seconds since the last recorded show. For example, a show 90 000 ms ago gives
        // 90.
        long sub_time= (System.currentTimeMillis()-MathUtil.StringToLong(advert_showTime))/1000;

        // A count of zero always passes, even when advert_effNumber is "0". Otherwise the count
        // must be below the limit: with a limit of "3", a count of "2" passes and a count of "3"
        // fails.
        boolean isNum = MathUtil.StringToInt(advert_realNumber) == 0 || MathUtil.StringToInt(advert_realNumber) < MathUtil.StringToInt(advert_origin_effNumber);

        // The interval is strict. With advert_timeNumber "60", 90 seconds passes and exactly 60
        // does not.
        boolean isTime=sub_time>MathUtil.StringToLong(advert_origin_timeNumber);


        return isNum&&isTime;
    }


    /**
     * 校验广告文件是否存在
     *
     * @return
     */
    private boolean checkAdData() {
        boolean result=true;
              // advert_path holds the local file of the downloaded advert. An empty path or a
              // missing file both make the check fail.
              String path =PreferenceUtils.getStringParam("advert_path");

              if(TextUtils.isEmpty(path)){
                   result=false;
              }else{
                   if(!FileUtil.fileIsExists(path)){
                         result=false;
                   }
              }

              return result;

    }


    @Override
    public void AdQueryDataFiled(String msg) {

    }

    @Override
    public void DownVidenDataSuccess() {

    }


    @Override
    public void showBVProgressDialog() {

    }


    @Override
    public void dismissBVProgressDialog() {

    }



    /**
     * PermissionGen calls this when a request-code-100 request is denied. Settings opens with
     * request code 102, so onActivityResult can resume startup.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog builder = new CustomDialog(mContext);
        builder.setCancelable(false);
        builder.setTitles(getString(R.string.permission_title));
        builder.setMessage(getString(R.string.permissionfailmsg8));
        builder.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForegroundCallbacks.get().setShowBackgroundHint(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_sqb", null));
                startActivityForResult(intent, 102);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSomething();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, MAIN_HAS_REQUEST is already true, so this leads straight
        // to doSomething whatever the permission outcome.
        if (requestCode == 102) {
            checkPermissionHasRequset();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is what lets PermissionGen invoke the @PermissionSuccess and @PermissionFail
        // methods above.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void sendException() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("source", "android");
        params.put("appType", mContext.getString(R.string.app_type));
        // Logs are read from a fixed folder on external storage. The upload is skipped when the
        // folder is missing or empty, because listFiles then returns null or an empty array.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/log/albeza_shop/";
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                final String[] filenames = file.list();
                OkHttpClientManager.postAsyn(ApiUtil.app_log_url, files,filenames, params, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.d("TAG", "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("TAG", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            // Files are deleted only when the response's success flag is true.
                            // Parse errors are swallowed, so the logs stay for a later upload.
                            if (success) {
                                File[] files2 = file.listFiles();
                                for (File file2 : files2) {
                                    file2.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否跳转引导页
     * 判断当前版本和本地版本号，如果不同，就跳转引导页
     */
    public boolean isToGuide() {
        // A guide is due only for the two listed package names, when the current app version
        // differs from the stored is_use value. The default "1.0" makes a fresh install differ
        // unless the version is also "1.0".
        if (("com.albeza.albeza_shop_ylst".equals(getPackageName()) || "com.albeza.albeza_shop_sqb".equals(getPackageName())) && !ABAppUtil.getAppVersion(mContext).equals(PreferenceUtils.getStringParam("is_use", "1.0"))) {
            return true;
        } else
            return false;
    }

    private void initAppUtils(){
        ImageLoaderUtils.initImageLoader(getApplicationContext());// 注册通用图片加载器
        initDisplayOpinion();
        DebuggerUtils.checkDebuggableInNotDebugModel(getApplicationContext());

        CustomApplcation.getInstance().isAllowLog();
    }

    /**
     * 获取屏幕的密度对广告进行缩放
     */
    private void initDisplayOpinion() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Screen metrics are copied into DisplayUtil's static fields, so advert layout code can
        // scale to this device without its own Context.
        DisplayUtil.density = metric.density;
        DisplayUtil.densityDPI = metric.densityDpi;
        DisplayUtil.screenWidthPx = metric.widthPixels;
        DisplayUtil.screenhightPx = metric.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), metric.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(), metric.heightPixels);
        // Fresco needs initializing before any of its image views are inflated on later screens.
        Fresco.initialize(this);
    }

}
