/*
 * Shows the result of a VIP charge payment. It maps the trade_status extra to a success, pending
 * or failed label. It then fills one info text with that label, the amount, the order id and any
 * message. The Done button closes the screen.
 */
package com.albeza.albeza_shop.activity.vipcharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * VIP 畅享支付结果（VIP 充值页查询订单后、刷卡输密码后打开）。extras：trade_status
 * （success / error 处理中 / failed；刷卡成功时不带，视为成功）、trade_msg、amount、orderId。
 * "完成"返回。
 */
public class VipChargePayedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_vip_payed_title));
        // A screen opened without extras has a null bundle, so every read here checks for it
        // first.
        String status = bundle == null ? null : bundle.getString("trade_status");
        int statusText;
        // A missing or empty status counts as success and "error" shows pending. Any other value,
        // such as "failed", shows failed.
        if (TextUtils.isEmpty(status) || "success".equals(status)) {
            statusText = R.string.screen_vip_payed_success;
        } else if ("error".equals(status)) {
            statusText = R.string.screen_vip_payed_pending;
        } else {
            statusText = R.string.screen_vip_payed_failed;
        }
        String msg = bundle == null ? null : bundle.getString("trade_msg");
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        // A null bundle gives an empty amount and order id. A missing trade_msg becomes an empty
        // string, so the message argument is never null.
        tvInfo.setText(getString(R.string.screen_vip_payed_info, getString(statusText),
                bundle == null ? "" : bundle.getString("amount"),
                bundle == null ? "" : bundle.getString("orderId"),
                TextUtils.isEmpty(msg) ? "" : msg));
        Button btnDone = getViewById(R.id.screen_btn_submit);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText(R.string.screen_done);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        // Done only closes this screen and returns no result to the caller.
        finish();
    }
}
