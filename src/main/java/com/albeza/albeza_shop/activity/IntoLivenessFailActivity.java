/*
 * Shows the failure screen for a real-person liveness check, picking the message from the "tag"
 * bundle value, with a button that simply closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class IntoLivenessFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTipsOne,txtTipsTwo;
    private Button nextBtn;
    private TitleBar title_bar;
    String tag="";
    String intentFlag = "";

    @Override
    protected void initView() {
        title_bar = getViewById(R.id.title_bar);
        txtTipsOne = getViewById(R.id.txt_tips_one);
        txtTipsTwo = getViewById(R.id.txt_tips_two);
        nextBtn = getViewById(R.id.btn_into_next);
    // Read without a default, so tag may be null; TextUtils.equals handles null, and any value
    // other than "0", null included, shows the timeout text.
    tag = bundle.getString("tag");
    intentFlag = bundle.getString("text","");

    // "text" defaults to an empty string; only the exact value "RishManagement" changes the title.
    if (TextUtils.equals(intentFlag,"RishManagement")){
        title_bar.setTitleText("真人认证");
    }
    if(TextUtils.equals("0",tag))
    {
        txtTipsOne.setText("验证失败:活体照片识别失败");
        txtTipsTwo.setText("请按照提示匀速缓慢进行操作");
    }else {
        txtTipsOne.setText("验证失败:验证超时");
        txtTipsTwo.setText("验证超时，请重新进行真人验证");
    }

    }


    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liveness_fail;
    }

    public void onClick(View v) {
        // No result is set, so the caller gets the default result when this closes.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
