/*
 * Shows the details of a "happy send" reward: the amounts, the reward and credit state, the
 * activity dates, an embedded rules explanation page, and a progress bar that animates up to a
 * given percentage. initView looks up the views and calls setViewData, which reads every value
 * from the inherited bundle and starts a Timer. On the timer thread, tempBar is stepped up and a
 * message is posted to doActionHandler, which updates the bar and its label on the main thread
 * and, on the last message, shows a reached or not-reached badge. onDestroy stops the timer and
 * drops any queued messages.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：欢乐送 还款详情
 */

public class HappyReturnActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView happyMoneyTv,rewardStateTv,getMoneyTv,targetMoneyTv,seekbarSizeTv,moveTimeTv;
    private SeekBar happyBar;
    private ImageView happyTixianIv,seebarTopIv;
    private String activeRules;//活动规则
    private String activeExplain;//活动规则说明
    private X5WebView x5WebView;
    /**
     * Written by the timer thread and read by doActionHandler on the main thread; it climbs from 0
     * to seeKBarSize one step per tick.
     */
    private int tempBar = 0;//进度条动画当前值
    private Timer mTimer;//驱动进度条动画

    /**
     * Target percentage for the animation, replaced in setViewData by the bundle's "proportion"
     * value.
     */
    private int seeKBarSize = 100;

    /**
     * Besides the comment's meaning, "1" also controls visibility of the reward line and withdraw
     * image, and only "1" or "2" produces a badge when the animation ends.
     */
    private String activityTargetStatus = "0"; //活动达成状态，0.未完成 1.已达成 2.未达成
    private String rewardAccountStatus = "0";//是否已入账 ，0.未入账，1.已入账

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_return;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        titleBar.setRightText("活动规则");
        happyMoneyTv = (TextView) getViewById(R.id.tv_happy_money);
        happyTixianIv = (ImageView) getViewById(R.id.iv_happy_tixian);
        rewardStateTv = (TextView) getViewById(R.id.tv_reward_state);
        getMoneyTv = (TextView) getViewById(R.id.tv_get_money);
        targetMoneyTv = (TextView) getViewById(R.id.tv_target_money);
        happyBar = (SeekBar) getViewById(R.id.seekbar_happy);
        seekbarSizeTv = (TextView) getViewById(R.id.tv_seekbar_size);
        seebarTopIv = (ImageView) getViewById(R.id.iv_seebar_top);
        moveTimeTv = (TextView) getViewById(R.id.tv_move_time);
        x5WebView = (X5WebView) getViewById(R.id.webview);


        // The bar is display-only; disabling it keeps user drags from fighting the progress the
        // timer sets.
        happyBar.setClickable(false);
        happyBar.setEnabled(false);
        happyBar.setSelected(false);
        happyBar.setFocusable(false);

        setViewData();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (ABRegUtil.isRegiest(activeRules,
                        "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")){
                    bundle = new Bundle();
                    bundle.putString("title", "活动规则");
                    bundle.putString("url", activeRules);
                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle , -1);
                }else {
                    showToast("暂无活动规则");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        happyTixianIv.setOnClickListener(new View.OnClickListener() {
            //去提现
            @Override
            public void onClick(View v) {
                goActivity(ProfitMoneyActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    private void setViewData() {

        // All page data comes from the inherited bundle, so it must already hold these keys when
        // initView runs.
        activeRules = bundle.getString("activeRules");
        activeExplain = bundle.getString("activeExplain");
        // The explanation web view loads only a URL-shaped string; otherwise it stays blank.
        if (ABRegUtil.isRegiest(activeExplain,
                "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")){
            x5WebView.loadUrl(activeExplain);
        }

        happyMoneyTv.setText(MathUtil.twoNumber(bundle.getString("rewardAmount")));//金额保留两位小数
        activityTargetStatus = bundle.getString("activityTargetStatus");
        rewardAccountStatus = bundle.getString("rewardAccountStatus");

        // Only target status "1" shows the reward state and withdraw entry; "0", "2" or a missing
        // value hide both.
        if ("1".equals(activityTargetStatus)){
            rewardStateTv.setVisibility(View.VISIBLE);
            happyTixianIv.setVisibility(View.VISIBLE);
        }else {
            rewardStateTv.setVisibility(View.GONE);
            happyTixianIv.setVisibility(View.GONE);
        }
        // Only "0" counts as pending; "1", any other value or a missing key show the credited
        // text.
        if ("0".equals(rewardAccountStatus)){
            rewardStateTv.setText("奖励入账状态：待入帐");
        }else {
            rewardStateTv.setText("奖励入账状态：已入帐");
        }

        getMoneyTv.setText(MathUtil.twoNumber(bundle.getString("totalAmount")));//金额保留两位小数
        targetMoneyTv.setText(MathUtil.twoNumber(bundle.getString("targetAmount")));//金额保留两位小数
        // With the default 0 the first tick already sends the finish message, so the bar never
        // moves.
        seeKBarSize = bundle.getInt("proportion",0);//范围（0-100）
        mTimer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                /**由于Timer不是运行在主线程中，所以在这里不能直接去设置TextView的值
                 * Timer中不能更新UI。要运行在主线程中才能更新UI*/
                if (tempBar < seeKBarSize) {
                    // One percent per 20 ms tick: with proportion 60, ticks 1 to 60 step the bar
                    // to 60 (about 1.2 s), and tick 61 sends the finish message.
                    tempBar++;
                    // The message carries only a code; the handler reads tempBar itself when it
                    // runs.
                    Message msg = new Message();
                    msg.what = 1;
                    doActionHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    doActionHandler.sendMessage(msg);
                    // The bar is full: the timer stops (it ran every 20 ms for good).
                    mTimer.cancel();
                }
            }
        };
        // First run at once, then every 20 ms on the Timer's own background thread.
        mTimer.schedule(task, 0, 20);// 立即启动，每隔20ms执行一次

        // Empty defaults make a missing start or end time show as blank rather than as "null".
        String rewardStartTime = "";
        if (!TextUtils.isEmpty(bundle.getString("rewardStartTime"))){
            rewardStartTime = bundle.getString("rewardStartTime");
        }
        String rewardEndTime = "";
        if (!TextUtils.isEmpty(bundle.getString("rewardEndTime"))){
            rewardEndTime = bundle.getString("rewardEndTime");
        }
        moveTimeTv.setText("活动时间："+rewardStartTime+" 至 "+rewardEndTime);

    }

    /**
     * Built without a Looper during field setup, so it binds to the thread constructing the
     * activity, the main thread, and handleMessage may touch views.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // While the bar is still moving the badge stays hidden, so it only appears
                    // with the final message.
                    happyBar.setProgress(tempBar);
                    seekbarSizeTv.setText(tempBar + "%");
                    seebarTopIv.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // "1" shows the reached image, "2" the not-reached image; any other status
                    // keeps the badge hidden.
                    if ("1".equals(activityTargetStatus)){
                        seebarTopIv.setVisibility(View.VISIBLE);
                        seebarTopIv.setBackgroundResource(R.drawable.move_reach);
                    }else if ("2".equals(activityTargetStatus)){
                        seebarTopIv.setVisibility(View.VISIBLE);
                        seebarTopIv.setBackgroundResource(R.drawable.move_not_reach);
                    }else {
                        seebarTopIv.setVisibility(View.INVISIBLE);
                    }

                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling first stops new ticks; removing messages with a null token then clears every
        // pending message for this handler, so no update runs after the views are gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        doActionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
