/*
 * Shows a payment result: initView writes the "amountK" extra with a currency suffix and the
 * "codeK" extra from the bundle into two text views. eventOnClick makes the next button close the
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述：微信支付结果
 */
public class WxPayResultActivity extends BaseActivity {
    TextView         tv_price;
    TextView         tv_code;
    Button btnNext;

    @Override
    protected void initView() {
        tv_price = (TextView) getViewById(R.id.tv_price);
        tv_code = (TextView) getViewById(R.id.tv_result_code);
        btnNext = (Button) getViewById(R.id.btn_next);
        // If "amountK" is missing, string concatenation shows "null" before the suffix.
        tv_price.setText(bundle.getString("amountK") + "元");
        tv_code.setText(bundle.getString("codeK"));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_result;
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
