/*
 * Loads the merchant's happy-send status from the server and shows the frozen amount, progress
 * text, activity intro, task amount, a status image, a progress bar and a withdraw button whose
 * state follows the status. getReachStatusApi posts the merchant number and fills the views in its
 * callback, storing body, froMoney and cashServiceId for the click handler. onClick either passes
 * the frozen amount and service id on to HappyTixianActivity or opens the agreement page. The
 * request is sent from initView and again on each onResume.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.HappySendInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.NumProgressBar;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 功能：欢乐送状态详情页
 */

public class HappyStarActivity extends BaseActivity implements View.OnClickListener {

    private TextView froMoneyTv, reachTv, actIntroTV, taskAmountTv;
    private TextView agreementTv;
    private Button txBtn;
    /**
     * Set from the last successful response; 0.0 until one arrives.
     */
    private double froMoney;//冻结金额
    private ImageView statusIv;
    private NumProgressBar numPb = null;
    Bundle bundle = null;
    private HappySendInfo.Body body;
    /**
     * Assigned only for status "3"; otherwise it keeps its previous value, starting at 0.
     */
    private int cashServiceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_star;
    }

    @Override
    protected void initView() {
        froMoneyTv = (TextView) getViewById(R.id.tv_frozen_money);
        statusIv = (ImageView) getViewById(R.id.iv_status_bar);
        reachTv = (TextView) getViewById(R.id.tv_reach_progress);
        actIntroTV = (TextView) getViewById(R.id.tv_activity_introduce);
        taskAmountTv = (TextView) getViewById(R.id.tv_task_amount);
        agreementTv = (TextView) getViewById(R.id.tv_agreement);
        numPb = (NumProgressBar) getViewById(R.id.progressBar_reach);
        txBtn = (Button) getViewById(R.id.btn_withdrawals);
        getReachStatusApi();
    }

    @Override
    protected void eventOnClick() {
        txBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_withdrawals:
                //提现
                bundle = new Bundle();
                // String.valueOf on a double keeps one decimal at least: 12.5 becomes "12.5" and
                // 20 becomes "20.0".
                bundle.putString("frozen_money", String.valueOf(froMoney));
                if (!TextUtils.isEmpty(String.valueOf(cashServiceId))){
                    bundle.putString("cashServiceId", String.valueOf(cashServiceId));
                }
                goActivity(HappyTixianActivity.class, bundle);
                break;
            case R.id.tv_agreement:
                bundle = new Bundle();
                // The agreement page gets only a URL, with no title key, unlike the rules page
                // elsewhere.
                bundle.putString("url", ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void getReachStatusApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Merchant number comes from the user data saved in shared preferences.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The dialog is dismissed in both callbacks, on error and on response.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params, new OkHttpClientManager.ResultCallback<HappySendInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
            }

            @Override
            public void onResponse(HappySendInfo response) {
                dismissProgressDialog();
                // The log line checks for a null body before reading its text.
                LogUtils.d(" happySend : onResponse = " + (response.getBody() == null ? null : response.getBody().getActivitiesText()));
                // Only a succeed header updates the page; a failure toasts the server message and
                // leaves earlier contents in place.
                if (response.getHeader().getSucceed()) {
                    body = response.getBody();

                    SpannableStringBuilder style = new SpannableStringBuilder("达成进度：" + body.getReachProgressText());
                    SpannableStringBuilder style2 = new SpannableStringBuilder("活动介绍：" + body.getActivitiesText());
                    SpannableStringBuilder style3 = new SpannableStringBuilder("活动期限：" + body.getStartTime() + " 至 " + body.getEndTime());
                    SpannableStringBuilder style4 = new SpannableStringBuilder("任务金额：" + body.getTargetAmout() + "元");

                    //设置字体前景色
                    ForegroundColorSpan fSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_text_color_4));
                    //设置前景色，初始位置为0，结束为前缀文字的长度
                    style.setSpan(fSpan, 0, "达成进度：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // One span instance covers each label prefix: the range runs from 0 to the
                    // prefix length (five characters for each prefix here), so only the label is
                    // grey and the value keeps the default colour.
                    style2.setSpan(fSpan, 0, "活动介绍：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style3.setSpan(fSpan, 0, "活动期限：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style4.setSpan(fSpan, 0, "任务金额：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //获取冻结的金额
                    froMoney = body.getPrice();

                    // Plain concatenation of the double, e.g. 88.0 shows as "88.0元".
                    froMoneyTv.setText(froMoney + "元");
                    reachTv.setText(style);
                    actIntroTV.setText(style2);
                    taskAmountTv.setText(style4);

                    // Status is compared as a string; values other than "2" to "5" leave the
                    // image, bar and button as they were.
                    String status = body.getStatus();

                    // Status "2": in progress, withdraw disabled, bar shows how much of the target
                    // has been reached.
                    if ("2".equals(status)) {
                        statusIv.setBackgroundResource(R.drawable.status_bar_1);
                        txBtn.setBackgroundResource(R.drawable.btn_gray_dis);

                        // A zero total is shown as 0 without computing the ratio.
                        if (body.getTransTotal() == 0){
                            numPb.setProgress(0);
                        }else {
                            LogUtils.d(" Math : onResponse = " + body.getTransTotal() / body.getTargetAmout());
                            // Percent is total / target × 100 rounded half up to a whole number: a
                            // ratio of 0.456 gives 45.6, shown as 46; 0.454 gives 45.4, shown as
                            // 45.
                            BigDecimal bd3 = new BigDecimal(body.getTransTotal() / body.getTargetAmout() * 100.0);
                            BigDecimal setScale = bd3.setScale(0, BigDecimal.ROUND_HALF_UP);//四舍五入
                            numPb.setProgress(setScale.intValue());
                        }

                        txBtn.setEnabled(false);

                    } else if ("3".equals(status)) {

                        statusIv.setBackgroundResource(R.drawable.status_bar_2);
                        txBtn.setBackgroundResource(R.drawable.next_btn_bg_select);
                        // This is the only branch that captures the service id and enables
                        // withdrawal, so only here does the next page receive a real id.
                        cashServiceId = body.getCashServiceId();
                        numPb.setProgress(100);
                        txBtn.setEnabled(true);

                    } else if ("4".equals(status)) {

                        statusIv.setBackgroundResource(R.drawable.status_bar_3);
                        txBtn.setBackgroundResource(R.drawable.btn_gray_dis);

                        // Status "4": bar full but the button stays disabled.
                        numPb.setProgress(100);
                        txBtn.setEnabled(false);
                    } else if ("5".equals(status)) {

                        // Status "5" uses the same percentage rounding as status "2", with the
                        // button disabled.
                        statusIv.setBackgroundResource(R.drawable.status_bar_4);

                        if (body.getTransTotal() == 0){
                            numPb.setProgress(0);
                        }else {
                            BigDecimal bd3 = new BigDecimal(body.getTransTotal() / body.getTargetAmout() * 100.0);
                            BigDecimal setScale = bd3.setScale(0, BigDecimal.ROUND_HALF_UP);//四舍五入
                            numPb.setProgress(setScale.intValue());

                        }
                        txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                        txBtn.setEnabled(false);
                    }
                } else {
                    showToast(response.getHeader().getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status after returning from the withdraw page.
        getReachStatusApi();
    }
}
