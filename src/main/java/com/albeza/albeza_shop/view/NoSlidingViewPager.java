/*
 * Blocks the pager's own touch handling while sliding is off, so swipes neither get intercepted
 * nor move the pages.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class NoSlidingViewPager extends ViewPager {

    private boolean mEnableSliding = true;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnbleSliding(boolean enable) {
        mEnableSliding = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, touches are never intercepted, so they still reach the page's
        // children.
        return mEnableSliding && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while sliding is off means the pager consumes no touch itself.
        return mEnableSliding && super.onTouchEvent(ev);
    }
}
