/*
 * Shows a paid order's amount, order number and transaction time, read from the bundle, and writes
 * each to its label only when it is non-empty. The order-details button opens OrderDetailsAct for
 * that order and closes this screen. The home button, the title bar's left button and the back key
 * each call AppManager.finishToActivity(HomeActivity.class, true).
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 支付成功界面
 */

public class PayResultAct extends BaseActivity {

    @BindView(R.id.ally_details_name_tv)
    TextView allyDetailsNameTv;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_order_details)
    Button btnOrderDetails;
    @BindView(R.id.btn_return_main)
    Button btnReturnMain;
    @BindView(R.id.titlebar)
    TitleBar titlebar;

    private Intent intent;
    /**
     * With these empty defaults, a missing bundle leaves all three labels as the layout set them.
     */
    private String money = "",order="",trans_time = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);

        // getString returns null for an absent key, and TextUtils.isEmpty treats null as empty, so
        // the matching label below is skipped.
        if (null != bundle) {
            money = bundle.getString("money");
            order = bundle.getString("order");
            trans_time = bundle.getString("trans_time");

        }
        if (!TextUtils.isEmpty(money)) {
            tvOrderMoney.setText("订单金额：¥" + money);
        }
        if (!TextUtils.isEmpty(order)) {
            tvOrderNumber.setText("订单编号："+order);
        }
        if (!TextUtils.isEmpty(trans_time)) {
            tvTime.setText("交易时间："+trans_time);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void eventOnClick() {
        // The title bar takes its own listener type instead of @OnClick, and the click is also
        // reported to the analytics SDK.
        titlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.finishToActivity(HomeActivity.class,true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @OnClick({R.id.btn_order_details, R.id.btn_return_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_order_details:
                // A fresh Bundle is used, so only the order number and these two flags reach
                // OrderDetailsAct.
                bundle = new Bundle();
                bundle.putString("order_no", order);
                bundle.putString("intent_flag", "order_info");
                bundle.putString("intentType", "1");
                goActivity(OrderDetailsAct.class, bundle);
                // This screen closes after launching the details screen, so it is not left
                // underneath it.
                AppManager.finishCurrentActivity();

                break;
            case R.id.btn_return_main:
                AppManager.finishToActivity(HomeActivity.class,true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled and it is consumed, so back leads to the same place
        // as the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            AppManager.finishToActivity(HomeActivity.class,true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
