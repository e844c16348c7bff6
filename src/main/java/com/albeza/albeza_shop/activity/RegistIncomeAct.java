/*
 * Runs the income account sign-up screen. It collects a phone number, password, image captcha and
 * SMS code, then drives a chain of asynchronous requests that ends on the home screen. A tap on
 * the next button goes checkWidget → registerApi → toSetNewPwdStep, which calls getPubDataApi
 * first when no RSA key is cached. It then continues registerSetPwdApi → loginApi →
 * isShowCustomerApi → getAppFunctionModule → goHome, each step starting the next from its success
 * callback. The fields phone, uuid, code and encPwd carry values from one step to the next. The
 * progress dialog opened by registerApi stays up through the chain until the last step or a
 * failure dismisses it. An optional advert image opens a web page whose address is fetched from
 * the advert's link when tapped.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.HomeMenuBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AESUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.sensors.EShopScreenAutoTracker;
import com.albeza.albeza_shop.utils.sensors.SensorsInstance;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 收益账户注册页面
 **/
public class RegistIncomeAct extends BaseActivity implements View.OnClickListener, EShopScreenAutoTracker {

    private static final String TAG = "RegisterActivity";
    private TitleBar titleBar;
    private EditText et_phone, et_pwd, etImagecode, et_captcha;
    private Button btn_next;
    private TextView tv_getCaptcha;
    private TextView tv_agreement,tv_agreement2;
    private CheckedTextView checked_agreement;
    /**
     * Mirrors the agreement checkbox for the click toggle and the dialog's confirm button;
     * checkWidget reads the view's checked state, not this flag.
     */
    private boolean isAgree = true;
    private ImageView ivewCode;
    /**
     * Key that pairs the image captcha shown with the SMS-code request; refreshImagecode replaces
     * it, so the server checks the typed image code against the latest image.
     */
    private String uuid = "";
    /**
     * Drives the 60-second lockout on the get-captcha text after an SMS code is requested; it is
     * also reset early on failures and in onStop.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * phone is set when an SMS code is requested and is reused by the registration step. code
     * holds the registration response body, not the typed SMS code. encPwd is the RSA-encrypted
     * password, shared by the set-password and login steps.
     */
    private String phone, code, url = null, encPwd = "";

    /**
     * Shown only once setAdvertData receives an advert with an image; tapping it resolves
     * advert_link through getAdvertBannerData.
     */
    private ImageView iv_regist_advert;
    private String advert_link;

    /**
     * Advert title saved by setAdvertData and later passed as the title of the web page opened
     * from the advert.
     */
    private String title;
    private View view_line;
    private LinearLayout ll_agreement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initView() {
        // Clears any stored user session before sign-up starts, so the data saved after
        // registration and login is not mixed with an earlier account.
        UserData.removeUserInfo();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        etImagecode = (EditText) getViewById(R.id.etxt_imagecode);
        et_captcha = (EditText) getViewById(R.id.et_captcha);
        ivewCode = (ImageView) getViewById(R.id.ivew_code);
        view_line = getViewById(R.id.view_line);
        ll_agreement = (LinearLayout) getViewById(R.id.ll_xy);
        tv_agreement = (TextView) getViewById(R.id.tv_xy);
        tv_agreement2 = (TextView) getViewById(R.id.tv_xy2);
        tv_getCaptcha = (TextView) getViewById(R.id.tv_get_captcha);
        checked_agreement = (CheckedTextView) getViewById(R.id.cb_xy);
        btn_next = (Button) getViewById(R.id.btn_next_step);
        iv_regist_advert = (ImageView) getViewById(R.id.iv_regist_advert);
        titleBar.setTitleText("注册");
        tv_agreement.setText(getString(R.string.xy_name));
        // Counts down 60,000 ms in 1,000 ms ticks; this instance is created once here and
        // restarted with start() on each captcha request.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59,400 ms left shows as 59.
                tv_getCaptcha.setText("获取验证码(" + l / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Restores the enabled blue state that the get-captcha click switched to gray and
                // disabled.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.blue));

                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };
        // Loads the first image captcha and sets uuid, which the SMS-code request needs.
        refreshImagecode();
    }

    @Override
    protected void eventOnClick() {
        // The back button only closes this screen; the analytics call records the tap.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivewCode.setOnClickListener(this);
        tv_getCaptcha.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);
        // Taps do nothing until an advert link has been stored by setAdvertData.
        iv_regist_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(advert_link)) {
                    getAdvertBannerData(advert_link);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The early returns in the get-captcha case track the click themselves, so each click
        // reaches trackViewOnClick once, either there or at the end of this method.
        switch (view.getId()) {
            case R.id.ivew_code:
                refreshImagecode();
                break;
            case R.id.tv_xy:
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            //隐私政策
            case R.id.tv_xy2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                bundle2.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.tv_get_captcha:
                phone = et_phone.getText().toString().trim();
                // The pattern accepts exactly 11 digits starting with 1: for example, 13800000000
                // passes, while 1380000000 (10 digits) fails. The trimmed number is kept in the
                // phone field for the later registration request.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast(getString(R.string.reg_input_phone_hint));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (TextUtils.isEmpty(etImagecode.getText().toString())) {
                    showToast(getString(R.string.please_input_iamgecode2));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The text is disabled and the timer started before the request returns, so double
                // taps are blocked; finishCountDownTimer re-enables it if the request fails.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                tv_getCaptcha.setEnabled(false);
                mCountDownTimer.start();
                getCaptchaApi();
                break;
            case R.id.btn_next_step://注册下一步
                // Type 2 makes checkWidget show a message for every failed check.
                if (checkWidget(2)) {
                    registerApi();
                }
                break;
            case R.id.cb_xy:
                // Toggles the flag and pushes it into the view, whose checked state is what
                // checkWidget reads.
                isAgree = !isAgree;
                checked_agreement.setChecked(isAgree);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 获取验证码
     */
    private void getCaptchaApi() {
        // Sends the phone, the typed image code and the uuid it was issued under. The hmac is the
        // MD5 of the phone followed by a fixed suffix.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        params.put("key", uuid);
        params.put("type", "100010");
        params.put("service_type", "0");
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                // Dismissing here is harmless when no dialog is showing; the timer is reset so the
                // user can ask again at once.
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {

                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    // On success the countdown keeps running, so the user cannot ask for another
                    // code for up to 60 seconds.
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        // A rejected request loads a new image captcha as well as resetting the
                        // timer, so the next attempt uses a fresh image and uuid.
                        refreshImagecode();
                        showToast(header.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    refreshImagecode();
                    showToast(getString(R.string.exception_getdata));
                    finishCountDownTimer();
                }
            }
        });
    }

    /**
     * 设置新密码进行下一步操作
     */
    private void toSetNewPwdStep() {
        // Password encryption needs the RSA public key; if it has not been cached yet,
        // getPubDataApi fetches and stores it and then continues with registerSetPwdApi itself.
        String key = EncRSA.getRSAKey();
        if (TextUtils.isEmpty(key)) {
            getPubDataApi();
        } else {
            registerSetPwdApi();
        }
    }

    /*
     * 刷新图片验证码
     */
    private void refreshImagecode() {
        // A new uuid is made on every refresh, so an image code typed for an older picture no
        // longer matches.
        uuid = Utils.getUUID();
        // The URL template receives the uuid and the literal "ACNUM" in that order, with the host
        // passed through changeUrl first.
        String url = String.format(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + ApiUtil.card_createpiccode_url, uuid, "ACNUM");
        ImageLoaderUtils.loadBackground(url, ivewCode, 0, 0);
    }

    private void finishCountDownTimer() {
        // CountDownTimer.cancel does not call onFinish, so it is called here directly to restore
        // the get-captcha text and enable it again.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * First network step of sign-up; the dialog shown here is left open on success so the
     * following steps run under it.
     */
    private void registerApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Uses the phone field stored by the get-captcha click, not the number currently in the
        // input box.
        params.put("mobile", phone);
        params.put("code", et_captcha.getText().toString());
        params.put("type", "100010");
        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("register : onResponse = " + response);
                try {
                    // Gson parses only the header here; a malformed response throws inside the try
                    // and ends up in the catch below.
                    JsonHeader h = new Gson().fromJson(response, JsonHeader.class);
                    if (h.getHeader().getSucceed()) {
                        JSONObject json = new JSONObject(response);
                        // The body string is kept in code and sent as the code parameter of the
                        // set-password request.
                        code = json.getString("body");
                        toSetNewPwdStep();
                    } else {
                        dismissProgressDialog();
                        showToast(h.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    /**
     * 获取公钥
     */
    private void getPubDataApi() {
        // Besides the RSA key, this response also carries app update data and an encrypted host
        // map, all stored before sign-up continues.
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(response);
                    JSONObject headerObject = jsonObject.getJSONObject("header");
                    if (headerObject.getBoolean("succeed")) {
                        // These static fields hold update information for AppUpdateUtil; getInt
                        // and getString make downFlag, downloadUrl and verDesc required, and a
                        // missing one ends in the JSONException branch.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        // optString stores an empty string when loginPubkey is absent.
                        EncRSA.setRSAKey(jsonObject.optString("loginPubkey"));

                        // These two values are read but not stored; getString still makes both
                        // fields required.
                        String lowestVersion = jsonObject.getString("lowestVersion");
                        String newVersion = jsonObject.getString("version");
                        // The host map is AES-ECB decrypted with the first 16 characters of the
                        // RSA key just stored, so the key must be set before this line.
                        String decryptECB = AESUtils.decryptECB(jsonObject.optString("hostMap"), EncRSA.getRSAKey().substring(0, 16));
                        //设置host
                        PreferenceUtils.saveParam("key_hostmap", decryptECB);

                        // The dialog stays open, since registerSetPwdApi shows it again and
                        // continues the chain.
                        registerSetPwdApi();
                    } else {
                        showToast(headerObject.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }, ApiUtil.get_pub_data);
    }

    /**
     * Sends the phone, the code returned by registerApi and the encrypted password to the
     * registration URL; on success it saves the new user's phone and id, then logs in.
     */
    private void registerSetPwdApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("type", "100010");
        try {
            // If encryption throws, encPwd keeps its previous value (empty before the first
            // success), and that value is sent and later reused by loginApi.
            encPwd = EncRSA.EncPass(et_pwd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.register_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                JSONObject jsonObject;
                JsonHeader h = new Gson().fromJson(response, JsonHeader.class);
                if (h.getHeader().getSucceed()) {
                    try {
                        jsonObject = new JSONObject(response);
                        JSONObject bodyObject = jsonObject.getJSONObject("body");
                        // Clears any stored user before saving just the phone and user id, which
                        // loginApi reads back from stored preferences.
                        UserData.removeUserInfo();
                        UserData userData = UserData.getInstance();
                        String mobilephone = bodyObject.getString("mobilephone");//用户手机号
                        userData.setPhone(mobilephone);
                        String user_id = bodyObject.getString("user_id");//用户ID
                        userData.setUserId(user_id);
                        userData.saveUserInfo();
                        // The dialog is left open here; loginApi shows it again and the later
                        // steps dismiss it.
                        loginApi();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    showToast(h.getHeader().getErrMsg());
                }
            }
        }, url);
    }

    private void loginApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The phone is read back from the just-saved user data rather than from a field. The
        // password is the same encPwd the set-password request sent.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", encPwd);

        // The push registration id identifies this device for the login; device_type is the fixed
        // value "1".
        params.put("device_id", JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String response) {
                // the response carries the session token, so it is not logged
                LogUtils.d("login : onResponse");

                LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                if (loginModel.getHeader().getSucceed()) {
                    LoginModel.BodyEntity body = loginModel.getBody();

                    // Copies the login body into the shared UserData instance; most values pass
                    // straight through from the server.
                    UserData userInfoInSP = UserData.getInstance();
                    userInfoInSP.setUserId(body.getUser_id());
                    userInfoInSP.setUserName(body.getUser_name());
                    userInfoInSP.setMerchantName(body.getMerchantName());
                    userInfoInSP.setPhone(body.getMobilephone());
                    userInfoInSP.setMerStatus(body.getMerStatus());
                    userInfoInSP.setMerchantNo(body.getEntity_id());
                    userInfoInSP.setManage(body.getManage());
                    userInfoInSP.setBp_type(body.getBp_type());
                    userInfoInSP.setPay_pwd(body.isPay_pwd());
                    userInfoInSP.setShowSuperPush(body.getShowSuperPush());
                    userInfoInSP.setRecommendedSource(body.getRecommendedSource());
                    userInfoInSP.setSuperPushBpId(body.getSuperPushBpId());
                    userInfoInSP.setAgentNo(body.getAgentNo());
                    userInfoInSP.setParentNode(body.getParentNode());
                    userInfoInSP.setSuperPushMsg(body.getSuperPushMsg());
                    userInfoInSP.setShowMyCard(body.getShowMyCard());
                    userInfoInSP.setCmAgentNo(body.getCmAgentNo());
                    userInfoInSP.setAgentControl(body.getAgentControl());
                    userInfoInSP.setNewFlag(body.getNewFlag());
                    userInfoInSP.setPerAgent(body.getPerAgent());
                    userInfoInSP.setHpId(body.getHpId());
                    userInfoInSP.setUserCode(body.getUserCode());
                    userInfoInSP.setAlly(body.getAlly());
                    userInfoInSP.setRiskControl(body.getRiskControl());
                    userInfoInSP.setAnswerControl(body.getAnswerControl());
                    // The session token is taken from the header's errMsg field, not from the
                    // body.
                    userInfoInSP.setToken(loginModel.getHeader().getErrMsg());
                    userInfoInSP.setAuthCode(loginModel.getBody().getAuthCode());
                    userInfoInSP.setShowSurveyMenu(body.isShowSurveyMenu());
                    userInfoInSP.setShowSurveyRedDot(body.isShowSurveyRedDot());
                    userInfoInSP.setVipYxShow(body.getVipYxShow());
                    userInfoInSP.setLuckShow(body.getLuckShow());
                    userInfoInSP.setReceiveAddress(body.getReceiveAddress());
                    userInfoInSP.setSnApplyOrder(body.getSnApplyOrder());
                    userInfoInSP.setShowService(body.getShowService());
                    userInfoInSP.setLogin(true);
                    userInfoInSP.setBusinessNo(body.getBusinessNo());
                    userInfoInSP.setVipScoreKey(body.getVipScoreKey());
                    userInfoInSP.setShowVipScore(body.getShowVipScore());
                    userInfoInSP.setShowVipScoreGuide(body.isShowVipScoreGuide());
                    userInfoInSP.setIsReexamineTip(body.getIsReexamineTip());
                    userInfoInSP.setReexamineTipMsg(body.getReexamineTipMsg());
                    userInfoInSP.setShowLocation(body.getShowLocation());

                    userInfoInSP.setSpillOverStatus(body.getSpillOverStatus());

                    //收益账户OCR识别失败次数
                    userInfoInSP.setOcrFailNumber(body.getOcrFailNumber());

                    // Saves the filled user data, then also stores the phone as a separate
                    // preference entry.
                    userInfoInSP.saveUserInfo();
                    PreferenceUtils.saveParam("phone", userInfoInSP.getPhone());
                    userInfoInSP.saveUserInfo();

                    //重置OCR失败次数
                    PreferenceUtils.saveParam("income_ocrfail_origin_times", body.getOcrFailNumber());
                    // With the origin count set from the server's number just above, the running
                    // OCR failure count starts again at zero for this login.
                    PreferenceUtils.saveParam("income_ocrfail_true_times", 0);


                    // Links the analytics profile to the logged-in user id before the last two
                    // setup requests run.
                    SensorsInstance.loginSensorsInfo(body.getUser_id());
                    //当前用户是否执行客户版本
                    isShowCustomerApi();


                } else {
                    dismissProgressDialog();
                    showToast(loginModel.getHeader().getErrMsg());
                }
            }
        }, ApiUtil.login_url);
    }


    /**
     * 查询当前用户是否执行客户版本
     */
    private void isShowCustomerApi() {
        // Uses the merchant number just saved from the login body. Both the error path and a parse
        // failure here skip the menu step and go straight home.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                goHome();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.getJSONObject("header");
                    // getString converts a boolean succeed to "true" or "false", so this
                    // comparison works whether the server sends a boolean or a string.
                    if (header.getString("succeed").equals("true")) {
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    // The menu step runs whether the flag came out true or false.
                    getAppFunctionModule();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    goHome();
                }
            }
        }, ApiUtil.show_customer_url);
    }

    private void getAppFunctionModule() {
        NetUtil.getInstance().getAppFunctionModule(new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                goHome();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed here because this is the last request of the chain;
                // every outcome below ends in goHome.
                dismissProgressDialog();
                try {
                    HomeMenuBean bean = new Gson().fromJson(response, HomeMenuBean.class);
                    // Stops at the first menu entry whose function code is vip_score_activity_btn
                    // and hides it when it is marked shown ("1" becomes "0"); other entries are
                    // stored unchanged.
                    for (HomeMenuBean.BodyBean.ActivityBean activity : bean.getBody().getActivity()) {
                        if (TextUtils.equals(activity.getFunction_code(), "vip_score_activity_btn")) {
                            if (TextUtils.equals(activity.getIs_show(), "1")) {
                                activity.setIs_show("0");
                            }
                            break;
                        }
                    }
                    // The whole menu bean, including the hidden entry, is stored as JSON on the
                    // user data and saved.
                    UserData.getInstance().setMenuInfo(new Gson().toJson(bean));
                    UserData.getInstance().saveUserInfo();
                    goHome();
                } catch (Exception e) {
                    e.printStackTrace();
                    goHome();
                }
            }
        });
    }

    /**
     * Opens the home screen and closes this one, so back navigation does not return to sign-up.
     */
    private void goHome() {
        goActivity(HomeActivity.class);
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the countdown and runs onFinish, so the get-captcha text is enabled again when
        // the screen returns.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查注册信息
     */
    private boolean checkWidget(int type) {

        // Reads the number again from the input; registerApi still sends the phone field stored at
        // captcha time.
        String phone = et_phone.getText().toString().trim();
        String pw = et_pwd.getText().toString();
        // Type 1 runs the checks silently for the phone, SMS code and agreement, but the password
        // and image-code checks show their messages for any type.
        if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {// 手机号码
            if (1 != type) {
                showToast(getString(R.string.reg_input_phone_hint));
            }
            return false;
        }
        // Accepts 4 to 20 letters or digits with at least one of each, because the lookahead needs
        // a letter next to a digit somewhere: "ab12" passes, "abcd" and "1234" fail, and "ab_1"
        // fails on the underscore.
        if (!ABRegUtil.isRegiest(pw, "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
            showToast(getString(R.string.input_pwd_hint2));
            return false;
        }
        if (TextUtils.isEmpty(etImagecode.getText().toString())) {// 图片验证码
            showToast(getString(R.string.please_input_iamgecode2));
            return false;
        }

        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {// 手机验证码
            if (1 != type) {
                showToast(getString(R.string.input_captcha2));
            }
            return false;
        }
        // The agreement check comes last, so the dialog's confirm button can call registerApi
        // directly: every other field has already passed by the time it appears.
        if (!checked_agreement.isChecked()) {
            if (1 != type) {
                showPerDialog();
            }
            return false;
        }

        return true;

    }

    private void showPerDialog() {
        // The intro text uses the app name from resources. Both links use link color with no
        // underline and open the user agreement or the privacy policy in WebViewActivity.
        String content = String.format("感谢您使用%s，我们依据最新的法律要求,注册前请阅读并同意\n", getResources().getString(R.string.lib_app_name));
        SpannableStringBuilder stringBuilder = new SpanUtils()
                .append(content)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", "用户服务协议");
                        goActivity(WebViewActivity.class, bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.huise_blue))
                .setFontSize(13, true)
                .append("和")
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text2))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // 隐私政策
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle2.putString("title", "隐私政策");
                        goActivity(WebViewActivity.class, bundle2);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.huise_blue))
                .setFontSize(13, true)
                .create();
        // The first button only records the tap and leaves the checkbox unchecked; the second
        // button accepts the agreement and starts registration.
        DialogUtil.getDoubleCustomDialog(mContext, R.string.permission_title, stringBuilder, R.string.nodisagree, R.string.disagreegonexts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag and the view together so later checkWidget calls see the agreement
                // as accepted.
                isAgree = true;
                checked_agreement.setChecked(isAgree);
                registerApi();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }


    /**
     * Builds the consent text by hand with SpannableString. It gives the gray intro, a clickable
     * user-agreement link using the Clickable class below, and "和", with no privacy-policy link.
     */
    private SpannableStringBuilder test() {
        SpannableStringBuilder spanSb = new SpannableStringBuilder();


        String content = String.format("感谢您使用%s，我们依据最新的法律要求,注册前请阅读并同意\n", getResources().getString(R.string.lib_app_name));
        SpannableString substr1 = new SpannableString(content);
        substr1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.huise)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSb.append(substr1);

        String text = getString(R.string.agreement_text);

        SpannableString substr2 = new SpannableString(text);
        substr2.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        substr2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.style_btn_color_nor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSb.append(substr2);


        SpannableString substr3 = new SpannableString("和");
        substr3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.style_btn_color_nor)), 0, "和".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSb.append(substr3);


        return spanSb;
    }


    /**
     * Builds a two-word span string, each word clickable through Clickable with its own color and
     * a toast when tapped.
     */
    private SpannableStringBuilder test2() {
        SpannableStringBuilder spanSb = new SpannableStringBuilder();
        String spanText1 = "你好";
        SpannableString substr1 = new SpannableString(spanText1);
        substr1.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击11111", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }), 0, spanText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        substr1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), 0, spanText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSb.append(substr1);

        String spanText2 = "安卓";
        SpannableString substr2 = new SpannableString(spanText2);
        substr2.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击222", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }), 0, spanText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        substr2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 0, spanText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanSb.append(substr2);
        return spanSb;
    }


    /**
     * 加载弹窗广告
     */
    private void getAdertData() {
        // Fetches the popup advert from the address Util.changeOtherADVURL(2) builds; empty
        // responses and parse errors leave the advert hidden without a message.
        String url = Util.changeOtherADVURL(2);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertLoginOrRegRsBean rsData = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                        // Only a parsed response with a true status is passed on; setAdvertData
                        // then decides from the image whether to show anything.
                        if (rsData != null && rsData.isStatus()) {
                            setAdvertData(rsData.getData());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, url);
    }

    /**
     * 设置广告图片数据
     */
    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
        // An advert without an image is ignored completely, so advert_link and title stay unset
        // and the image stays hidden.
        if (data != null && !TextUtils.isEmpty(data.getImg())) {
            iv_regist_advert.setVisibility(View.VISIBLE);
            advert_link = data.getLink();
            title = data.getTitle();
            Picasso.with(this).load(data.getImg()).priority(Picasso.Priority.HIGH)
                    .into(iv_regist_advert);
        }
    }

    /**
     * 加载banner广告
     */
    private void getAdvertBannerData(String Banner_link) {
        // The advert link is requested to get the final page address, which arrives in the
        // response's data field.
        if (!TextUtils.isEmpty(Banner_link)) {
            OkHttpClientManager.getAsyn(Banner_link, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(getString(R.string.network_err));
                    dismissProgressDialog();
                    LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d(TAG, "===getActivityVipList:" + response);
                    if (response != null && !TextUtils.isEmpty(response)) {
                        try {
                            AdvertBannerRsBean bannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                            if (bannerRsBean != null) {
                                if (bannerRsBean.isStatus()) {
                                    // A true status with empty data opens nothing and shows no
                                    // message; a false status shows the server's message.
                                    if (!StringUtils.isEmptySelf(bannerRsBean.getData())) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("title", title);
                                        mBundle.putString("url", bannerRsBean.getData());
                                        // Opens the resolved address with the title saved from the
                                        // advert; -1 is passed as the last argument of
                                        // switchActivity.
                                        ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, mBundle, -1);
                                    }
                                } else {
                                    showToast(bannerRsBean.getMsg());
                                }
                            } else {
                                showToast(getString(R.string.msg_advert_loaderror));
                            }
                        } catch (Exception e) {
                            showToast(getString(R.string.msg_advert_loaderror));
                        }
                    } else {
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                }
            }, Banner_link);
        }
    }

    /**
     * Returns null, so no screen URL is given to the analytics tracker.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * The page title comes from the title bar's center text; if reading it fails, an empty
     * properties object is returned.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$title", titleBar.getCenterText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }


    /**
     * ClickableSpan that forwards taps to a wrapped listener and records them for analytics. Span
     * clicks and direct View clicks both go through the onClick below.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            this.mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Draws the span in the paint's link color without an underline, matching the links
            // built in showPerDialog.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }


}
