/*
 * Lets the user withdraw part of their balance to a bank card. initView takes the balance from the
 * bundle as the upper limit, and eventOnClick fetches the card, per-withdrawal limits and service
 * rate from the server. It also recomputes the fee and the received amount on every edit. The
 * submit button checks the input against the balance, the received amount and the two limits, in
 * that order, before posting the withdrawal. On success, the profit is adjusted, a local broadcast
 * is sent and the screen closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：提现
 */
public class WithMoneyActivity extends BaseActivity implements View.OnClickListener {

    EditText et_tx;
    /**
     * Balance text from the bundle; it sets the hint and the fill-all button text, and its parsed
     * value is stored in max.
     */
    String balance ;
    /**
     * Amount captured when the request is posted; the success callback passes this same string to
     * ProfitUtil.change.
     */
    String money ;
    double max;
    /**
     * Service-rate settings from the withdrawal config; null until getWithdrawalsApi succeeds, and
     * passed as-is to RateUtils.txRate.
     */
    private TXRateInfo txRateInfo;
    /**
     * Both limits stay 0.00 until the config arrives, so before then any positive amount fails the
     * upper-limit check with an over-limit message.
     */
    double  singleMinAmount = 0.00;//  最小提现金额
    double singleCountAmount = 0.00;// 最大提现金额
    /**
     * The amount received: the entered amount minus the fee, as a two-decimal string. Submit
     * requires it to be above 0.
     */
    private String receivedAmount = "0.00";// 实际到账金额


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withmoney;
    }

    @Override
    protected void initView() {
        balance = bundle.getString("balance");
        max = Double.valueOf(balance);
        et_tx = (EditText) getViewById(R.id.et_tx);
        getViewById(R.id.tv_tx).setOnClickListener(this);
        getViewById(R.id.btn_tx).setOnClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        et_tx.setHint("可提现"+MathUtil.twoNumber(balance)+"元");
        getWithdrawalsApi();
        et_tx.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setRate(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tx:
                    // The fill-all control puts the whole balance in the field and moves the
                    // cursor to its end, which also triggers setRate.
                    et_tx.setText(MathUtil.twoNumber(balance));
                    et_tx.setSelection(et_tx.getText().toString().trim().length());
                break;
            case R.id.btn_tx:
                try {
                    String input = et_tx.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        showToast(getString(R.string.withmoney_msg));
                    } else if ((input.startsWith("00"))) {
                        showToast(getString(R.string.withmoney_msg));
                    } else {
                        double price = Double.valueOf(input);
                        double received = Double.valueOf(receivedAmount);
                        // The checks run in order: balance, then received amount above 0, then the
                        // minimum, then the maximum. For example, input 100 with balance 80 stops
                        // at the first check.
                        if (price > max) {
                            showToast("余额不足");
                        } else if ( received <= 0 ) {
                            showToast("提现到账金额需大于0元");
                        }else if (singleMinAmount > price) {
                            showToast("最小提现金额为" + MathUtil.twoNumber(singleMinAmount) + "元");
                        }else if (singleCountAmount < price) {
                            showToast("超出服务限额");
                        }else {
                            getProfitWithMoney();
                        }
                    }
                } catch (Exception e) {
                    // A non-numeric input makes Double.valueOf throw, and the error ends up here
                    // as an invalid-amount message.
                    showToast("请输入正确的提现金额");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 提现接口
    private void getProfitWithMoney() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        money = et_tx.getText().toString().trim();
        // The field text is sent unchanged as settleAmount, not the rounded received amount.
        params.put("settleAmount", money);
        OkHttpClientManager.postAsyn(ApiUtil.cloudCash, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // The server's message is shown whether or not the request succeeded.
                    showToast(header.getHeader().getErrMsg());
                    if (header.getHeader().getSucceed()) {
                        // The server message is shown either way. Only on success is the profit
                        // adjusted and "com.cn.albeza.profit" broadcast before closing.
                        ProfitUtil.change(money);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.profit"));
                        finish();
                    }

                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.cloudCash);
    }

    private void getWithdrawalsApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.happySendWithdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "profitListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // On failure the message is shown and the limits stay at 0.00.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    String bankName = body.getString("bankName");
                    String bankNo = body.getString("bankNo");
                    // The limits are stored before the bank label is built, so an error later in
                    // this block still keeps them.
                    singleMinAmount = body.getDouble("singleMinAmount");
                    singleCountAmount = body.getDouble("singleCountAmount");
                    // Only the last four digits of the card number are shown, e.g. bankNo
                    // "12345678" with bank "X" gives the label "X(5678)".
                    String lastFour = bankNo.substring(bankNo.length() - 4, bankNo.length());
                    String titleName = bankName + "(" + lastFour + ")";
                    setText(R.id.tv_txyhk, titleName);

                    String rateRange = body.getJSONObject("serviceRate").toString();
                    // The service rate is parsed last, so any error above leaves txRateInfo unset
                    // and is only printed.
                    txRateInfo = gson.fromJson(rateRange, TXRateInfo.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setRate(String moneyStr) {
        if (!TextUtils.isEmpty(moneyStr)) {
            // A lone "." cannot be parsed as a number, so it is treated like an empty field and
            // shows zero fee and zero received.
            if(moneyStr.equals(".")) {
                receivedAmount = "0.00";
                setText(R.id.tv_sxf, MathUtil.twoNumber("0.00") + "元");
                setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00") + "元");
                return;
            }
            double v = Double.parseDouble(moneyStr);
            // The received amount is the entered amount minus the fee from RateUtils.txRate. For
            // example, if the fee for 100 were 2, receivedAmount becomes "98.00".
            BigDecimal txMoney = new BigDecimal(v);
            BigDecimal fee = RateUtils.txRate(this.txRateInfo, txMoney);
            receivedAmount = MathUtil.twoNumber(txMoney.subtract(fee).toString());
            if (fee != null) {
                setText(R.id.tv_sxf, MathUtil.twoNumber(fee.toString()) + "元");
                setText(R.id.tv_sjdzje, receivedAmount + "元");
            } else {
                setText(R.id.tv_sxf, MathUtil.twoNumber("0.00") + "元");
                setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00") + "元");
            }
        } else {
            // Clearing the field resets receivedAmount to "0.00", so submit then fails the
            // received-amount check.
            receivedAmount = "0.00";
            setText(R.id.tv_sxf, MathUtil.twoNumber("0.00") + "元");
            setText(R.id.tv_sjdzje, MathUtil.twoNumber("0.00") + "元");
        }
    }
}
