/*
 * Lists the service's limit entries passed in the limit extra, one entry per row with all its
 * scalar fields.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;

/**
 * 服务限额（服务详情页打开，extra limit 为限额列表），逐项显示。
 */
public class ServerLimitActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_server_limit_title));
        showItems(bundle == null ? null : bundle.getSerializable("limit"));
    }
}
