package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;

import java.util.Map;

/**
 * 超级推"我的商户"统计：cjt_mer_count（merchantNo、level=one），逐行显示 body 的各项数量。
 */
public class MerCountActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_mer_count_title));
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("level", "one");
        loadFields(ApiUtil.cjt_mer_count, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.cjt_mer_count);
    }
}
