/*
 * Withdraws super-push earnings for the logged-in merchant. initView reads the balance, bank
 * number and per-transaction minimum from the extras, shows them, and sets up a decimal input.
 * onClick checks the amount, posts super_push_cash, and on a successful response header finishes
 * with RESULT_OK. Other outcomes keep the screen open with a toast.
 */
package com.albeza.albeza_shop.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 超级推收益提现（超级推页打开，request 109；extras balance、bank_no、tx_rate_info、tag）：
 * 金额不低于单笔最低、不超过可提现金额 → super_push_cash（merchantNo、amount）→ 成功后返回 RESULT_OK。
 */
public class MerchantTxActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAmount;
    /**
     * The balance is kept as the raw extra string and is "0" when missing. The amount check
     * compares against this string.
     */
    private String balance;
    /**
     * The minimum stays zero unless the rate info provides one, so the minimum check then passes
     * every amount the validator accepts.
     */
    private BigDecimal minAmount = BigDecimal.ZERO;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_tx_title));
        balance = bundle == null ? null : bundle.getString("balance");
        if (balance == null) {
            balance = "0";
        }
        TXRateInfo rateInfo = bundle == null ? null : (TXRateInfo) bundle.getSerializable("tx_rate_info");
        if (rateInfo != null && rateInfo.getSingleMinAmount() != null) {
            minAmount = rateInfo.getSingleMinAmount();
        }
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        tvInfo.setText(getString(R.string.screen_merchant_tx_info, balance,
                bundle == null ? "" : bundle.getString("bank_no"), minAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
        etAmount = getViewById(R.id.screen_et_input);
        etAmount.setVisibility(View.VISIBLE);
        etAmount.setHint(R.string.screen_tx_hint);
        // Decimal number input still allows text such as "." or an empty field, so onClick must
        // validate the value.
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button btnSubmit = getViewById(R.id.screen_btn_submit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setText(R.string.screen_tx_title);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        String amount = etAmount.getText().toString().trim();
        // The OR short-circuits, so new BigDecimal runs only after isValidAmount accepts the text.
        // For example, with a minimum of 10, "9.99" is rejected by compareTo returning -1.
        if (!TXActivity.isValidAmount(amount, balance) || new BigDecimal(amount).compareTo(minAmount) < 0) {
            showToast(R.string.screen_tx_amount_err);
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", amount);
        // The URL is also passed as the request tag, which lets OkHttpClientManager.cancel find
        // the request by that URL.
        OkHttpClientManager.postAsyn(ApiUtil.super_push_cash, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // Parsing is guarded, so malformed JSON or a missing header ends in the generic
                // data-error toast instead of a crash.
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        showToast(R.string.screen_tx_ok);
                        // RESULT_OK tells the opening screen that a withdrawal went through.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.super_push_cash);
    }
}
