/*
 * Lists the 满溢金 packages on sale for the logged-in merchant. The adapter and row type are set once
 * in initView. The request runs on every resume, so the list reloads whenever the screen comes
 * back to the front. Any pending request is cancelled on destroy.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 满溢金（店铺页"满溢金"）：可购买的满溢金套餐 get_rechargeCouponList（mer_no、couponCode=7；
 * body[] 为 Recharge），由 RechargeAdapter 显示，购买经其购买弹窗。
 */
public class ManyijinActivity extends ScreenListBaseActivity {

    /** 满溢金的券类型 */
    static final String COUPON_CODE_MANYIJIN = "7";

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_manyijin_title));
        useAdapter(new RechargeAdapter(mContext), Recharge.class);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in initView refreshes the list each time the screen resumes,
        // not only on first creation.
        super.onResume();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data saved in shared preferences, so a logged-in
        // user is assumed.
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        params.put("couponCode", COUPON_CODE_MANYIJIN);
        loadList(ApiUtil.get_rechargeCouponList, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the request tagged with this URL so a late reply is not delivered.
        OkHttpClientManager.cancel(ApiUtil.get_rechargeCouponList);
    }
}
