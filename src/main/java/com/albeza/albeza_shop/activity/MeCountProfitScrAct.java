/*
 * Lets the user pick a date range within one month and a profit category, then returns the choice
 * to the calling activity as a result. initView fills the category list from a string array and
 * presets the dates to last month. onViewClicked sends taps to the date pickers, the category
 * popup, reset or confirm. Confirm runs checkDate, which copies the on-screen dates into
 * mTransStartDate and mTransEndDate. Only if that check passes does confirm put the dates and
 * mProfitType into a Bundle, set RESULT_OK and finish. Only reset and the popup's item listener
 * change mProfitType.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PopupMerTotalTraAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.ListViewUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeCountProfitScrAct extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar titlebar;
    @BindView(R.id.mer_screen_top_view)
    View merScreenTopView;
    @BindView(R.id.tv_screen_start_date)
    TextView tvScreenStartDate;
    @BindView(R.id.ll_screen_start_date)
    RelativeLayout llScreenStartDate;
    @BindView(R.id.tv_screen_end_date)
    TextView tvScreenEndDate;
    @BindView(R.id.ll_screen_end_date)
    RelativeLayout llScreenEndDate;
    @BindView(R.id.tv_mer_type)
    TextView tvMerType;
    @BindView(R.id.ll_mer_type)
    RelativeLayout llMerType;
    @BindView(R.id.btn_screen_reset)
    Button btnScreenReset;
    @BindView(R.id.btn_screen_confirm)
    Button btnScreenConfirm;


    private Intent mIntent;

    private PopupMerTotalTraAdapter popupMerAdapter;

    private PopupWindow window;

    /**
     * Raw category labels; mrList holds the same labels in the same order, and a label's index
     * decides which type string is sent back.
     */
    private String[] tabsMr = {};
    private List<String> mrList = new ArrayList<>();

    /**
     * Empty until the first confirm attempt; checkDate overwrites both from the text views, so
     * they mirror the screen only after that.
     */
    private String mTransStartDate = "";
    private String mTransEndDate = "";
    /**
     * One of all, recommend, activity or trade; it starts as all, which matches the first label
     * shown by initView.
     */
    private String mProfitType = "all";

    @Override
    public int getLayoutId() {
        return R.layout.activity_mer_total_tra_scr;
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        tabsMr = getResources().getStringArray(R.array.mer_count_profit_state);
        for (int i = 0; i < tabsMr.length; i++) {
            mrList.add(tabsMr[i]);
        }
        //默认时间 上月第一天至上月最后一天
        tvScreenStartDate.setText(TimeUtil.getLastMonthFirstDay());
        tvScreenEndDate.setText(TimeUtil.getLastMonthLastDay());
        // Shows label 0, which pairs with the default mProfitType of all; an empty string array
        // would make this get throw.
        tvMerType.setText(mrList.get(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @OnClick({R.id.btn_screen_confirm, R.id.btn_screen_reset, R.id.ll_screen_end_date, R.id.tv_screen_end_date, R.id.ll_screen_start_date, R.id.tv_screen_start_date, R.id.ll_mer_type, R.id.tv_mer_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_screen_confirm:
                try {
                    //判断是不是同一个月份的
                    if (checkDate()) {
                        mIntent = new Intent();
                        bundle = new Bundle();
                        // An empty date is still put as an empty string, so the receiver always
                        // finds both keys; after a reset, confirming sends two empty dates and
                        // type all.
                        if (!TextUtils.isEmpty(mTransStartDate)) {
                            bundle.putString("mTransStartDate", mTransStartDate);
                        } else {
                            bundle.putString("mTransStartDate", "");
                        }

                        if (!TextUtils.isEmpty(mTransEndDate)) {
                            bundle.putString("mTransEndDate", mTransEndDate);
                        } else {
                            bundle.putString("mTransEndDate", "");
                        }
                        bundle.putString("mProfitType", mProfitType);

                        mIntent.putExtras(bundle);
                        // The screen closes only when checkDate returns true; on a rejected range
                        // a toast is shown and the user stays here.
                        setResult(Activity.RESULT_OK, mIntent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_screen_reset://重置
                // Clearing the texts also makes checkDate skip its range tests, since it only
                // tests when both dates are non-empty. The category text is left blank while
                // mProfitType goes back to all.
                tvScreenStartDate.setText("");
                tvScreenEndDate.setText("");
                tvMerType.setText("");
                mTransStartDate = "";
                mTransEndDate = "";
                mProfitType = "all";
                break;
            // The text and its row act the same; the picker is anchored at the row and writes the
            // chosen date into the text view, which checkDate later reads.
            case R.id.tv_screen_end_date:
            case R.id.ll_screen_end_date:

                DateUtils.newDateTimePickerTar(mContext, llScreenEndDate, tvScreenEndDate, 0);
                break;
            case R.id.tv_screen_start_date:
            case R.id.ll_screen_start_date:
                DateUtils.newDateTimePickerTar(mContext, llScreenStartDate, tvScreenStartDate, 0);
                break;
            case R.id.tv_mer_type:
            case R.id.ll_mer_type:
                showPopupWindow();
                break;
        }

    }

    @Override
    public void eventOnClick() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one after confirm, so leaving this screen always
        // uses the top in and out animations.
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }

    /**
     * 验证开始结束时间
     *
     * @return
     */
    private boolean checkDate() {
        // Reads both dates from the screen into the fields and returns false with a toast when the
        // months differ or the start is after the end; otherwise it returns true. If either date
        // is empty no test runs and it returns true. An exception from parsing is printed and the
        // method also returns true.
        try {
            mTransStartDate = tvScreenStartDate.getText().toString();
            mTransEndDate = tvScreenEndDate.getText().toString();
            if (!TextUtils.isEmpty(mTransStartDate) && !TextUtils.isEmpty(mTransEndDate)) {
                //判断起始日期是否是同一个月份
                String start = TimeUtil.getDayToMonth(mTransStartDate);
                String end = TimeUtil.getDayToMonth(mTransEndDate);
                // The two ends must give equal strings from TimeUtil.getDayToMonth; any difference
                // rejects the range before the order test runs.
                if (!start.equals(end)) {
                    showToast("不能跨月份查询");
                    return false;
                }
                // Both dates are parsed with the yyyy-MM-dd pattern; equal values pass, so a range
                // of a single day is allowed.
                if (TimeUtil.stringToLong(mTransStartDate, "yyyy-MM-dd") > TimeUtil.stringToLong(mTransEndDate, "yyyy-MM-dd")) {
                    showToast("交易开始时间不能大于结束时间");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 验证开始结束时间
     *
     * @return
     */
    private boolean checkTime(String start, String end) {
        // Returns true only when both strings are non-empty, both yield dates and the start is
        // strictly later than the end; an empty side or equal dates give false.
        Date startDate = null;
        Date endData = null;
        if (!TextUtils.isEmpty(start)) {
            startDate = TimeUtil.stringToDate(start, "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(end)) {
            endData = TimeUtil.stringToDate(end, "yyyy-MM-dd");
        }

        if (startDate != null && endData != null) {
            if (startDate.getTime() > endData.getTime()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


    /**
     * 选择状态的popupWindow
     */
    private void showPopupWindow() {
        // Builds the category list in a popup as wide as the screen and as tall as the whole list,
        // and shows it just below the category row.
        View conentView = getLayoutInflater().inflate(R.layout.popupwindow_list, null);
        ListView lv_pop = (ListView) conentView.findViewById(R.id.lv_popup_window);
        // The adapter is created once and reused, so the item highlighted by setCurrentItem
        // persists between openings.
        if (popupMerAdapter == null) {
            popupMerAdapter = new PopupMerTotalTraAdapter(mContext, mrList);
        }
        lv_pop.setAdapter(popupMerAdapter);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The height is taken from ListViewUtils for the whole list before the window exists, so
        // the window is sized to the list rather than to the screen.
        int height = ListViewUtils.getTotalHeightofListView(lv_pop);
        // 设置显示的菜单
        lv_pop.measure(width, 0);

        // The window is built and styled only on the first call; later calls reuse it with the
        // size and content it was given then.
        if (this.window == null) {
            this.window = new PopupWindow(conentView, width, height);
            this.window.setAnimationStyle(R.style.popup_window_anim); // 设置动画
            this.window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff"))); // 设置背景 ；
            this.window.setFocusable(true); // 设置可获取焦点
            this.window.setOutsideTouchable(true); // 设置点击外面区域可取消
            this.window.update(); // 刷新状态
        }
        // Shows the popup 20 pixels below the bottom edge of the category row, with its left edge
        // aligned to the row.
        this.window.showAsDropDown(this.llMerType, 0, 20); // 以某个控件的x和y的偏移量位置开始显示窗口

        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i,
                                    long arg3) {
                popupMerAdapter.setCurrentItem(i);
                popupMerAdapter.notifyDataSetChanged();
                tvMerType.setText(mrList.get(i));
                //全部 recommend 推荐收益   activity 活动收益 trade 交易收益
                if (i == 0) {//全部
                    mProfitType = "all";
                } else if (1 == i){//推荐收益
                    mProfitType = "recommend";
                } else if (2 == i){//活动收益
                    mProfitType = "activity";
                } else{//交易收益
                    mProfitType = "trade";
                }
                // Closed only after the label and mProfitType are updated, so the next opening
                // shows the new highlight.
                window.dismiss();
                // Reports the tapped row and its position to the Sensors Data analytics helper.
                SensorsDataAutoTrackHelper.trackListView(parent, view, i);
            }
        });
    }

}
