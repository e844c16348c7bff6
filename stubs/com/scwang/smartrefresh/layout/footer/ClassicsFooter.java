// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the classic
// footer, a line of text saying what a pull up does now. Only the members the app calls, plus the
// state hook its layout uses.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends LinearLayout {

    public static final int PULL = 0;
    public static final int RELEASE = 1;
    public static final int LOADING = 2;
    public static final int FINISH = 3;

    private final TextView title;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        title = new TextView(context);
        title.setTextColor(0xff666666);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(title);
        onState(PULL);
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    /** Called by the refresh layout as the pull goes on. */
    public void onState(int state) {
        switch (state) {
            case RELEASE:
                title.setText("释放立即加载");
                break;
            case LOADING:
                title.setText("正在加载...");
                break;
            case FINISH:
                title.setText("加载完成");
                break;
            default:
                title.setText("上拉加载更多");
                break;
        }
    }
}
