/*
 * Lists the service's fee-rate entries passed in the rate extra, one entry per row with all its
 * scalar fields.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;

/**
 * 服务费率（服务详情页打开，extra rate 为费率列表），逐项显示。
 */
public class ServerFeeActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_server_fee_title));
        showItems(bundle == null ? null : bundle.getSerializable("rate"));
    }
}
