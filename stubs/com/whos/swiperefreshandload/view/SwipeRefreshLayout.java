// Stand-in for the com.whos.swiperefreshandload library (not served): its SwipeRefreshLayout, a
// layout around one scrolling child (a list) where a pull down at the top refreshes and a pull up at
// the end loads more, each as the mode allows. Only the members the app calls.
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class SwipeRefreshLayout extends ViewGroup {

    /** Which pulls are taken: START is the pull down at the top, END the pull up at the end. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** A pull shorter than this (in dp) is let go without a callback. */
    private static final int TRIGGER_DP = 64;
    private static final int BAR_DP = 4;

    private final int touchSlop;
    private final float density;
    private final Paint paint = new Paint();
    private int[] colors = {0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444};
    private Mode mode = Mode.PULL_FROM_START;
    private boolean loadNoFull = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load, 0 otherwise. */
    private int pull;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Whether a pull up may load when the list is too short to fill the layout.
     */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    /**
     * Colour resources of the bar shown while refreshing or loading.
     */
    public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        Context c = getContext();
        colors = new int[]{ContextCompat.getColor(c, colorRes1), ContextCompat.getColor(c, colorRes2),
                ContextCompat.getColor(c, colorRes3), ContextCompat.getColor(c, colorRes4)};
        invalidate();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Changes the shown state only; no listener is called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Changes the shown state only; no listener is called. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !target().canScrollVertically(-1);
    }

    private boolean canLoad() {
        View t = target();
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !t.canScrollVertically(1)
                && (loadNoFull || t.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loading || target() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0 && dy > touchSlop && canRefresh()) {
                    pull = 1;
                } else if (pull == 0 && dy < -touchSlop && canLoad()) {
                    pull = -1;
                }
                break;
            default:
                pull = 0;
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (pull == 0) {
            // Nothing below took the touch (onInterceptTouchEvent saw its down): a pull may start.
            if (action == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            return isEnabled();
        }
        float dy = ev.getY() - downY;
        View t = target();
        if (action == MotionEvent.ACTION_MOVE) {
            t.setTranslationY(pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            t.setTranslationY(0);
            int done = pull;
            pull = 0;
            boolean far = action == MotionEvent.ACTION_UP && Math.abs(dy) >= TRIGGER_DP * density;
            if (far && done > 0) {
                setRefreshing(true);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if (far && done < 0) {
                setLoading(true);
                if (loadListener != null) {
                    loadListener.onLoad();
                }
            }
        }
        return true;
    }

    /**
     * The list asks this once it starts to scroll; a pull must still be seen here, so only the
     * parents are told.
     */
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
        View t = target();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = target();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && !loading) {
            return;
        }
        // A bar of the four colours, at the top while refreshing and at the bottom while loading.
        float bar = BAR_DP * density;
        float top = refreshing ? 0 : getHeight() - bar;
        float part = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * part, top, (i + 1) * part, top + bar, paint);
        }
    }
}
