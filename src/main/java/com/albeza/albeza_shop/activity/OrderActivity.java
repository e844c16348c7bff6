/*
 * Shows an order summary built from the order id, amount and account name in the extras. Tapping
 * pay opens OrderPayActivity with the same bundle and closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * 订单确认（商城下单、交易详情"再刷一笔"后打开，extras orderId、amount、sum、accountName、
 * merchantName、mobile、billno）：显示订单，"去支付"带同一 bundle 进入 OrderPayActivity。
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.screen_form;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.screen_title_bar);
        titleBar.setTitleText(getString(R.string.screen_order_title));
        TextView tvInfo = getViewById(R.id.screen_tv_info);
        // Without extras the info text stays empty, but the pay button still works.
        if (bundle != null) {
            // Only three of the received extras are shown here, and the rest travel on unchanged
            // to the payment screen.
            tvInfo.setText(getString(R.string.screen_order_info, bundle.getString("orderId"),
                    bundle.getString("amount"), bundle.getString("accountName")));
        }
        Button btnPay = getViewById(R.id.screen_btn_submit);
        btnPay.setText(R.string.screen_order_pay);
        btnPay.setVisibility(View.VISIBLE);
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.screen_btn_submit, this);
    }

    @Override
    public void onClick(View v) {
        // The whole bundle is forwarded unchanged, so OrderPayActivity receives every extra this
        // screen got.
        goActivity(OrderPayActivity.class, bundle);
        // Finishing here means Back from the payment screen skips this confirmation.
        finish();
    }
}
