/*
 * Withdrawal page for the happy-send frozen amount. initView reads cashServiceId from the
 * launching intent and calls getWithdrawals, which posts the merchant number and service id, then
 * fills the bank line, rate info and amount field from the response body and calls setRate to show
 * the fee and the net amount. The button calls txCommitApi, which on success opens HomeActivity
 * and closes this page. txRateInfo and moneySum are written only by the info callback, and setRate
 * relies on both being set by it first.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：欢乐送提现页面
 */

public class HappyTixianActivity extends BaseActivity implements View.OnClickListener {


    private LeftRightText lrt_bankInfo, lrt_rate, lrt_account_sum;
    private EditText et_money;
    private Button btn_tx;
    private String moneySum;
    private TXRateInfo txRateInfo;
    private String fee;
    private Intent intent;
    /**
     * Arrives as a string extra; HappyStarActivity puts it as a string.
     */
    private String cashServiceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_happy;
    }

    @Override
    protected void initView() {
        et_money = (EditText) getViewById(R.id.et_money);
        lrt_bankInfo = (LeftRightText) getViewById(R.id.lrt_bank_name);
        lrt_rate = (LeftRightText) getViewById(R.id.lrt_rate);
        lrt_account_sum = (LeftRightText) getViewById(R.id.lrt_account_sum);
        btn_tx = (Button) getViewById(R.id.btn_tixian);
        intent =getIntent();
        cashServiceId = intent.getStringExtra("cashServiceId");

        // moneySum is still unset when the page is first created; the field is filled again from
        // the server response in getWithdrawals.
        et_money.setText(moneySum);
        getWithdrawals();
    }

    @Override
    protected void eventOnClick() {
        btn_tx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click submits at once; the button is the only view given this listener.
        txCommitApi();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取欢乐送提现页面
     */

    public void getWithdrawals(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("serviceId", cashServiceId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(" happySend : onResponse = " + response);
                dismissProgressDialog();
                try{
                    Gson gson = new Gson();
                    // Gson reads only the header to test success; the body fields are then read
                    // with org.json.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()){
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyObj = jsonObject.getJSONObject("body");
                        // 获取银行名称
                        String bankName = bodyObj.getString("bankName");
                        // 获取银行卡号拼接
                        String bankNo = bodyObj.getString("bankNo");
                        // Keeps the last four characters, e.g. "6222001234567890" gives "7890"; a
                        // number shorter than four characters throws, and the catch below turns
                        // that into the data-error toast.
                        String subBankNo = bankNo.substring(bankNo.length()-4,bankNo.length());
                        // 设置银行卡信息
                        lrt_bankInfo.setRightText(bankName+"("+subBankNo+")");
                        // 获取费率
                        String rate = bodyObj.getJSONObject("serviceRate").toString();
                        // The serviceRate object is turned back into JSON text and parsed into
                        // TXRateInfo for RateUtils.
                        txRateInfo = gson.fromJson(rate, TXRateInfo.class);

                        moneySum = bodyObj.getString("frozenAmout");
                        // An empty frozen amount leaves the field unchanged; setRate then does
                        // nothing if the field is also empty.
                        if (!TextUtils.isEmpty(moneySum)){
                            et_money.setText(moneySum);
                        }
                        // Must come after txRateInfo and the amount are both set, because setRate
                        // reads them.
                        setRate();

                    }else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     *提现
     * */

    private void txCommitApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The request carries the user id and merchant number; the extra ApiUtil.tx_commit_val_url
        // argument is passed on to postAsyn as is.
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("欢乐送提现 : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // Success leaves for the home screen and closes this page, so back does
                        // not return here.
                        goActivity(HomeActivity.class);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.exception_getdata), Toast.LENGTH_LONG).show();
                }
            }
        },ApiUtil.tx_commit_val_url);
    }

    /**
     * 设置费率显示
     */

    private void setRate() {
        // Reads the field text rather than moneySum, and runs only from the info callback, so the
        // fee lines reflect the amount present at that moment.
        String moneyText = et_money.getText().toString();
        if (!TextUtils.isEmpty(moneyText)) {
            // Non-numeric text makes parseDouble throw, which the caller's catch handles.
            // BigDecimal(double) keeps the double's exact binary value, so 0.1 becomes
            // 0.1000000000000000055511151231257827...; MathUtil.twoNumber does the two-decimal
            // display.
            BigDecimal withdrawAmout = new BigDecimal(Double.parseDouble(moneyText));
            BigDecimal feeAmout = RateUtils.txRate(txRateInfo, withdrawAmout);
            fee = MathUtil.twoNumber(feeAmout.toString());
            if (feeAmout != null) {
                lrt_rate.setRightText(fee + "元");
                // Net amount is the withdrawal minus the fee: 100 with a fee of 0.60 shows 99.40元.
                lrt_account_sum.setRightText(MathUtil.twoNumber(withdrawAmout.subtract(feeAmout).toString()) + "元");
            } else {
                lrt_rate.setRightText("0.00元");
                lrt_account_sum.setRightText("0.00元");
            }
        }

    }
}
