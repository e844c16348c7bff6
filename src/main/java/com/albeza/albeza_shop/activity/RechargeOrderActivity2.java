package com.albeza.albeza_shop.activity;

import android.os.Bundle;

/**
 * 鼓励金（活动类型 gulijin，超级返 SuperRebateActivity 购买）的下单页：与抵用金下单页 RechargeOrderActivity 相同
 * （extra tag 为所选活动；mer/czfOrderShow → mer/billNo → 刷卡），只是交给刷卡页的 bundle 带
 * RechargeOrderActivity2=true 与 intent_flag flag_encourage_gold_returns，刷卡页据此区分（放弃刷卡回到超级返）。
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

    @Override
    public void goActivity(Class<?> desClass, Bundle bundle) {
        if (desClass == SwipeHintActivity.class) {
            bundle.putString("intent_flag", "flag_encourage_gold_returns");
        }
        super.goActivity(desClass, bundle);
    }
}
