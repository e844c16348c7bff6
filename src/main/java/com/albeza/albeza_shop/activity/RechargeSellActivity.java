/*
 * Shows the merchant's deduction-credit usage records. It fills the shared list screen from a
 * single request for page 1, and each returned row is bound to a UsedCoupons bean.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseCouponsAdapter;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 抵用金抵扣记录（抵用金页"抵扣记录"）：get_getUsedCoupons（merchantNo、page=1；
 * body.list[] 为 UsedCoupons），由 UseCouponsAdapter 显示。
 */
public class RechargeSellActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_recharge_sell_title));
        // This must come after super.initView(), because that call assigns listView, and
        // useAdapter swaps that view's adapter.
        useAdapter(new UseCouponsAdapter(mContext), UsedCoupons.class);
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", "1");
        loadList(ApiUtil.get_getUsedCoupons, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight under this URL tag, so a late response does not
        // update a destroyed screen.
        OkHttpClientManager.cancel(ApiUtil.get_getUsedCoupons);
    }
}
