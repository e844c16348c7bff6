/*
 * Runs a phone-verification screen shared by registration and password reset. The "intent_flag"
 * bundle value picks the title, the type code sent to the server and whether agreement consent is
 * required. The user enters a phone number and image code and requests an SMS code, which starts a
 * 60-second countdown on the request button. The user then submits the SMS code; on success the
 * phone, the flag and the returned body go to SetPwdActivity and this screen closes. The uuid from
 * refreshImagecode ties each image-code picture to the key sent with the SMS request, and advert
 * helpers load an optional banner whose link resolves to a web page.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.utils.sensors.EShopScreenAutoTracker;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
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
 * Every registered view click goes to the single onClick switch, and getTrackProperties supplies
 * the page title to the analytics tracker.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        EShopScreenAutoTracker {

    private TitleBar titleBar;
    private EditText et_phone;
    private EditText etImagecode;
    private EditText et_captcha;
    private ImageView ivewCode;
    private View view_line;
    private LinearLayout ll_agreement;
    private TextView tv_agreement;
    private TextView tv_agreement2;
    private TextView tv_changeimage;
    private TextView tv_getCaptcha;
    private CheckedTextView checked_agreement;

    private Button btn_next;


    private String intentFlag;
    private String phone;

    /**
     * Created in initView and started only by a valid get-captcha click; stopping it always goes
     * through cancel plus a manual onFinish so the request button is restored.
     */
    private CountDownTimer mCountDownTimer;
    private static final String TAG = "RegisterActivity";
    /**
     * Mirrors the checkbox; starts true and flips on each checkbox click, and the consent dialog
     * forces it back to true.
     */
    private boolean isAgree = true;
    /**
     * Key of the image code currently shown; refreshImagecode replaces it and getCaptchaApi sends
     * it as "key", so the picture and the key must come from the same call.
     */
    private String uuid = "";


    private ImageView iv_regist_advert;
    /**
     * Filled only by setAdvertData; until then the link is null and tapping the banner does
     * nothing.
     */
    private String advert_link;
    private String title;

    @Override
    protected void initView() {

        // Stored user info is cleared as soon as the screen is built, before either registration
        // or reset starts.
        UserData.removeUserInfo();

        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");// 因为找回密码步骤一样，以此区分哪里调用过来的
        }

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        et_phone = (EditText) getViewById(R.id.et_phone);
        etImagecode = (EditText) getViewById(R.id.etxt_imagecode);
        et_captcha = (EditText) getViewById(R.id.et_captcha);
        ivewCode = (ImageView) getViewById(R.id.ivew_code);
        view_line = getViewById(R.id.view_line);
        ll_agreement = (LinearLayout) getViewById(R.id.ll_xy);
        tv_agreement = (TextView) getViewById(R.id.tv_xy);
        tv_agreement2 = (TextView) getViewById(R.id.tv_xy2);

        tv_changeimage = (TextView) getViewById(R.id.txt_changeimage);

        tv_getCaptcha = (TextView) getViewById(R.id.tv_get_captcha);
        checked_agreement = (CheckedTextView) getViewById(R.id.cb_xy);
        btn_next = (Button) getViewById(R.id.btn_next_step);

        iv_regist_advert = (ImageView) getViewById(R.id.iv_regist_advert);


        // A flag other than these two keeps the layout's default title, and no "type" parameter is
        // sent later.
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
            ll_agreement.setVisibility(View.GONE);
            // In reset mode the agreement row is hidden, and checkWidget never asks for consent.
            view_line.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if ("register".equals(intentFlag)) {
            titleBar.setTitleText("注册");
        }

        tv_agreement.setText(getString(R.string.xy_name));

        // Counts 60 s in 1 s steps; onTick shows whole seconds left by integer division, e.g.
        // 45500 ms left shows "获取验证码(45)".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Undoes the grey, disabled state set by the get-captcha click, so a finished or
                // cancelled countdown lets the user request again.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.blue));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };//获取验证码倒计时

        // Loads the first image code and sets uuid before any SMS request can be made.
        refreshImagecode();

    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_getCaptcha.setOnClickListener(this);
        tv_changeimage.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);

        iv_regist_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // advert_link stays empty until an advert with an image has been applied, so early
                // taps are ignored.
                if (!TextUtils.isEmpty(advert_link)) {
                    getAdvertBannerData(advert_link);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                // Any flag other than 1 makes checkWidget show its messages; in register mode,
                // missing consent opens showPerDialog instead of calling registerApi here.
                if (checkWidget(2)) {
                    registerApi();
                }
                break;
            case R.id.cb_xy:
                isAgree = !isAgree;
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.tv_get_captcha:
                // Stored in the field that registerApi later sends, so registration uses the
                // number captured at the last captcha request, not the current text box.
                phone = et_phone.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1; ten digits, or a leading 2, is
                // rejected with a toast.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast(getString(R.string.reg_input_phone_hint));
                } else if (TextUtils.isEmpty(etImagecode.getText().toString())) {
                    showToast(getString(R.string.please_input_iamgecode));
                } else {
                    // The button is greyed and disabled before the request goes out, so repeated
                    // taps cannot send more requests while the countdown runs.
                    tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                    tv_getCaptcha.setEnabled(false);
                    mCountDownTimer.start();
                    getCaptchaApi();
                }
                break;
            case R.id.tv_xy:
                // 协议
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tv_xy2:
                // 协议
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                bundle2.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.txt_changeimage:
                refreshImagecode();
                break;

        }
        // Runs after the switch for every click, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void getCaptchaApi() {
        // The SMS request carries the phone, the typed image code and the uuid key that fetched
        // that image.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        params.put("key", uuid);
        // Two separate checks: reset_pwd sends 100021, register sends 100010, and any other flag
        // sends no type.
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");
        }
        if ("register".equals(intentFlag)) {
            params.put("type", "100010");
        }
        params.put("service_type", "0");
        // The hmac is the MD5 of the phone number followed by a fixed string, computed on the same
        // phone value sent as mobile_no.
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // A network failure stops the countdown at once so the user can ask again without
                // waiting 60 seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String s) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // Success is read from header.succeed; a missing header or field throws and is
                    // handled by the catch below.
                    boolean succeed = header.getBoolean("succeed");
                    if (succeed) {
                        showToast("获取验证码成功");
                    } else {
                        // A rejected request loads a new image and uuid, so the next attempt needs
                        // a fresh image code.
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


    private void refreshImagecode() {
        // uuid is replaced before the load, so the image URL and the key sent later carry the same
        // value.
        uuid = Utils.getUUID();
        ImageLoaderUtils.loadBackground(ApiUtil.reset_card_createpiccode_url + uuid, ivewCode, 0, 0);
    }

    private void finishCountDownTimer() {
        // cancel alone does not call onFinish, so it is called by hand to restore the button's
        // colour, text and enabled state.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    private void registerApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        // The SMS code is sent untrimmed, while checkWidget only checked that its trimmed text is
        // non-empty.
        params.put("code", et_captcha.getText().toString());
        // Same flag-to-type mapping as getCaptchaApi; other flags send no type.
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");
        } else if ("register".equals(intentFlag)) {
            params.put("type", "100010");
        }
        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                // On a network error the progress dialog closes and the event is only logged, with
                // no toast.
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String s) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + s);
                try {
                    // The header is checked through Gson first; a failure shows the server's
                    // errMsg and keeps the user on this screen.
                    JsonHeader jsonHeader = new Gson().fromJson(s, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(s);
                    // The response body is read as a string and passed on as "code" with the flag
                    // and phone; finish then removes this screen from the back stack.
                    String body = jsonObject.getString("body");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag", intentFlag);
                    bundle.putString("phone", phone);
                    bundle.putString("code", body);
                    goActivity(SetPwdActivity.class, bundle);
                    finish();
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the countdown and restores the button, so on return the user
        // can request a new code at once.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in order — phone format, image code, SMS code, then consent in register mode —
     * and return false at the first failure; flag 1 silences every message except the image-code
     * toast.
     */
    private boolean checkWidget(int flag) {
        String telphone = et_phone.getText().toString().trim();
        if (!ABRegUtil.isRegiest(telphone, "^[1][0-9]\\d{9}$")) {
            if (1 != flag) {
                showToast(getString(R.string.reg_input_phone_hint));
            }
            return false;

        }
        if (TextUtils.isEmpty(etImagecode.getText().toString())) {
            showToast(getString(R.string.please_input_iamgecode));
            return false;
        }

        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
            if (1 != flag) {
                showToast(getString(R.string.input_captcha));
            }
            return false;
        }
        // Consent is demanded only for register; reset_pwd and any other flag skip it.
        if (!checked_agreement.isChecked() && "register".equals(intentFlag)) {
            if (1 != flag) {
                showPerDialog();
            }
            return false;
        }
        return true;
    }

    /**
     * 用户处理用户协议和隐私声明
     */
    private void showPerDialog() {
        // The prompt is grey intro text with the app name, the user agreement as a blue clickable
        // span, a grey "和", then the privacy policy as a blue clickable span; each span opens
        // WebViewActivity with its own URL and title.
        String content_warn =
                String.format(
                        "感谢您使用%s，我们依据最新的法律要求,注册前请阅读并同意\n"
                        , getResources().getString(R.string.lib_app_name));
        SpannableStringBuilder agreement = new SpanUtils()
                .append(content_warn)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //点击事件处理
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", "用户服务协议");
                        goActivity(WebViewActivity.class, bundle);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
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
                    public void onClick(View widget) {
                        //点击事件处理
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle2.putString("title", "隐私政策");
                        goActivity(WebViewActivity.class, bundle2);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                })

                .setForegroundColor(getResources().getColor(R.color.huise_blue))
                .setFontSize(13, true)
                .create();

        // The first button only records the click; the second ticks the checkbox and calls
        // registerApi directly, relying on checkWidget having already passed every other check.
        DialogUtil.getDoubleCustomDialog(mContext, R.string.permission_title,
                agreement, R.string.nodisagree,
                R.string.disagreegonexts, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //基础库埋点拦截
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isAgree = true;
                        checked_agreement.setChecked(isAgree);
                        registerApi();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        ).show();

    }

    private void getAdertData() {
        // The advert URL is also used as the request tag; only a parsed response with status true
        // reaches setAdvertData, and parse errors are swallowed, leaving the banner hidden.
        String tag = Util.changeOtherADVURL(2);
        OkHttpClientManager.getAsyn(tag,
                new OkHttpClientManager.ResultCallback<String>() {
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
                                AdvertLoginOrRegRsBean rsBean = GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                                if (rsBean != null) {
                                    if (rsBean.isStatus()) {
                                        setAdvertData(rsBean.getData());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }, tag);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean data) {
        // Without a non-empty image URL the banner keeps its current visibility and no link or
        // title is stored.
        if (data != null && !TextUtils.isEmpty(data.getImg())) {
            iv_regist_advert.setVisibility(View.VISIBLE);
            advert_link = data.getLink();
            title = data.getTitle();

            // Picasso loads the image at high priority into the banner view this method has just
            // made visible.
            Picasso.with(RegisterActivity.this)
                    .load(data.getImg())
                    .priority(Picasso.Priority.HIGH)
                    .into(iv_regist_advert);
        }
    }

    /**
     * The advert link is fetched first; its "data" field is the page URL opened in
     * WebViewBVActivity with the stored advert title.
     */
    private void getAdvertBannerData(String Banner_link) {
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        OkHttpClientManager.getAsyn(Banner_link,
                new OkHttpClientManager.ResultCallback<String>() {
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
                                AdvertBannerRsBean rsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                                if (rsBean != null) {
                                    if (rsBean.isStatus()) {

                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", title);
                                        bundle.putString("url", rsBean.getData());
                                        ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                                    } else {
                                        // A response with status false shows the server's own
                                        // message instead of opening a page.
                                        showToast(rsBean.getMsg());
                                    }
                                } else {
                                    // A null bean, a parse error and an empty response all show
                                    // the same advert-load error.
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

    @Override
    public String getScreenUrl() {
        return null;
    }


    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // The centre text of the title bar reflects the mode chosen in initView; any exception is
        // printed and an empty properties object is returned.
        JSONObject properties = new JSONObject();
        try {
            properties.put("$title", titleBar.getCenterText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
