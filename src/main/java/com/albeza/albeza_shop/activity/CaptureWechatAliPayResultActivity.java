/*
 * Shows a payment order whose outcome is still pending and lets the user query it again. The first
 * button posts the merchant number, the order id from the extras and consumeType=payment to the
 * order-query endpoint. The reply's amount and trade_status, turned into text by statusText, are
 * written into the info line. The second button closes the screen, and when the screen is
 * destroyed any query still tagged with the endpoint URL is cancelled.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * 扫码收款结果待确认（多次查询仍未出结果时打开，extra orderId）：可再次查询
 * gpay_queryOrder（merchantNo、orderNo、consumeType=payment；body.trade_status、amount），
 * 显示订单状态；"完成"返回。
 */
public class CaptureWechatAliPayResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInfo;
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_pay_result_title));
        // With no extras the order id is an empty string; with extras that lack orderId it is
        // null, and that value is both shown and sent as orderNo.
        orderId = bundle == null ? "" : bundle.getString("orderId");
        tvInfo = getViewById(R.id.screen_tv_info);
        tvInfo.setText(getString(R.string.screen_pay_result_pending, orderId));
        Button btnQuery = getViewById(R.id.screen_btn_submit);
        btnQuery.setVisibility(View.VISIBLE);
        btnQuery.setText(R.string.screen_pay_result_query);
        Button btnDone = getViewById(R.id.screen_btn_second);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText(R.string.screen_done);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
        setViewOnclickListener(R.id.screen_btn_second, this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; only the second is picked out by id, so any other
        // click runs the query.
        if (v.getId() == R.id.screen_btn_second) {
            finish();
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderId);
        params.put("consumeType", "payment");
        OkHttpClientManager.postAsyn(ApiUtil.gpay_queryOrder, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when header is absent, and that lands in the catch
                    // below as a data error.
                    JSONObject header = json.getJSONObject("header");
                    // optBoolean gives false when succeed is missing, so such a reply counts as a
                    // failure; errMsg is then toasted, or an empty string if that field is also
                    // missing.
                    if (!header.optBoolean("succeed")) {
                        showToast(header.optString("errMsg"));
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    // A reply without a body still updates the text, with an empty amount and the
                    // waiting status.
                    String status = body == null ? "" : body.optString("trade_status");
                    String amount = body == null ? "" : body.optString("amount");
                    tvInfo.setText(getString(R.string.screen_pay_result_status, orderId, amount, statusText(status)));
                } catch (Exception e) {
                    LogUtils.d("CaptureWechatAliPayResultActivity", "queryOrder:" + e);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.gpay_queryOrder);
    }

    /**
     * Only SUCCESS and FAILED have their own text; any other value, including an empty or unknown
     * status such as PROCESSING, reads as still waiting.
     */
    private String statusText(String status) {
        if ("SUCCESS".equals(status)) {
            return getString(R.string.screen_pay_result_success);
        } else if ("FAILED".equals(status)) {
            return getString(R.string.screen_pay_result_failed);
        }
        return getString(R.string.screen_pay_result_waiting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag matches the one given to postAsyn above, so this targets the query this screen
        // started.
        OkHttpClientManager.cancel(ApiUtil.gpay_queryOrder);
    }
}
