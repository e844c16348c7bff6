/*
 * Shows the merchant's profit balance and a list of profit entries. Both are read from static
 * fields of ProfitUtil instead of being fetched here. A local broadcast with the action
 * "com.cn.albeza.profit" makes the screen re-read those fields. Swipe refresh and load more are
 * disabled, so the shown values change only when that broadcast arrives. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ProfitAdapter;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

public class ProfitMoneyActivity extends ABBaseRefreshActivity<ProfitInfo> {

    @Override
    public String getTitleString() {
        return getString(R.string.money_sy);
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new ProfitAdapter(mContext);
    }
 
    @Override
    protected int getLayoutId() {
        return R.layout.activity_profitmoney;
    }

    /**
     * Holds the formatted balance. Its text is also the value passed to the withdrawal screen.
     */
    TextView tv_price;
    @Override
    protected void initView() {
        super.initView();

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.cn.albeza.profit");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach the
        // receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);

        tv_price = (TextView) getViewById(R.id.tv_price);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // With swiping disabled, the empty onMyRefresh and onLoadMore below are never used to
        // reload data.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);//禁用上拉下拉

        getViewById(R.id.tv_tx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The balance is passed as the displayed text, already formatted to two decimals,
                // not as the raw number.
                bundle.putString("balance", tv_price.getText().toString());
                goActivity(WithMoneyActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getViewById(R.id.layout_zd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(RecordProfitActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Initial fill from the values that ProfitUtil holds when the screen opens.
        tv_price.setText(MathUtil.twoNumber(ProfitUtil.balance));
        listAdapter.setList(ProfitUtil.datas);
    }

    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits this one, so the
            // update only runs for the expected broadcast.
            if ("com.cn.albeza.profit".equals(intent.getAction())) {
                tv_price.setText(MathUtil.twoNumber(ProfitUtil.balance));
                listAdapter.setList(ProfitUtil.datas);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. Without it, the manager would keep the receiver
        // and, through it, this activity after the screen is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}
