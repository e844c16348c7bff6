package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;


/**
 * 记录详情（DeductionRecordAct、UseDetailsFragment、GulijinUsedFragment：extra tag 为所选记录（UseDetails 或 CouponInfo.BodyBean.ListBean）），逐行显示其字段。
 */
public class UseDetailsInfoActivity extends ScreenListBaseActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(R.string.screen_use_details_title));
        showFields(bundle == null ? null : bundle.getSerializable("tag"));
    }
}
