package com.albeza.albeza_shop.activity;

import android.os.Bundle;

/**
 * 鼓励金（活动类型 gulijin）的下单页：与抵用金下单页 RechargeOrderActivity 相同（extra tag 为所选活动），
 * 只是交给刷卡页的 bundle 带 RechargeOrderActivity2=true，刷卡页据此区分。
 */
public class RechargeOrderActivity2 extends RechargeOrderActivity {

    @Override
    protected void initView() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("RechargeOrderActivity2", true);
        super.initView();
    }
}
