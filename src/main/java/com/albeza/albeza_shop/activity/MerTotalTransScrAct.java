/*
 * Lets the user pick a transaction start date, end date and transaction type, then hands the
 * choice back to the calling screen as an activity result. initView fills the type list from a
 * string array and prefills the three labels. onViewClicked opens date pickers or the type popup,
 * clears everything on reset, and on confirm runs checkDate before packing three strings into a
 * Bundle. The date fields are copied from the labels only inside checkDate, while mProfitType
 * changes only on a popup row click or a reset, so confirm depends on that order.
 */
package com.albeza.albeza_shop.activity;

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

/**
 * 商户交易统计筛选（交易开始时间，交易结束时间，交易类型）
 */
public class MerTotalTransScrAct extends BaseActivity {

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
    /**
     * Created on the first popup and then reused, so the row marked by setCurrentItem is still
     * marked when the popup opens again.
     */
    private PopupMerTotalTraAdapter popupMerAdapter;
    private Intent mIntent;
    /**
     * Built on the first call to showPopupWindow with that call's size and content, then reused
     * for every later opening.
     */
    private PopupWindow window;
    private String[] tabsMr = new String[]{};
    /**
     * Holds the type labels in array order; showPopupWindow maps a row's position to a type code,
     * so the array order fixes which code each label sends.
     */
    private List<String> mrList = new ArrayList<>();
    /**
     * Empty strings are what confirm sends for an unset value; mProfitType starts as "" to match
     * the first type label shown by initView.
     */
    private String mTransStartDate = "", mTransEndDate = "", mProfitType = "";

    @Override
    public void initView() {
        AppManager.addActivity(this);
        tabsMr = getResources().getStringArray(R.array.mer_total_trans_scr);
        // Copies the resource array into mrList element by element, keeping index i in the list
        // equal to index i in the array.
        for (int i = 0; i < tabsMr.length; i++) {
            mrList.add(tabsMr[i]);
        }
        tvScreenStartDate.setText(TimeUtil.getLastMonthFirstDay());
        tvScreenEndDate.setText(TimeUtil.getLastMonthLastDay());
        // Shows the first type label, which is the same label as popup position 0 and its empty
        // type code; an empty array would make get(0) throw here.
        tvMerType.setText(mrList.get(0));
    }

    @Override
    public void eventOnClick() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mer_total_tra_scr;
    }

    /**
     * Each text label and its surrounding row share one action, so a tap on either one behaves the
     * same.
     */
    @OnClick({R.id.tv_screen_start_date, R.id.ll_screen_start_date, R.id.tv_screen_end_date, R.id.ll_screen_end_date, R.id.tv_mer_type, R.id.ll_mer_type, R.id.btn_screen_reset, R.id.btn_screen_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_screen_start_date:
            case R.id.ll_screen_start_date:
                // Whatever the picker leaves in tvScreenStartDate is what checkDate later reads
                // back as the start date.
                DateUtils.newDateTimePickerTar(mContext, llScreenStartDate, tvScreenStartDate, 0);
                break;
            case R.id.tv_screen_end_date:
            case R.id.ll_screen_end_date:
                DateUtils.newDateTimePickerTar(mContext, llScreenEndDate, tvScreenEndDate, 0);
                break;
            case R.id.tv_mer_type:
            case R.id.ll_mer_type:
                showPopupWindow();
                break;
            // Reset blanks all three labels, including the type label. Because checkDate compares
            // only when both dates are non-empty, confirming right after a reset sends three empty
            // strings.
            case R.id.btn_screen_reset:
                tvScreenStartDate.setText("");
                tvScreenEndDate.setText("");
                tvMerType.setText("");
                mTransStartDate = "";
                mTransEndDate = "";
                mProfitType = "";
                break;
            case R.id.btn_screen_confirm:
                try {
                    // checkDate also copies the label text into mTransStartDate and mTransEndDate,
                    // so it must run before the bundle is built. When it returns false, the screen
                    // stays open after its toast.
                    if (checkDate()) {
                        mIntent = new Intent();
                        bundle = new Bundle();
                        // Empty or null becomes "", so the receiver always finds both date keys
                        // with a non-null value.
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
                        // mProfitType is never null: it starts as "" and is only ever assigned
                        // string literals.
                        bundle.putString("mProfitType", mProfitType);
                        mIntent.putExtras(bundle);
                        // The result goes back with the extras, and the finish override below then
                        // plays the slide-out animation.
                        setResult(RESULT_OK, mIntent);
                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every way of closing the screen goes through here, so each exit plays the top-in and top-out
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }

    /**
     * 判断时间
     **/
    private boolean checkDate() {
        // The check runs only when both labels are non-empty. The dates must first give equal
        // getDayToMonth results, otherwise the cross-month toast is shown. Then start is rejected
        // if it parses to more milliseconds than end; equal days pass. Any exception is logged and
        // control falls through to true, so text that fails to parse is accepted.
        try {
            mTransStartDate = tvScreenStartDate.getText().toString();
            mTransEndDate = tvScreenEndDate.getText().toString();
            if (!TextUtils.isEmpty(mTransStartDate) && !TextUtils.isEmpty(mTransEndDate)) {
                if (!TimeUtil.getDayToMonth(mTransStartDate).equals(TimeUtil.getDayToMonth(mTransEndDate))) {
                    showToast("不能跨月份查询");
                    return false;
                } else if (TimeUtil.stringToLong(mTransStartDate, "yyyy-MM-dd") > TimeUtil.stringToLong(mTransEndDate, "yyyy-MM-dd")) {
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
     * 判断时间
     **/
    private boolean checkTime(final String startTime, final String endTime) {
        // Returns true only when both strings are non-empty, both parse, and begin is strictly
        // later than end. An empty string leaves its Date null, which gives false.
        Date mBeginDate = null, mEndDate = null;
        if (!TextUtils.isEmpty(startTime)) {
            mBeginDate = TimeUtil.stringToDate(startTime, "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(endTime)) {
            mEndDate = TimeUtil.stringToDate(endTime, "yyyy-MM-dd");
        }
        if (mBeginDate != null && mEndDate != null && mBeginDate.getTime() > mEndDate.getTime()) {
            return true;
        }
        return false;
    }

    /**
     * 筛选交易类型
     */
    private void showPopupWindow() {
        // 加载popupWindow的布局文件
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_popup_window);
        if (popupMerAdapter == null) {
            popupMerAdapter = new PopupMerTotalTraAdapter(mContext, mrList);
        }
        listView.setAdapter(popupMerAdapter);
        // Width is the full screen width in pixels; height comes from ListViewUtils measuring the
        // whole list, so every type row fits without scrolling.
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = ListViewUtils.getTotalHeightofListView(listView);
        listView.measure(width, 0);
        if (window == null) {
            window = new PopupWindow(contentView, width, height);
            window.setAnimationStyle(R.style.popup_window_anim);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffffff")));
            // Focusable plus outside-touchable with a background set lets a tap outside the popup
            // close it.
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.update();
        }
        // Anchored under the type row and shifted 20 pixels down.
        window.showAsDropDown(llMerType, 0, 20);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupMerAdapter.setCurrentItem(position);
                popupMerAdapter.notifyDataSetChanged();
                tvMerType.setText(mrList.get(position));
                // Position 0 sends "", position 1 sends "noCardTrade", and any other position
                // sends "posTrade". For example, tapping the third row (position 2) shows
                // mrList.get(2) and sets "posTrade".
                if (position == 0) {
                    mProfitType = "";
                } else if (1 == position) {
                    mProfitType = "noCardTrade";
                } else {
                    mProfitType = "posTrade";
                }
                window.dismiss();
                // Passes the row click on to the Sensors Analytics list-view tracking.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
}
