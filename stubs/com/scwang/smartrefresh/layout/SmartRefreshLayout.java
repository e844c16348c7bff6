// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a layout around
// one content view (a list) with a header above and a footer below it. Pulling the content down at
// its top past the header's height refreshes, pulling it up at its end past the footer's height
// loads more; the content moves with the pull (SpinnerStyle.Translate) and stays moved by the
// header's or footer's height until the caller finishes. Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Drives refresh and load-more with a small state machine: touches set spinner, which onLayout
 * adds to the content's top. A pull released past the header's or footer's height calls
 * startRefresh or startLoad, and the layout stays in that state until finishRefresh or
 * finishLoadmore posts the return to NONE.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshLoadmoreListener listener;
    private int state = NONE;
    /** How far the content is moved: down (header showing) when positive, up (footer) when negative. */
    private int spinner;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header);
        moveSpinner(spinner);
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer);
        moveSpinner(spinner);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != NONE) {
            return false;
        }
        // Before the layout is on screen the start waits a little, as the library does.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == NONE) {
                    startRefresh();
                }
            }
        }, isAttachedToWindow() ? 0 : 400);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    if (header != null) {
                        header.onState(ClassicsHeader.FINISH);
                    }
                    // The FINISH text is set and the content retracts in the same step, so the
                    // text is barely seen, whereas the library holds the finished header for a
                    // short while before closing.
                    state = NONE;
                    moveSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    if (footer != null) {
                        footer.onState(ClassicsFooter.FINISH);
                    }
                    state = NONE;
                    moveSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        if (header != null) {
            header.onState(ClassicsHeader.REFRESHING);
        }
        moveSpinner(headerHeight());
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoad() {
        state = LOADING;
        if (footer != null) {
            footer.onState(ClassicsFooter.LOADING);
        }
        moveSpinner(-footerHeight());
        if (listener != null) {
            listener.onLoadmore(this);
        }
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getMeasuredHeight(), header.getMinimumHeight());
    }

    private int footerHeight() {
        return footer == null ? 0 : Math.max(footer.getMeasuredHeight(), footer.getMinimumHeight());
    }

    /**
     * The content jumps straight to the new offset and is laid out again, unlike the library,
     * which animates the spinner back or out over time.
     */
    private void moveSpinner(int value) {
        spinner = value;
        if (header != null) {
            header.setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
        }
        requestLayout();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || state != NONE && state != PULL_DOWN && state != PULL_UP || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == NONE && dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                } else if (state == NONE && dy < -touchSlop && footer != null && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                }
                break;
            default:
                break;
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (state != PULL_DOWN && state != PULL_UP) {
            // Nothing below took the touch (onInterceptTouchEvent saw its down): a pull may start.
            if (action == MotionEvent.ACTION_MOVE && state == NONE) {
                onInterceptTouchEvent(ev);
            }
            return isEnabled();
        }
        // The content follows the finger at half its speed.
        int dy = (int) ((ev.getY() - downY) / 2);
        if (action == MotionEvent.ACTION_MOVE) {
            if (state == PULL_DOWN) {
                // The pull grows linearly with no limit, whereas the library damps it more and
                // more once it passes the header's height.
                moveSpinner(Math.max(0, dy));
                header.onState(spinner >= headerHeight() ? ClassicsHeader.RELEASE : ClassicsHeader.PULL);
            } else {
                moveSpinner(Math.min(0, dy));
                footer.onState(-spinner >= footerHeight() ? ClassicsFooter.RELEASE : ClassicsFooter.PULL);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean up = action == MotionEvent.ACTION_UP;
            if (state == PULL_DOWN && up && spinner >= headerHeight()) {
                startRefresh();
            } else if (state == PULL_UP && up && -spinner >= footerHeight()) {
                startLoad();
            } else {
                state = NONE;
                moveSpinner(0);
            }
        }
        return true;
    }

    /** The list asks this once it scrolls; a pull must still be seen here, so only parents are told. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int hSpec = child == header || child == footer
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        View content = content();
        int contentBottom = top;
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            contentBottom = top + content.getMeasuredHeight();
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(),
                    contentBottom + footer.getMeasuredHeight());
        }
    }
}
