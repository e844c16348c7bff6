/*
 * Shows one month's transaction summary in a header and that month's per-day entries in a list,
 * both taken from the inherited bundle. initView only reads the two serialized values.
 * eventOnClick uses them to fill the header and attach the adapter, so it relies on initView
 * having run first.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerTotalDelsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerTotalDayInfo;
import com.albeza.albeza_shop.model.MerTotalMonthInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.List;

public class MerTotalTranslDelsActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_arrow)
    TextView tvArrow;
    @BindView(R.id.rl_mer_total_trands_item)
    RelativeLayout rlMerTotalTrandsItem;
    @BindView(R.id.listView)
    ListView listView;
    private List<MerTotalDayInfo.BodyBean> dayInfoBeanList;
    private MerTotalDelsAdapter merTotalDelsAdapter;
    private MerTotalMonthInfo.BodyBean.MonthTradeList merTotalMonthInfo;

    @Override
    protected void initView() {
        // The keys must match what the caller put in the bundle; a missing key gives null here and
        // a NullPointerException later in eventOnClick.
        merTotalMonthInfo = (MerTotalMonthInfo.BodyBean.MonthTradeList) bundle.getSerializable("merTotalMonthInfo");
        dayInfoBeanList = (List<MerTotalDayInfo.BodyBean>) bundle.getSerializable("dayInfoBeanList");
    }

    @Override
    protected void eventOnClick() {
        tvDate.setText(merTotalMonthInfo.getCreateTime());
        // The header reads as the count, then "笔/", then the total amount formatted by
        // MathUtil.twoNumber, then "元".
        tvMoney.setText(merTotalMonthInfo.getCount() + "笔/" + MathUtil.twoNumber(merTotalMonthInfo.getTotalAmount()) + "元");
        merTotalDelsAdapter = new MerTotalDelsAdapter(mContext);
        // The list read from the bundle is handed to the adapter as it is.
        merTotalDelsAdapter.setList(dayInfoBeanList);
        listView.setAdapter(merTotalDelsAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mer_total_trans_dels;
    }
}
