/*
 * Runs the merchant login screen: it restores the remembered account and password, fetches public
 * configuration (update flags, login RSA key, host map) and, once the user taps login, drives a
 * chain of asynchronous steps that ends on the next screen. The login path is onClick →
 * checkLoactionPermDialog (or a permission callback) → getPubDataApi → getProtocolVerInfo →
 * goNextStep → loginApi → isShowCustomerApi → presenter.getAppFunctionModule → appFunctionBack.
 * The isFirst flag decides whether goNextStep goes on to log in, so the startup fetch stops after
 * the update check. userData is filled by a successful login and read by the last two steps. The
 * advert fields are shared between getAdertData, setAdvertData and the advert click.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.linkface.ocr.LFCardOcr;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.presenter.LoginActivityContract;
import com.albeza.albeza_shop.presenter.LoginActivityPresenter;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.ForegroundCallbacks;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.LoactionUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginActivityContract.View {
    private static final String TAG = "LoginActivity";
    /**
     * Phone and password are read from the fields when login is tapped and kept here because
     * loginApi runs later, after the permission and public-data round trips; encPwd holds the
     * RSA-encrypted password sent to the server.
     */
    private EditText et_phone, et_pwd;
    private String phone, pwd, encPwd;

    /**
     * Storage permissions requested with request code 100 before an update package is downloaded;
     * the result is routed to doSomething or doFailSomething.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private ImageView eyeImage, logoImage, delAllImage;
    /**
     * Set when the user cancels the update dialog; while it is non-null, isUpDataApp stops showing
     * the dialog, unless downFlag is "2", which clears it first.
     */
    private View mCancalView = null;
    private ImageView iv_login_advert;
    private GuideView guideView;

    private View phone_line, pwd_line;
    /**
     * Ensures the proxy warning appears at most once per activity instance; the next login tap
     * skips the check and calls loginApi.
     */
    private boolean isShowVpn = true;
    private ScrollView sv_container;

    /**
     * Its getAppFunctionModule result comes back through appFunctionBack, which chooses the next
     * screen.
     */
    LoginActivityPresenter  loginActivityPresenter ;
    /**
     * Stays null until a successful login response; isShowCustomerApi and appFunctionBack both
     * dereference it, so they must only run after that response.
     */
    private UserData userData;

    /**
     * Test-only area, shown by checkModel when a test-mode preference is present.
     */
    @BindView(R.id.login_test_layout)
    LinearLayout loginTestLayout;
    @BindView(R.id.txt_regid)
    TextView txtRegid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isShowCustomView() {
        return false;
    }

    /**
     * Order matters: checkModel reads the bound test views first, the presenter is created before
     * any network callback can reach it, and the remembered credentials are restored before the
     * startup fetches.
     */
    @Override
    protected void initView() {
        checkModel();
        loginActivityPresenter = new LoginActivityPresenter(this);
        // Reset so a previous session's member-button flag does not carry over; isShowCustomerApi
        // writes the real value after the next login.
        PreferenceUtils.saveParam("customerkey", false);

        et_phone = (EditText)getViewById(R.id.et_phone);

        et_pwd = (EditText)getViewById(R.id.et_pwd);

        eyeImage = (ImageView)getViewById(R.id.login_eye);

        logoImage = (ImageView)getViewById(R.id.logo_iv);

        delAllImage = (ImageView)getViewById(R.id.iv_del_all);

        phone_line = getViewById(R.id.phone_line);
        pwd_line = getViewById(R.id.pwd_line);

        iv_login_advert=(ImageView)getViewById(R.id.iv_login_advert);

        sv_container = (ScrollView)getViewById(R.id.sv_container);
        //屏蔽scrollview滚动
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //记住登录账号
        String phone = PreferenceUtils.getStringParam("l_p");
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }

        //读取记住的登录密码
        String psd = PreferenceUtils.getStringParam("l_p_new");
        if (TextUtils.isEmpty(psd)) {
            et_pwd.setText("");
        } else{
            try {
                String psdTemp = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    psdTemp = Base64.decode(psd);
                }else{
                    psdTemp = AESUtils.decrypt(PreferenceUtils.getStringParam("l_a_p"), psd);
                }
                if (!TextUtils.isEmpty(psdTemp)) {
                    et_pwd.setText(psdTemp);
                }
            } catch (Exception e) {
                et_pwd.setText("");
            }
        }

        // With isFirst true, the getPubDataApi chain started below ends at the update check in
        // goNextStep and does not call loginApi.
        isFirst = true;//第一次进来的时候不弹出登录

        //请求公共信息接口
        getPubDataApi();

        //活动专享
        getAdertData();


    }



    /**
     * Called from goNextStep, so it runs on every successful public-data fetch: once at startup
     * and again on each login attempt.
     */
    private void initAllSDK() {
        //闪信sdk初始化
        initJPushSDK();
        //神策sdk初始化
        initSecsorsSDK();
        //OCR SDK 初始化
        initLinkFaceSDK();
        //初始化X5
        initX5WebView();

    }

    /**
     * 测试模式下显示极光regID
     */
    private void checkModel() {
        // -1 is the default when "change_key" is absent; any stored value counts as test mode and
        // shows the push registration ID.
        if (PreferenceUtils.getIntParam("change_key", -1) != -1) {
            loginTestLayout.setVisibility(View.VISIBLE);
            txtRegid.setText("极光regID:" + JPushInterface.getRegistrationID(mContext));
        } else {
            loginTestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On Lollipop and later, lays content out behind transparent status and navigation bars by
     * combining the layout flags with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
     */
    private void setBottomNavigationBarData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * 控件事件 的统一初始化
     */
    @Override
    protected void eventOnClick() {
        // All of these ids are handled by this activity's onClick switch.
        setViewOnclickListener(R.id.btn_login, this);
        setViewOnclickListener(R.id.tv_register, this);
        setViewOnclickListener(R.id.tv_forget_pwd, this);
        setViewOnclickListener(R.id.login_eye, this);
        setViewOnclickListener(R.id.logo_iv, this);
        delAllImage.setOnClickListener(this);

        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        et_phone.requestFocus();

        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete-all icon is only visible while the phone field has focus, and the
                // underline turns blue to mark the active field.
                if (hasFocus){
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                }else{
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });

        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.blue));
                }else{
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));

                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text longer than 10 characters is passed on; the literal that getAppType
                // matches is 11 characters long, so shorter input never needs the comparison.
                if (!TextUtils.isEmpty(s) && s.length() > 10) {
                    getAppType(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_login_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // advert_link is only set by setAdvertData, so taps on the advert before the
                // advert data arrives do nothing.
                if(!TextUtils.isEmpty(advert_link)) {
                    getAdvertBannerData(advert_link);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                bundle = new Bundle();
                bundle.putString("intent_flag", "reset_pwd");
                goActivity(RegisterActivity.class, bundle);
                break;
            case R.id.btn_login:
                // Values are trimmed and stored in fields because loginApi reads them later,
                // asynchronously.
                phone = et_phone.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("请输入账号");
                    // The early return skips the tracking call at the end of the method, so the
                    // click is tracked here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    showToast("请输入登录密码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // From now on goNextStep goes on to loginApi instead of stopping after the update
                // check.
                isFirst = false;
                // Starts the login chain; every path that continues goes through getPubDataApi, so
                // the RSA key is fresh before the password is encrypted.
                checkLoactionPermDialog();
                break;
            case R.id.tv_register:
                 goActivity(RegistIncomeAct.class);
                break;
            case R.id.iv_del_all:
                et_phone.setText("");
                break;
            case R.id.login_eye:
                // In each branch the second setInputType call is the one that takes effect:
                // deselecting the eye masks the password and selecting it shows the text.
                if (eyeImage.isSelected()){
                    eyeImage.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            default:break;

        }
        // Tracks the click for every case that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning to this screen always clears
        // stored user info.
        UserData.removeUserInfo();
    }

    public void  getAppType(String pwd){
        // Exact match only; the field is cleared before the test activity opens, so the literal is
        // never submitted as a password.
        if("#*apptype*#".equals(pwd)){
            et_pwd.setText("");
            goActivity(TestUpdateIPAct.class);
        }
    }



    /**
     * True from initView until the first login tap; read by goNextStep.
     */
    private boolean isFirst;//是否是第一次登录界面显示

    /**
     * 检测是否具有位置权限 如果有，则不弹窗
     * 如果没有，弹窗进行提示
     */
    private void checkLoactionPermDialog() {
        // With location granted, location starts and the chain continues at once. Otherwise the
        // explanation dialog appears only once per install: the flag is saved before the dialog is
        // shown, so every later tap skips straight to getPubDataApi.
        if (EasyPermissions.hasPermissions(mContext, LOCATIONPERMISSIONS)) {
            LoactionUtil.getInstance().initBaseLocation();
            LoactionUtil.getInstance().getBaseLocationClient().start();
            getPubDataApi();
        } else {
            boolean has_request = PreferenceUtils.getBooleanParam("LOGIN_LOCATION_HAS_REQUEST");//只弹一次
            if(has_request){
                 getPubDataApi();
             return;
            }

            PreferenceUtils.saveParam("LOGIN_LOCATION_HAS_REQUEST", true);
            CustomDialog permissionRefuseDialog = new CustomDialog(mContext);

            permissionRefuseDialog.setCancelable(false);
            permissionRefuseDialog.setTitles(getString(R.string.permission_title));
            permissionRefuseDialog.setMessage(getString(R.string.permissionmessage6));
            permissionRefuseDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    // Request code 101 routes the result through onRequestPermissionsResult to
                    // doSomethingLocation or doFailSomethingLocation.
                    PermissionGen.needPermission(mContext, 101, LOCATIONPERMISSIONS);//授权申请并显示授权框
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the explanation still continues the login without location.
                    getPubDataApi();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

    private static final String[] LOCATIONPERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 调用登录API
     */
    private void loginApi() {
        // Starts from a clean user state so a failed login leaves no previous session data behind.
        UserData.removeUserInfo();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空!");
            return;
        }

        showProgressDialog();

        try {
            // EncPass relies on the key set by EncRSA.setRSAKey in getPubDataApi; loginApi is only
            // reached through goNextStep after that fetch succeeds.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = ApiUtil.getParams();
        map.put("mobile", phone);
        map.put("password", encPwd);
        // The push registration ID is sent as the device id so the server can address this device.
        map.put("device_id", JPushInterface.getRegistrationID(mContext));
        map.put("device_type", "1");

        // The trailing argument is the request tag; both callbacks must dismiss the progress
        // dialog or pass the work on to a step that does.
        OkHttpClientManager.postAsyn(ApiUtil.login_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // 响应中含有登录凭证，不写入日志
                LogUtils.d("login : onResponse");
                try {
                    Gson gson = new Gson();
                    LoginModel loginModel = gson.fromJson(response, LoginModel.class);
                    // On success, every profile field from the body is copied into the UserData
                    // singleton and then persisted with saveUserInfo.
                    if (loginModel.getHeader().getSucceed()) {
                        LoginModel.BodyEntity body = loginModel.getBody();
                        userData = UserData.getInstance();
                        userData.setUserId(body.getUser_id() );//userId
                        userData.setUserName(body.getUser_name());//登录用户名
                        userData.setMerchantName(body.getMerchantName());//商户名
                        userData.setPhone(body.getMobilephone());//电话

                        userData.setMerStatus(body.getMerStatus());// 商户认证状态
                        userData.setMerchantNo(body.getEntity_id());//商户no
                        userData.setManage(body.getManage());// 2:收银员，其他值供商户使用
                        userData.setBp_type(body.getBp_type());
                        userData.setPay_pwd(body.isPay_pwd());
                        userData.setShowSuperPush(body.getShowSuperPush());//拉新有礼活动展示状态(true展示, false不展示)
                        userData.setRecommendedSource(body.getRecommendedSource());//拉新活动type(1 好友拉新活动,2 推广拉新活动)
                        userData.setSuperPushBpId(body.getSuperPushBpId());//超级推活动id
                        userData.setAgentNo(body.getAgentNo());//服务商no
                        userData.setParentNode(body.getParentNode()); // 代理商 parent_node
                        userData.setSuperPushMsg(body.getSuperPushMsg()); //分享内容，不为空时分享文字变为此内容，为空时，显示默认分享文字
                        userData.setShowMyCard(body.getShowMyCard()); //(0不展示 1展示)
                        userData.setCmAgentNo(body.getCmAgentNo());//核心代理商no
                        userData.setAgentControl(body.getAgentControl());
                        userData.setNewFlag(body.getNewFlag());
                        userData.setPerAgent(body.getPerAgent());
                        userData.setHpId(body.getHpId());	//	代理商机构编号
                        userData.setUserCode(body.getUserCode());   //客户端业务代码
                        userData.setAlly(body.getAlly());	//	运营盟主NO
                        userData.setRiskControl(body.getRiskControl());	//	是否显示风控联系人与风控电话
                        userData.setAnswerControl(body.getAnswerControl());	//	是否需要风险问答流程
                        // On success the session token is carried in the header's errMsg field,
                        // not in the body.
                        userData.setToken(loginModel.getHeader().getErrMsg());
                        userData.setAuthCode(loginModel.getBody().getAuthCode());
                        userData.setShowSurveyMenu(body.isShowSurveyMenu());
                        userData.setShowSurveyRedDot(body.isShowSurveyRedDot());
                        userData.setVipYxShow(body.getVipYxShow());
                        userData.setLuckShow(body.getLuckShow());
                        userData.setReceiveAddress(body.getReceiveAddress());
                        userData.setSnApplyOrder(body.getSnApplyOrder());
                        userData.setShowService(body.getShowService());
                        userData.setLogin(true);
                        userData.setBusinessNo(body.getBusinessNo());
                        userData.setVipScoreKey(body.getVipScoreKey());
                        userData.setShowVipScore(body.getShowVipScore());
                        userData.setShowVipScoreGuide(body.isShowVipScoreGuide());
                        userData.setIsReexamineTip(body.getIsReexamineTip());
                        userData.setReexamineTipMsg(body.getReexamineTipMsg());
                        userData.setShowLocation(body.getShowLocation());
                        userData.setSpillOverStatus(body.getSpillOverStatus());

                        userData.setOcrFailNumber(body.getOcrFailNumber()); //今日ocr允许失败次数 本次接口返回的固定值，记录为原始次数
                        userData.saveUserInfo();
                        PreferenceUtils.saveParam("phone", userData.getPhone());
                        // Saves the typed account, not the server's mobile number, so initView
                        // refills exactly what the user entered.
                        PreferenceUtils.saveParam("l_p", et_phone.getText().toString().trim());
                        // Remaining OCR attempts are derived as origin minus true; for example, an
                        // allowance of 3 with 1 recorded failure leaves 2.
                        PreferenceUtils.saveParam("income_ocrfail_origin_times", body.getOcrFailNumber()); //初始化ocr失败次数   剩余次数 = 允许 - 实际失败次数
                        PreferenceUtils.saveParam("income_ocrfail_true_times", 0); //初始化为0
                        // after Android 9 record password
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            PreferenceUtils.saveParam("l_p_new", Base64.encode(pwd));
                        }else{
                            // The AES key is the MD5 of the server's mobile number and is stored
                            // under "l_a_p", so initView can decrypt without knowing the phone.
                            String cryptKey = Md5.encode(body.getMobilephone());
                            String psd = AESUtils.encrypt(cryptKey,pwd);
                            PreferenceUtils.saveParam("l_a_p", cryptKey);
                            PreferenceUtils.saveParam("l_p_new",  psd);
                        }
                        //神策登录事件上报
                        SensorsInstance.loginSensorsInfo(body.getUser_id());

                        //查询会员按钮是否展示
                        isShowCustomerApi();
                    }else {
                        dismissProgressDialog();
                        // Error "422" is shown as a modal dialog that needs confirmation; every
                        // other failure message becomes a toast.
                        if (loginModel.getHeader().getError() != null && "422".equals(loginModel.getHeader().getError())){
                            showErrorDialog(loginModel.getHeader().getErrMsg());
                        }else{
                            showToast(loginModel.getHeader().getErrMsg());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.login_url);
    }

    /**
     * 获取公共信息
     */
    private void getPubDataApi() {
        Map<String, String> map = ApiUtil.getParams();
        // The app number from the config tells the server which app's public data to return.
        map.put("appType", ConfigPorperties.getInstance().getAppNo());

        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject header = jo.getJSONObject("header");
                    // On success the static AppUpdateUtil fields are filled; isUpDataApp and
                    // showVpnDialog read them later.
                    if (header.getBoolean("succeed")) {
                        AppUpdateUtil.downFlag = String.valueOf(jo.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jo.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jo.getString("verDesc");
                        // The key must be set before the two substring calls below, which take its
                        // first 16 characters as the AES-ECB key for hostMap and hostCert; a
                        // shorter key throws and ends in the generic error toast.
                        EncRSA.setRSAKey(jo.optString("loginPubkey"));
                        // The values are not kept, but getString throws when either key is
                        // missing, which sends control to the catch and stops the chain.
                        jo.getString("lowestVersion");
                        jo.getString("version");
                        PreferenceUtils.saveParam("key_hostmap", AESUtils.decryptECB(jo.optString("hostMap"), EncRSA.getRSAKey().substring(0, 16)));
                        if (jo.has("riskVpnMsg")){
                            AppUpdateUtil.riskVpnMsg = jo.getString("riskVpnMsg");
                        }
                        PreferenceUtils.saveParam("key_hostCert", AESUtils.decryptECB(jo.optString("hostCert"), EncRSA.getRSAKey().substring(0, 16)));
                        // Called only after both host preferences have been written.
                        NetUtil.setHostNameArray();
                        // Continues the chain; a failure header stops here with a toast, so the
                        // login waits for the next tap.
                        getProtocolVerInfo(jo);
                    } else {
                        showToast(header.getString("errMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * 获取用户协议版本信息
     *
     * @param jo
     */
    private void getProtocolVerInfo(JSONObject jo) throws JSONException {
        // A null or absent protocolVer skips the dialog. Otherwise the privacy dialog appears only
        // for a newer version: stored 3 and server 4 shows it, while server 3 goes straight on.
        if (!jo.isNull("protocolVer")) {
            int protocolVer = jo.getInt("protocolVer");
            if (protocolVer > PreferenceUtils.getIntParam("protocolVer", 0)) {//保存用户协议版本号 有新的版本才显示协议
                PermissionDialogUtils.showPrivacyAuthorityDialog(LoginActivity.this, new PermissionDialogUtils.IResultCallBack() {
                    @Override
                    public void onSucess(View view) {
                        // The version is saved only on acceptance, so a declined version is
                        // offered again on the next launch.
                        PreferenceUtils.saveParam("protocolVer", protocolVer);
                        goNextStep();
                    }

                    @Override
                    public void onFailure(View view) {
                        // Declining the privacy terms clears user info and ends the process.
                        UserData.removeUserInfo();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        finish();
                    }
                });
            } else {
                goNextStep();
            }
        } else {
            goNextStep();
        }
    }


    /**
     * 初始化sdk后检查更新，非首次进入时继续登录
     */
    private void goNextStep() {
        //所有sdk 初始化结束后再请求最新的应用检查接口
        initAllSDK();
        // A true result leaves the login waiting on the update dialog; the user must tap login
        // again after dealing with it.
        if (isUpDataApp()) {
            dismissProgressDialog();//弹更新对话框了,要先隐藏登录动画
        } else {
            dismissProgressDialog();
            if (!isFirst) {//第一次进来的时候不弹出登录
                // When a Wi-Fi proxy is detected, the first attempt shows only the warning and
                // stops; because isShowVpn is cleared, the next attempt calls loginApi.
                if (Utils.isWifiProxy(mContext) && isShowVpn){
                    isShowVpn = false;
                    showVpnDialog();
                }else{
                    loginApi();
                }
            }
        }
    }

    private void showVpnDialog() {
        // The message comes from riskVpnMsg as set by getPubDataApi; both button callbacks are
        // empty, so the dialog only informs.
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage(AppUpdateUtil.riskVpnMsg)
                .setPositiveButton("关闭")
                .setNegativeVisible(false)
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override public void onNegativeClick(View v) {

                    }

                    @Override public void onPositiveClick(View v) {

                    }
                })
                .show();
    }

    /**
     * 查询会员按钮是否展示
     */
    private void isShowCustomerApi() {
        Map<String, String> map = ApiUtil.getParams();
        // Needs userData from the login response, so this must run only after a successful login.
        map.put("merchantNo", userData.getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                    // Every outcome, including network and parse errors, still calls
                    // getAppFunctionModule, so navigation never depends on this check.
                    dismissProgressDialog();
                 loginActivityPresenter.getAppFunctionModule();

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        // "customerkey" follows only the header's succeed flag.
                        PreferenceUtils.saveParam("customerkey", true);//显示
                    }else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    loginActivityPresenter.getAppFunctionModule();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    loginActivityPresenter.getAppFunctionModule();
                }
            }
        }, ApiUtil.show_customer_url);
    }

    private boolean isUpDataApp() {
        // An empty or "0" downFlag means no update, and goNextStep continues.
        if (TextUtils.isEmpty(AppUpdateUtil.downFlag) || "0".equals(AppUpdateUtil.downFlag)) {
            return false;
        }
        // With "2" the cancel marker is cleared every time, so the dialog appears on every pass
        // and goNextStep never reaches loginApi; with "1", one cancel sets mCancalView and the
        // next pass returns false and logs in.
        if (TextUtils.equals("2", AppUpdateUtil.downFlag)) {
            mCancalView = null;
        }
        if (mCancalView == null) {
            AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                        @Override
                        public void OnCancelEvent(View view) {
                            mCancalView = view;
                        }
                    }, new AppUpdateUtil.OnComfireToNextLister() {
                        @Override
                        public void onComfireToNext() {
                            // Confirming the update first checks storage permission, then
                            // downloads.
                            reqPermissions();
                        }
                    }
            );
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //存储权限授权成功后下载安装包
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
            @Override
            public void onCancleDownToNext() {
            }
        });
    }

    //权限失败回调函数
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Storage was refused: the dialog offers the app's system settings page, opened with
        // request code 102, or a cancel that only tracks the click.
        CustomDialog permissionRefuseDialog = new CustomDialog(mContext);
        permissionRefuseDialog.setCancelable(false);
        permissionRefuseDialog.setTitles(getString(R.string.permission_title));
        permissionRefuseDialog.setMessage(getString(R.string.permissionfailmsg6));
        permissionRefuseDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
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
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }


    //定位权限授权成功后开启定位
    @PermissionSuccess(requestCode = 101)
    public void doSomethingLocation() {
        // Location granted through the explanation dialog: start locating, then continue the login
        // chain exactly as checkLoactionPermDialog does when permission already exists.
        LoactionUtil.getInstance().initBaseLocation();
        LoactionUtil.getInstance().getBaseLocationClient().start();
        getPubDataApi();
    }

    //权限失败回调函数
    @PermissionFail(requestCode = 101)
    public void doFailSomethingLocation() {
        // Only the cancel button continues the login; the settings button leaves the chain stopped
        // until the user taps login again.
        CustomDialog permissionRefuseDialog = new CustomDialog(mContext);

        permissionRefuseDialog.setCancelable(false);
        permissionRefuseDialog.setTitles(getString(R.string.permission_title));
        permissionRefuseDialog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
        permissionRefuseDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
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
                getPubDataApi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches to the annotated methods above by request code, 100 for storage
        // and 101 for location.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);//将授权结果反馈给PermissionGen
    }

    private void reqPermissions() {
        // With storage already granted the download starts at once; otherwise an explanation
        // dialog requests it with code 100.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            AppUpdateUtil.downFile(mContext, new AppUpdateUtil.OnCancleDownToNextLister() {
                @Override
                public void onCancleDownToNext() {
                }
            });

        } else {
            CustomDialog permissionRefuseDialog = new CustomDialog(mContext);

            permissionRefuseDialog.setCancelable(false);
            permissionRefuseDialog.setTitles(getString(R.string.permission_title));
            permissionRefuseDialog.setMessage(getString(R.string.permissionmessage5));
            permissionRefuseDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForegroundCallbacks.get().setShowBackgroundHint(false);
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);//授权申请并显示授权框
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app rather than returning to an earlier screen, after clearing
        // stored user info.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //直接退出应用
            UserData.removeUserInfo();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createDialog() {
        PublicMsgDialog testDialog = new PublicMsgDialog(mContext, null);
        testDialog.show();
    }

    //弹窗显示限制的文案
    private void showErrorDialog(String showMsg){
        // Shown only while the activity is not finishing and the dialog is not already visible, so
        // a late callback cannot show it on a dying window.
        CustomDialog appUpdateDialog = DialogUtil.getSingleOneCustomDialog(mContext, "温馨提示", showMsg, "确定", null);
        if (null != appUpdateDialog && !isFinishing()) {
            if (!appUpdateDialog.isShowing()) {
                appUpdateDialog.show();
            }
        }
    }

    //------------------------------活动专享相关-------------------------------//
    private String URL_getAdvertBannerData;
    private String advert_link,title;

    /**
     * 请求服务器获取广告数据
     */
    private void getAdertData(){
        // Advert load failures are only logged or silently ignored, so the login screen works
        // without an advert.
        String URL_getAdvertBannerData = Util.changeOtherADVURL(2);
        OkHttpClientManager.getAsyn(URL_getAdvertBannerData, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG,"===getActivityVipList:Exception e " + e.toString() );
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG,"===getActivityVipList:"+ response );
                if (response!=null && !TextUtils.isEmpty(response)){
                    try{
                        AdvertLoginOrRegRsBean rsData = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                        if (rsData!=null ){
                            // Only a true status with data reaches setAdvertData; the image stays
                            // hidden otherwise.
                            if (rsData.isStatus()) {
                                setAdvertData(rsData.getData());
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }
        },URL_getAdvertBannerData);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean infoBean){
       // Nothing changes without an image URL, so scrolling stays blocked and advert_link stays
       // unset, which keeps the advert click a no-op.
       if (infoBean != null && !TextUtils.isEmpty(infoBean.getImg())) {
            iv_login_advert.setVisibility(View.VISIBLE);
           //有广告时恢复滚动
           sv_container.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                   //返回false启用所有监听
                   return false;
               }
           });

            // Stored for the click handler: the link drives getAdvertBannerData, and the title
            // labels the web page it opens.
            advert_link = infoBean.getLink();
           title = infoBean.getTitle();
           //广告图片
           Picasso.with(this).load(infoBean.getImg()).priority(Picasso.Priority.HIGH).into(iv_login_advert);
        }
    }

    /**
     * 获取广告跳转链接地址
     * @param Banner_link
     */
    private void getAdvertBannerData(String Banner_link) {
        // The link is split at its first "?": for a link of the form base?a=1&b=2, the request
        // goes to base with a and b added as form parameters.
        if (TextUtils.isEmpty(Banner_link)){
            return;
        }

        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        //进行拼接的请求参数
        int firstIndex = Banner_link.indexOf("?");
        String ipPortUrl = Banner_link;
        if (firstIndex >= 0) {
            String params_str = Banner_link.substring(firstIndex + 1);
            Map<String, String> params_map = Util.spliteURL(params_str);
            // putAll runs after merchantNo is added, so a query parameter of the same name
            // replaces it.
            map.putAll(params_map);
            //接口的基础链接
            ipPortUrl = Banner_link.substring(0, firstIndex);
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(ipPortUrl, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG,"===getActivityVipList:Exception e " + e.toString() );
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG,"===getActivityVipList:"+ response );
                if (response!=null && !TextUtils.isEmpty(response)){
                    try{
                        AdvertBannerRsBean rsData = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        if (rsData!=null ){
                            if (rsData.isStatus()) {
                                // Only a non-empty URL in data opens the web page, titled with the
                                // advert title saved by setAdvertData.
                                if(!StringUtils.isEmptySelf(rsData.getData())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", title);
                                    bundle.putString("url", rsData.getData());
                                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                                }
                            } else {
                                showToast(rsData.getMsg());
                            }
                        } else {
                            showToast(getString(R.string.msg_advert_loaderror));
                        }
                    }catch (Exception e){
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                } else {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        }, ipPortUrl);
    }


    @Override
    public void showBVMsg(String str) {

    }

    @Override
    public void showBVProgressDialog() {

    }

    @Override
    public void dismissBVProgressDialog() {
        // Lets the presenter close the progress dialog that loginApi opened.
        dismissProgressDialog();
    }

    @Override
    public void callBack(int resultType, String msg) {

    }

    /**
     * Last step of a successful login: routes by the manage value from the response, then finishes
     * so this screen is not left on the back stack.
     */
    @Override
    public void appFunctionBack(Object data) {
        dismissProgressDialog();
        if ("2".equals(userData.getManage())) {//收银员
            //开启新的页面
            goActivity(ClerkActivity.class);
        }else{
            // A bundle tagged "SCHEME_ACTIONACTIVITY" is forwarded to ActionActivity; any other
            // bundle, or none, goes to HomeActivity.
            if (null != bundle && TextUtils.equals(bundle.getString("tag"), "SCHEME_ACTIONACTIVITY")) {
                goActivity(ActionActivity.class, bundle);//一级页面需要添加
            } else {
                goActivity(HomeActivity.class, bundle);
            }
        }
        finish();
    }


    private void initJPushSDK() {
        // Authorisation is granted before the other push calls below.
        JCollectionAuth.setAuth(mContext,true);

        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(false);

        // Registers with the key from resources; the callback only logs the returned token.
        JPushUPSManager.registerToken(this,
                getResources().getString(R.string.lib_jpush_key),
                null,
                null,
                (TokenResult tokenResult) -> LogUtils.d("tokenresult="+tokenResult.toString()));

        // Clears any launcher badge count left by earlier pushes.
        JPushInterface.setBadgeNumber(this,0);
    }


    private void initSecsorsSDK(){
        SensorsInstance.initSensorsDataSDK(this);
    }

    private void initLinkFaceSDK(){
        // Initialised with the application context, which outlives this activity after it
        // finishes.
        LFCardOcr.init(getApplicationContext(),"YOUR_LINKFACE_APP_KEY");
    }

}
