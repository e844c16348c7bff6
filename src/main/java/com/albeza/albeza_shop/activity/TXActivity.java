/*
 * Runs a withdrawal: it checks the entered amount locally against the available balance, asks the
 * server to pre-validate it, and on success shows the payment-password dialog with that amount.
 * The All button copies the full balance into the input. The request is tagged by URL so that
 * onDestroy can cancel it.
 */
package com.albeza.albeza_shop.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.PayPwdView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 提现（钱包页打开，extra money_sum 为可提现金额）：输入金额（大于 0 且不超过可提现金额）→
 * tx_commit_val_url（merchantNo、userId、mobile、amount）校验 → 支付密码框 PayPwdView
 * （提交 tx_commit_url，成功后打开提现记录）。
 */
public class TXActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAmount;
    /**
     * Holds the available balance as text; it also serves as the upper bound in isValidAmount.
     */
    private String moneySum;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_tx_title));
        moneySum = bundle == null ? null : bundle.getString("money_sum");
        // A missing or empty extra becomes "0", and then no amount can pass, because a value must
        // be above 0 and at most 0.
        if (TextUtils.isEmpty(moneySum)) {
            moneySum = "0";
        }
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        tvInfo.setText(getString(R.string.screen_tx_info, moneySum));
        etAmount = getViewById(R.id.screen_et_input);
        etAmount.setVisibility(View.VISIBLE);
        etAmount.setHint(R.string.screen_tx_hint);
        // Allows digits and a decimal point only, though isValidAmount still rejects input it
        // cannot parse.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button btnSubmit = getViewById(R.id.screen_btn_submit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(R.string.screen_tx_title);
        Button btnAll = getViewById(R.id.screen_btn_second);
        btnAll.setVisibility(View.VISIBLE);
        btnAll.setText(R.string.screen_tx_all);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
        setViewOnclickListener(R.id.screen_btn_second, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.screen_btn_second) {
            // Fills in the whole balance without submitting; the user still has to press the
            // submit button.
            etAmount.setText(moneySum);
            return;
        }
        final String amount = etAmount.getText().toString().trim();
        // The amount is checked locally before any request, so an invalid entry never reaches the
        // server.
        if (!isValidAmount(amount, moneySum)) {
            showToast(R.string.screen_tx_amount_err);
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.tx_commit_val_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The dialog gets the same validated amount and is anchored on the form's
                        // root view.
                        new PayPwdView(mContext, amount).show(getViewById(R.id.screen_form_root));
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.tx_commit_val_url);
    }

    /**
     * 金额为大于 0、不超过 max 的数字
     */
    static boolean isValidAmount(String amount, String max) {
        try {
            BigDecimal value = new BigDecimal(amount);
            // For example, amount "50.5" with max "100" gives signum 1 and compareTo -1, so it is
            // valid. "0" fails the signum check, "100.01" fails the bound, and "abc" or an empty
            // string throws and returns false.
            return value.signum() > 0 && value.compareTo(new BigDecimal(max)) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the validation request; requests made from the password dialog are not
        // tagged here.
        OkHttpClientManager.cancel(ApiUtil.tx_commit_val_url);
    }
}
