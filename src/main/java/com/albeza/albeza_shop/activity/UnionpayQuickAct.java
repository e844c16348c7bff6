/*
 * Runs a bank-card quick payment for one order: the amount and order number come from the starting
 * bundle, the merchant's cards are fetched and one is shown, then two server requests pay it.
 * Submit sends a pre-pay request through fastPay; on success a PayVerifyDialog opens with a
 * 60-second resend timer, and a six-character code typed there goes to valFastPay, which confirms
 * the payment and opens PayResultAct. mBankInfo, cvv, orderNo and total_amount are shared by both
 * requests, so a card must be set and the CVN2 read before fastPay runs.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CardSelectView;
import com.albeza.albeza_shop.view.PayVerifyDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 银联快捷支付
 */
public class UnionpayQuickAct extends BaseActivity implements CardSelectView.ConfirmListener {

    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.mer_screen_top_view)
    View merScreenTopView;
    @BindView(R.id.tv_back_name)
    TextView tvBankName;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.iv_replace_card)
    ImageView ivReplaceCard;
    @BindView(R.id.tv_end_card_four)
    TextView tvEndCardFour;
    @BindView(R.id.cb_quick_xieyi)
    CheckBox cbQuickXieyi;
    @BindView(R.id.tv_quick_ylkjzfxy)
    TextView tvQuickYlkjzfxy;
    @BindView(R.id.btn_submit_pay)
    Button btnSubmitPay;
    @BindView(R.id.iv_bank_icon)
    ImageView ivBankIcon;
    @BindView(R.id.rl_card_bg)
    RelativeLayout rlCardLayout;
    @BindView(R.id.ll_CVN2)
    LinearLayout llCVN2;
    @BindView(R.id.et_cvn2)
    EditText etCVN2;
    @BindView(R.id.ll_pay_pwd)
    LinearLayout llPayPwd;
    @BindView(R.id.et_pay_pwd)
    EditText etPayPwd;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;

    /**
     * Built on the first setCountDownTimer call and reused afterwards; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Created once in showPayDialog and kept, so later pre-pay successes show the same dialog
     * again.
     */
    private PayVerifyDialog verifyDialog;
    private String orderNo;
    /**
     * Sent with both payment requests and overwritten by the amount in the confirm response before
     * it is passed to the result screen.
     */
    private String total_amount = "";
    private String trans_time = "";

    private String account;
    private String accountStr;
    /**
     * Read from the CVN2 field on submit; valFastPay sends the value captured at the last submit.
     */
    private String cvv;
    private String payPwd = "";

    private CardSelectView cardSelectView;
    private List<CreditCardInfo> datas;
    /**
     * Currently selected card; null until a card query returns at least one card, which blocks
     * fastPay.
     */
    private CreditCardInfo mBankInfo;

    /**
     * 默认使用第一张银行卡
     */
    private int FLAG_DEFAULT = 0;
    /**
     * 弹出银行卡选择框
     */
    private int FLAG_SELECT = 1;

    /**
     * Filled from the pre-pay response body.
     */
    private String payOrderNo = "";

    @Override
    public void initView() {
        AppManager.addActivity(this);
        // Both keys must be supplied by the starting screen; they are copied out here because the
        // click handlers later replace the bundle field.
        orderNo = bundle.getString("orderNumber");
        total_amount = bundle.getString("mMoney");
        tvPayMoney.setText(total_amount);
        // FLAG_DEFAULT shows the first returned card without asking the user.
        queryBankCard(FLAG_DEFAULT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unionpay_quick;
    }

    @Override
    protected void onStart() {
        // Retries the card query on every start while no card is set, for example after returning
        // from the add-card screen.
        if (mBankInfo == null) {
            queryBankCard(FLAG_DEFAULT);
        }
        super.onStart();
    }

    @Override
    public void eventOnClick() {
        // The agreement box starts checked, so submit works unless the user unticks it.
        cbQuickXieyi.setChecked(true);
    }

    @OnClick({R.id.btn_submit_pay, R.id.iv_replace_card, R.id.rl_card_bg, R.id.tv_select_card, R.id.tv_bank_form, R.id.tv_quick_ylkjzfxy, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                goActivity(AddBindActivity.class);
                break;
            case R.id.btn_submit_pay:
                if (cbQuickXieyi.isChecked()) {
                    cvv = etCVN2.getText().toString().trim();
                    payPwd = etPayPwd.getText().toString().trim();
                    // The CVN2 check applies only while that row is visible; setBankCard always
                    // makes it visible, so once a card is shown an empty code is rejected.
                    if (llCVN2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cvv)) {
                        showToast(getString(R.string.please_input_credit_safe_code));
                        return;
                    }
                    fastPay();
                } else {
                    showToast("请先同意协议");
                }
                break;
            case R.id.iv_replace_card:
            case R.id.rl_card_bg:
            case R.id.tv_select_card:
                //选择银行卡
                queryBankCard(FLAG_SELECT);
                break;
            case R.id.tv_bank_form:
                // A new bundle replaces the field, which is safe because orderNo and total_amount
                // were already read from the old one.
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.SUPPORT_BANKS_AND_QUOTAS);
                bundle.putString("title", "支持银行与限额表");
                goActivity(WebX5ViewAct.class, bundle);
                break;
            case R.id.tv_quick_ylkjzfxy:
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.KJZF_XIEYI_URL);
                bundle.putString("title", "银联快捷支付协议");
                goActivity(WebX5ViewAct.class, bundle);
                break;
        }
    }


    /**
     * 获取当前银行卡
     *
     * @param flag FLAG_DEFAULT 使用第一张卡, FLAG_SELECT 弹出选卡框
     */
    public void queryBankCard(final int flag) {
        // The progress dialog is shown while the card list loads and dismissed in both callbacks.
        setCancelable(false);
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    // A failed header shows the server's message and leaves the current card
                    // unchanged.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        JSONObject dataObj = new JSONObject(response);
                        // The "body" array is cut out as text with org.json and then parsed by
                        // Gson into a list of CreditCardInfo.
                        String resultObj = dataObj.getJSONArray("body").toString();
                        Type listType = new TypeToken<ArrayList<CreditCardInfo>>() {
                        }.getType();
                        List<CreditCardInfo> tempData = new Gson().fromJson(resultObj, listType);
                        // An empty or null list returns silently; with no card set, onStart
                        // queries again and submit shows the bind-card message.
                        if (tempData == null || tempData.size() <= 0) {
                            return;
                        }

                        // In select mode the full list is kept in datas and the chooser sets the
                        // picked card through setBankCard.
                        if (FLAG_SELECT == flag) {
                            datas = tempData;
                            cardSelectView = new CardSelectView(mContext, datas, new CardSelectView.ConfirmListener() {
                                @Override
                                public void onConfirm(CreditCardInfo bankInfo) {
                                    setBankCard(bankInfo);
                                }
                            });
                            cardSelectView.show();
                        } else {
                            setBankCard(tempData.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_card_url);
    }

    /**
     * 快捷支付
     */
    public void fastPay() {
        // Guards every later use of mBankInfo here and in valFastPay, which is only reached
        // through a dialog opened after this check passes.
        if (mBankInfo == null) {
            showToast("请先绑定银行卡");
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", mBankInfo.getMobile());
        params.put("expireDate", mBankInfo.getEffective_date());
        params.put("amount", total_amount);
        params.put("serviceOrderNo", orderNo);
        params.put("accountNo", mBankInfo.getAccount_no());
        params.put("cvv", cvv);
        //生成hmac
        StringBuilder builder = new StringBuilder();
        // The digest input is orderNo, then total_amount, then a fixed key string, joined with no
        // separators; for example order "A1" and amount "10.00" give "A110.00" followed by the
        // key, and Md5.encode of that text is sent as hmac.
        builder.append(orderNo).append(total_amount).append("HMAC_KEY_PLACEHOLDER");
        String hmac = Md5.encode(builder.toString());
        params.put("hmac", hmac);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_goods_prePay, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        JSONObject dataObj = new JSONObject(response);
                        JSONObject body = dataObj.getJSONObject("body");
                        payOrderNo = body.getString("payOrderNo");
                        // A card without a mobile number still opens the dialog, just with an
                        // empty phone.
                        if (mBankInfo != null && !TextUtils.isEmpty(mBankInfo.getMobile())) {
                            showPayDialog(mBankInfo.getMobile());
                        } else {
                            showPayDialog("");
                        }
                        // Must follow showPayDialog: verifyDialog is created there, and
                        // setCountDownTimer only starts the timer while the dialog is showing.
                        setCountDownTimer(verifyDialog.getTvCountDown());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_card_url);
    }

    /**
     * 确认收银台快捷支付
     *
     * @param smsCode
     */
    public void valFastPay(String smsCode) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", total_amount);
        params.put("cvv", cvv);
        // mBankInfo is not checked again here; it was set before fastPay could succeed and open
        // the dialog.
        params.put("expireDate", mBankInfo.getEffective_date());
        params.put("serviceOrderNo", orderNo);
        params.put("preMobile", mBankInfo.getMobile());
        params.put("yzm", smsCode);
        //生成hmac
        StringBuilder builder = new StringBuilder();
        // Unlike the pre-pay digest, this one covers only orderNo and the fixed key, not the
        // amount.
        builder.append(orderNo).append("HMAC_KEY_PLACEHOLDER");
        String hmac = Md5.encode(builder.toString());
        params.put("hmac", hmac);
        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_confirm_goods_pay, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        JSONObject dataObj = new JSONObject(response);
                        JSONObject resultObj = dataObj.getJSONObject("body");
                        if (resultObj != null) {
                            // The amount and time from the server replace the local values so the
                            // result screen shows what the server recorded.
                            total_amount = resultObj.getString("amount");
                            trans_time = resultObj.getString("trans_time");
                        }
                        bundle = new Bundle();
                        bundle.putString("money", total_amount);
                        bundle.putString("order", orderNo);
                        bundle.putString("trans_time", trans_time);
                        goActivity(PayResultAct.class, bundle);
                        // Finishing here means back from the result screen does not return to this
                        // payment screen.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_card_url);
    }

    /**
     * 获取验证码倒数计时器
     *
     * @param tvCountDown 对应按钮
     */
    public void setCountDownTimer(final TextView tvCountDown) {
        if (mCountDownTimer == null) {
            // Runs 60 seconds and ticks every second; each tick shows whole seconds left, so
            // 42,500 ms left shows "42". The timer keeps the TextView it was first built with,
            // even if a later call passes a different one.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCountDown.setText(String.format(getString(R.string.getmsgcode_again), millisUntilFinished / 1000 + ""));
                }

                @Override
                public void onFinish() {
                    tvCountDown.setText(getString(R.string.get_captcha));
                    tvCountDown.setEnabled(true);
                }
            };
        }

        // The resend view is disabled while counting and re-enabled only by onFinish; if the
        // dialog is not showing nothing starts.
        if (verifyDialog.isShowing()) {
            tvCountDown.setEnabled(false);
            mCountDownTimer.start();
        }
    }

    /**
     * 显示支付确认框
     *
     * @param phone
     */

    public void showPayDialog(String phone) {
        // The phone is fixed when the dialog is first built; later calls with another phone reuse
        // the existing dialog unchanged.
        if (verifyDialog == null) {
            verifyDialog = new PayVerifyDialog(mContext, phone, new PayVerifyDialog.OnPayListener() {
                @Override
                public void inputComplete(String text) {
                    // Only a complete six-character entry is submitted; shorter input is ignored.
                    if (text.length() == 6) {
                        valFastPay(text);
                    }
                }

                @Override
                public void countDown() {
                    // The dialog's resend action repeats the whole pre-pay request, which on
                    // success restarts the timer through setCountDownTimer.
                    fastPay();
                }
            });
        }
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
        }
    }

    /**
     * 给银行卡赋值
     *
     * @param bankInfo
     */
    private void setBankCard(CreditCardInfo bankInfo) {
        mBankInfo = bankInfo;
        account = bankInfo.getAccount_no();
        // Keeps the last four characters of the account number, e.g. "6222001234567890" gives
        // "7890"; a number shorter than four characters would throw here.
        accountStr = account.substring(account.length() - 4, account.length());
        tvEndCardFour.setText(accountStr);
        tvBankName.setText(bankInfo.getBank_name());
        // Every card is labelled as a credit card and given the CVN2 row, whatever the bank data
        // says.
        tvCardType.setText("信用卡");
        llCVN2.setVisibility(View.VISIBLE);
        // The card background is looked up by bank code through CardTools.
        rlCardLayout.setBackgroundResource(CardTools.getBackByName(bankInfo.getBank_code()));
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from writing into views after the screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConfirm(CreditCardInfo bankInfo) {
        // Applies a card picked through this listener the same way as the chooser's own callback
        // in queryBankCard.
        setBankCard(bankInfo);
    }
}
