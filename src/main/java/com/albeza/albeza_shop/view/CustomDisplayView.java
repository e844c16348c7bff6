/*
 * Drives the auto-turn with one Runnable, mTurn, posted on this view. schedule() clears any
 * pending copy and reposts it; it is called on setAdapter, on attach and after each run, while
 * detaching removes it. The dots follow the pager through onPageSelected. A touch flag set in
 * dispatchTouchEvent makes mTurn skip a turn without stopping the cycle.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The banner carousel: a ViewPager over the given adapter with a row of dots at the bottom
 * (the current page's dot is white). With more than one page it turns to the next page every
 * {@value #INTERVAL} ms, wrapping to the first, and pauses while a finger is on it.
 */
public class CustomDisplayView extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    private PagerAdapter mAdapter;
    private boolean mTouching;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1 && !mTouching) {
                // Wraps with the modulo: with 3 pages, page 2 goes to page 0, scrolling smoothly.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
            }
            // Reschedules even when the turn was skipped for a touch, so the next turn comes a
            // full interval later.
            schedule();
        }
    };

    public CustomDisplayView(Context context) {
        this(context, null);
    }

    public CustomDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // As tall as its tallest page, so the banner fits its picture.
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Each page attached to the pager is measured with no height limit to learn
                    // its natural height.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                // A fixed height from the parent wins. The tallest page's height is used only
                // otherwise, and only once some page has a height.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && height > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // A generated id lets the pager save and restore its state with the view hierarchy.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        mDots.removeAllViews();
        int count = adapter.getCount();
        // A single page gets no dots and, through schedule(), no auto-turn.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                mDots.addView(dot, lp);
            }
            // The pager starts on page 0 after setAdapter without firing onPageSelected, so the
            // first dot is lit here.
            selectDot(0);
        }
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Seen here, before the pager or a page can consume the event, so the flag tracks the
        // finger even while the pager is scrolling.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTurn);
    }

    private void schedule() {
        removeCallbacks(mTurn);
        if (mAdapter != null && mAdapter.getCount() > 1) {
            postDelayed(mTurn, INTERVAL);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // Each change gives every dot a fresh oval; only the dot at position gets full white.
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mDots.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which gives 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
