// Stand-in for handmark's Android-PullToRefresh (com.handmark.pulltorefresh.library, not served):
// a layout around a scrolling view with a strip above and one below it. Pulling the view down at
// its top, or up at its end, opens the strip; let go past the strip's height and a refresh from
// that end starts and stays shown until onRefreshComplete. Both ends pull (the mode the app's
// listener, with both callbacks, implies). Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the touch stream to spot a drag past the touch slop at either end of the wrapped view,
 * then resizes that end's strip to half the finger's travel. Letting go past the strip's height
 * fires the listener for that end. Both ends can pull at all times here, whereas the library's
 * default mode pulls only from the start, and its setMode picks the ends.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;
    private static final int REFRESHING = 3;

    private final T refreshableView;
    private final LoadingLayout startLayout;
    private final LoadingLayout endLayout;
    private final int touchSlop;
    private final int stripHeight;
    private OnRefreshListener2<T> listener;
    private int state = NONE;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        stripHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        startLayout = new LoadingLayout(context, "下拉刷新…");
        endLayout = new LoadingLayout(context, "上拉刷新…");
        refreshableView = createRefreshableView(context, attrs);
        addView(startLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(endLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        showStrip(startLayout, 0);
        showStrip(endLayout, 0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The texts of both strips. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the top strip (includeStart), the bottom one (includeEnd), or both. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(startLayout);
        }
        if (includeEnd) {
            layouts.add(endLayout);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : layouts) {
                    l.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : layouts) {
                    l.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : layouts) {
                    l.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    /** Ends the running refresh: the strip closes. */
    public final void onRefreshComplete() {
        // Here the strip snaps shut at once; the library scrolls the open strip back instead.
        if (state == REFRESHING) {
            state = NONE;
            showStrip(startLayout, 0);
            showStrip(endLayout, 0);
        }
    }

    /**
     * The stub opens a strip by setting its height. The library keeps its strips at full size and
     * scrolls the whole layout to bring them into view.
     */
    private void showStrip(LoadingLayout strip, int height) {
        strip.getLayoutParams().height = height;
        strip.setVisibility(height > 0 ? VISIBLE : GONE);
        strip.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state == REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == NONE && dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    state = PULL_START;
                } else if (state == NONE && dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
                    state = PULL_END;
                }
                break;
            default:
                break;
        }
        return state == PULL_START || state == PULL_END;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (state != PULL_START && state != PULL_END) {
            // Nothing below took the touch (onInterceptTouchEvent saw its down): a pull may start.
            if (action == MotionEvent.ACTION_MOVE && state == NONE) {
                onInterceptTouchEvent(ev);
            }
            return isEnabled();
        }
        // The strip opens at half the finger's travel.
        int pulled = (int) Math.abs((ev.getY() - downY) / 2);
        LoadingLayout strip = state == PULL_START ? startLayout : endLayout;
        if (action == MotionEvent.ACTION_MOVE) {
            showStrip(strip, pulled);
            strip.showPull(pulled >= stripHeight);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && pulled >= stripHeight) {
                boolean fromStart = state == PULL_START;
                state = REFRESHING;
                showStrip(strip, stripHeight);
                strip.showRefreshing();
                if (listener != null) {
                    if (fromStart) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
            } else {
                state = NONE;
                showStrip(strip, 0);
            }
        }
        return true;
    }

    /** The view asks this once it scrolls; a pull must still be seen here, so only parents are told. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** One strip: the state line and the last-updated line. */
    private static class LoadingLayout extends LinearLayout {
        private final TextView label;
        private final TextView subLabel;
        private CharSequence pullLabel;
        private CharSequence releaseLabel = "放开以刷新…";
        private CharSequence refreshingLabel = "正在载入…";

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            this.pullLabel = pullLabel;
            label = new TextView(context);
            label.setTextColor(0xff666666);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subLabel = new TextView(context);
            subLabel.setTextColor(0xff999999);
            subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subLabel.setVisibility(GONE);
            addView(label);
            addView(subLabel);
            label.setText(pullLabel);
        }

        void showPull(boolean farEnough) {
            label.setText(farEnough ? releaseLabel : pullLabel);
        }

        void showRefreshing() {
            label.setText(refreshingLabel);
        }

        void setLastUpdatedLabel(CharSequence text) {
            subLabel.setText(text);
            subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        void setPullLabel(CharSequence text) {
            pullLabel = text;
            label.setText(text);
        }

        void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }
    }
}
