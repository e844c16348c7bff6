package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;


/**
 * 记录详情（ProfitOutFragment：extra tag 为所选 MerchantOutProfit），逐行显示其字段。
 */
public class ProfitOutInfoActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_profit_out_title));
        showFields(bundle == null ? null : bundle.getSerializable("tag"));
    }
}
