package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tab titles over a ViewPager, with a line under the current one that follows
 * the swipe. A tap on a title turns the pager to that page; the current title is highlighted.
 * Page events also go to the {@link PageChangeListener}, if one is set.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#1A73E8");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mTitles = new String[0];
    private ViewPager mViewPager;
    private PageChangeListener mListener;
    private int mCurrent;
    private float mOffset;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(COLOR_SELECTED);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    public void setTitles(String[] titles) {
        mTitles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        highlight(mCurrent);
    }

    /** Changes the titles' texts in place (e.g. to add counts). */
    public void refreshTabsTxt(String[] titles) {
        mTitles = titles;
        for (int i = 0; i < getChildCount() && i < titles.length; i++) {
            ((TextView) getChildAt(i)).setText(titles[i]);
        }
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        viewPager.setCurrentItem(position);
        mCurrent = position;
        mOffset = 0;
        highlight(position);
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mListener = listener;
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTitles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) mTitles.length;
        float margin = tabWidth / 4f;
        float left = (mCurrent + mOffset) * tabWidth + margin;
        float y = getHeight() - mPaint.getStrokeWidth() / 2f;
        canvas.drawLine(left, y, left + tabWidth - 2 * margin, y, mPaint);
    }
}
