/*
 * Collects the cardholder's name, ID number, phone and SMS code for the card number and amount
 * passed in the launching bundle, then verifies the user and runs a risk check that decides the
 * next screen. A click on the code button calls userSmsValidateApi, which creates orderNO and
 * requests the SMS. A click on the start button validates the fields and calls verifyUserApi,
 * which sends that same orderNO with signed, encrypted user data. On success it chains into
 * reqRiskhandle, which opens HumanVerActivity or SignActivity, or closes the screen. State shared
 * across these steps is orderNO, the isSms flag and the countdown timer, so an SMS request has to
 * come before verification.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class RealAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LeftRightText lrt_cardNo;
    private LabelEditText lrt_name, lrt_idCardNo, lrt_phone;
    private EditText et_smsCode;
    private Button btn_getSmsCode, btn_startTesting;
    private CountDownTimer mCountDownTimer;
    private String cardNo;
    private String money;
    /**
     * True only until the first SMS request: the first request sends smsType "sms", and every
     * later one sends "vsms".
     */
    private boolean isSms = true;
    private CustomDialog mCustomDialog;
    private Map<String, String> cardInfo;
    /**
     * Stays null until the first SMS request assigns it, and is replaced by each later request, so
     * verification always carries the most recent order number.
     */
    private String orderNO;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_authentication;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_cardNo = (LeftRightText) getViewById(R.id.lrt_card_no);
        lrt_name = (LabelEditText) getViewById(R.id.lrt_name);
        lrt_idCardNo = (LabelEditText) getViewById(R.id.lrt_id_card_no);
        lrt_phone = (LabelEditText) getViewById(R.id.lrt_phone);
        et_smsCode = (EditText) getViewById(R.id.et_sms_code);
        btn_getSmsCode = (Button) getViewById(R.id.btn_get_sms_code);
        btn_startTesting = (Button) getViewById(R.id.btn_start_testing);


        // Both values come from the launching bundle; reqRiskhandle forwards the same bundle to
        // the next activity.
        cardNo = bundle.getString("cardNo");
        money = bundle.getString("amount");
        lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardNo));
        // A 60-second countdown that ticks every second and shows the whole seconds left on the
        // code button, e.g. 42000 ms left shows "42s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getSmsCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables the button that onClick disabled.
                btn_getSmsCode.setText(getString(R.string.auth_code));
                btn_getSmsCode.setEnabled(true);
            }
        };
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
        btn_getSmsCode.setOnClickListener(this);
        btn_startTesting.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code:
                // The pattern accepts exactly 11 digits starting with 1 (a "1", one digit, then
                // nine more), e.g. 13800138000 passes and a 10-digit number fails.
                if (ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")){
                    // The timer starts and the button is disabled before the request goes out;
                    // onError undoes both.
                    mCountDownTimer.start();
                    btn_getSmsCode.setEnabled(false);
                    userSmsValidateApi();
                }else {
                    showToast("请输入正确手机号");
                }

                break;
            case R.id.btn_start_testing:
                if (checkWidget()){
                    verifyUserApi();
                }
                break;
        }
        // Reports every click to the analytics helper, whichever button was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 短信接入
    private void userSmsValidateApi() {
        // Timestamp of 14 digits plus 3 random digits from createRandom gives a 17-character order
        // number.
        orderNO = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + createRandom(3);
        Map<String, String> map = ApiUtil.getParams();
        map.put("bizCode", "00");
        map.put("bizName", "PURCHASE");
        map.put("orderNo", orderNO);
        map.put("amount", money);
        map.put("cardNo", cardNo);
        map.put("mobile",lrt_phone.getEditContent());
        map.put("type", "100031");
        if (isSms) {//发送第一次短信验证码
            map.put("smsType", "sms");
            isSms = false;
        }else {
            map.put("smsType", "vsms");
        }
        map.put("merchantNo", UserData.getInstance().getMerchantNo());
        // Passing the URL as the last argument matches how the other requests in this class call
        // postAsyn.
        OkHttpClientManager.postAsyn(ApiUtil.ver_mobile_code_url, map, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                // cancel() alone does not invoke onFinish, so onFinish is called directly to reset
                // the label and re-enable the button at once.
                mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
                showToast("网络错误");
            }

            @Override
            public void onResponse(JsonHeader response) {
                // A successful response shows nothing; a failure shows the server message while
                // the countdown keeps running.
                if (!response.getHeader().getSucceed()){
                    showToast(response.getHeader().getErrMsg());
                }
            }
        }, ApiUtil.ver_mobile_code_url);
    }

    // 验证用户
    private void verifyUserApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        // The fields that must be signed and encrypted go in a separate map, so the base params
        // only gain "data" and "type".
        Map<String, String> reqaram = new HashMap<>();
        reqaram.put("cardNo", cardNo);
        reqaram.put("mobileNo", lrt_phone.getEditContent());
        reqaram.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        reqaram.put("orderNo", orderNO);
        reqaram.put("bizName", "PURCHASE");
        reqaram.put("verifyCode", et_smsCode.getText().toString().trim());
        reqaram.put("idCred", lrt_idCardNo.getEditContent().replace("x","X"));//身份证小写转大写
        reqaram.put("name", lrt_name.getEditContent());//姓名加密
        String tempResult = "";
        // Builds "key=value&" pairs in HashMap iteration order, keeping the trailing '&';
        // AllUtils.setReqParam turns this string and the map into the "data" value.
        Set set = reqaram.entrySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            tempResult += entry.getKey() + "=" + entry.getValue() + "&";
        }
        String allData = AllUtils.setReqParam(tempResult,reqaram);
        map.put("data", allData);
        map.put("type", "100031");
        OkHttpClientManager.postAsyn(ApiUtil.ver_user_url, map, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                // On success the flow continues to the risk check; on failure a one-button dialog
                // shows the server message in red.
                if (response.getHeader().getSucceed()) {
                    reqRiskhandle();
                } else {
                    mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setTitles("温馨提示");
                    mCustomDialog.setMessage(response.getHeader().getErrMsg(), getResources().getColor(R.color.red));
                    mCustomDialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mCustomDialog.show();
                }

            }
        }, ApiUtil.ver_user_url);
    }

    /**
     * Checks run in screen order, and the first failing field shows its toast and returns false.
     */
    private boolean checkWidget() {
        if (TextUtils.isEmpty(lrt_name.getEditContent())) {
            showToast("请输入持卡人姓名");
            return false;
        }
        if (CardTools.getInstance().checkCard(lrt_idCardNo.getEditContent())) {
            showToast("请输入正确身份证号");
            return false;
        }
        if (!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")){
            showToast("请输入正确手机号");
            return false;
        }
        // Only emptiness is checked here; the code itself is judged by the server in
        // verifyUserApi.
        if (TextUtils.isEmpty(et_smsCode.getText().toString())) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    //数据拼接
    private static String setReqParam(String temp, Map<String, String> reqaram) {
        // Appends "sign=" plus the MD5 of temp without its trailing '&', then splits the result
        // into 117-character chunks. Each chunk is RSA-encrypted and Base64-encoded, and the
        // chunks are joined with "&data=".
        List<String> list = new ArrayList<String>();
        String allData = temp+"sign=" + Md5.encode(temp.substring(0, temp.length() - 1));
        int allDataSize = allData.length();
        int forR = allDataSize/117;
        LogUtils.d("forSize="+forR);
        int mo = allDataSize%117;
        LogUtils.d("allDataSize % 117="+mo);
        // A partial tail adds one chunk, e.g. 250 characters gives 250/117 = 2 with remainder 16,
        // so 3 chunks: 0–117, 117–234, 234–250.
        if(mo > 0){
            forR = forR+1;
        }
        LogUtils.d("forSize2="+forR);
        String plainChunks[] = new String[forR];
        String encChunks[] = new String[forR];
        String tempResult = "";
        for (int i = 0; i < forR; i++) {
            // The last chunk runs to the end of the string, so it may be shorter than 117.
            if(i == forR-1){
                plainChunks[i] = allData.substring(i*117, allDataSize);
            }else{
                plainChunks[i] = allData.substring(i*117, (i+1) * 117);
            }

            try {
                encChunks[i] = Base64.encode(EncRSA.EncPass(plainChunks[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(i==0){
                tempResult = encChunks[0];
            }else{
                tempResult = tempResult+"&data="+encChunks[i];
            }
            list.add(encChunks[i]);
        }
        LogUtils.d("tempResult="+tempResult);
        return tempResult;
    }


    /**
     * 返回长度为length的随机数,由0到8组成
     */
    public static String createRandom(int length) {
        Random random = new Random();
        String result = "";
        for (int i = 0; i < length; i++) {
            // nextInt(9) yields 0 to 8, so length 3 gives a string such as "407", and length 0
            // gives "".
            result = result + random.nextInt(9);
        }
        return result;
    }

    /**
     * Sends the merchant number and the card reader's KSN, then decides the next screen from the
     * response.
     */
    private void reqRiskhandle() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.riskhandleRisk120, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    // The response is parsed twice: Gson reads the header, and JSONObject reads
                    // the untyped body.
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);
                    if (json.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // With autoMbpChannel present, ChannelUtil picks the channel from it and
                        // the optional spare value, and HumanVerActivity gets that channel as
                        // "tag" with "text" set to "RishManagement".
                        if (body.has("autoMbpChannel")) {
                            String checkAutoMbChannel = ChannelUtil.getCheckAutoMbChannel(body.getString("autoMbpChannel"), body.optString("autoMbpChannel_spare"));
                            bundle.putString("text", "RishManagement");
                            bundle.putString("tag", checkAutoMbChannel);
                            goActivity(HumanVerActivity.class, bundle);
                            finish();
                        } else {
                            showToast("人脸认证失败");
                        }
                    } else {
                        // Error F002 closes the screen and shows the server message; any other
                        // error moves on to SignActivity with the same bundle.
                        if (TextUtils.equals("F002", json.getHeader().getError())) {
                            finish();
                            showToast(json.getHeader().getErrMsg());
                        } else {
                            goActivity(SignActivity.class, bundle);
                            finish();
                        }

                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the progress dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                }

            }
        }, ApiUtil.riskhandleRisk120);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling and resetting here keeps the timer from firing on a stopped screen and leaves
        // the button enabled on return.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }
}
