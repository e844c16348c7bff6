/*
 * Lays every adapter row side by side and scrolls them by shifting the children themselves,
 * keeping the offset in mScrollX and bounding it by the content width found in onLayout. Drags,
 * flings and taps all come through one GestureDetector that sees every touch. Flings are run by a
 * Scroller that computeScroll steps on each frame. Any adapter change rebuilds every row, lays
 * them out again and keeps the offset in range.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right (the device-type strip of the device shop). All rows are made
 * at once (the lists are short); the strip is dragged or flung sideways, a tap on a row calls the
 * OnItemClickListener, and {@link #setSelection(int)} scrolls that row into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Horizontal content offset in px, from 0 to maxScroll(); the view is not scrolled itself, and
     * each child is laid out and shifted by this amount instead.
     */
    private int mScrollX;
    /**
     * The rows' total width plus both paddings, set in onLayout.
     */
    private int mContentWidth;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling that is still running.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, the parent can no longer take the gesture over.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous position minus the new one, so dragging to the left
                // gives a positive value and raises the offset.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocity) must move
                // the offset toward the end; the Scroller keeps it within 0..maxScroll(), and the
                // invalidate starts computeScroll.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index i is the adapter position, because rebuild adds the rows
                        // in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the row at position is in view. */
    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // Children sit at their content position minus mScrollX, so adding it back gives the
        // content position. With offset 100 and a child at 250..350 in a 300 px view, the content
        // right edge is 450, past 400, so the view scrolls to 150.
        int left = child.getLeft() + mScrollX;
        int right = left + child.getWidth();
        if (left < mScrollX) {
            scrollToX(left);
        } else if (right > mScrollX + getWidth()) {
            scrollToX(right - getWidth());
        }
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Every row is made new, with no recycled view passed in.
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adds the row without a layout request of its own; the single requestLayout after
                // the loop covers all rows.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows may be as tall as this view's height but no taller, unless the height is
        // unspecified.
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed lp.width is used exactly; wrap_content or match_parent lets the row take its
            // natural width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width comes from the parent, and the height is the tallest row plus padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows are placed left to right from the left padding, each shifted left by the
            // current offset.
            child.layout(x - mScrollX, getPaddingTop(), x - mScrollX + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // If the content got narrower, for example from 800 to 500 in a 300 px view, the offset is
        // brought down to the new maximum of 200.
        if (mScrollX > maxScroll()) {
            scrollToX(maxScroll());
        }
    }

    private int maxScroll() {
        // Zero when all rows fit; content 800 px wide in a 300 px view gives 500.
        return Math.max(0, mContentWidth - getWidth());
    }

    private void scrollToX(int x) {
        int target = Math.max(0, Math.min(maxScroll(), x));
        // Children move by the old offset minus the new one, so going from 0 to 50 gives −50 and
        // shifts every row 50 px to the left.
        int dx = mScrollX - target;
        if (dx != 0) {
            mScrollX = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs while a fling is in progress, moving to its current position and asking for the
        // next frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, then the gesture detector sees it as well; true is always
        // returned, so this view keeps the whole gesture from its down event on.
        super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) || true;
    }
}
