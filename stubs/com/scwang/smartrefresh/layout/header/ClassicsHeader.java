// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the classic
// header, a line of text saying what a pull down does now, and when the list was last refreshed.
// Only the members the app calls, plus the state hook its layout uses.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {

    public static final int PULL = 0;
    public static final int RELEASE = 1;
    public static final int REFRESHING = 2;
    public static final int FINISH = 3;

    private final TextView title;
    private final TextView lastUpdate;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        title = new TextView(context);
        title.setTextColor(0xff666666);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lastUpdate = new TextView(context);
        lastUpdate.setTextColor(0xff7c7c7c);
        lastUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(title);
        addView(lastUpdate);
        lastUpdate.setVisibility(GONE);
        onState(PULL);
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    /** Called by the refresh layout as the pull goes on. */
    public void onState(int state) {
        switch (state) {
            case RELEASE:
                title.setText("释放立即刷新");
                break;
            case REFRESHING:
                title.setText("正在刷新...");
                break;
            case FINISH:
                title.setText("刷新完成");
                lastUpdate.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(new Date()));
                lastUpdate.setVisibility(VISIBLE);
                break;
            default:
                title.setText("下拉可以刷新");
                break;
        }
    }
}
