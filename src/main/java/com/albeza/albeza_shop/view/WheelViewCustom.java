/*
 * Keeps one float scroll offset that touches, fling ticks and the settle animation all change, and
 * derives both the drawn rows and the selected index from it, the first selected row and the row
 * height. A fling runs on one background thread, while redraws and settling reach the UI thread
 * through a handler bound to the main looper. A new touch stops both the fling and any settle in
 * progress before the finger takes over. The executor is shut down on detach and made again on
 * attach.
 */
package com.albeza.albeza_shop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel of choices for the custom pickers (after-sale type, bank-card fields): five rows are
 * shown and the middle one is the selected one. It is dragged, or flung (the fling runs as an
 * {@link InertiaTimerTask} that slows down), and then settles on the nearest row and tells the
 * {@link OnItemSelectedListener} its index. It wraps round when cyclic.
 * <p>
 * The scroll position is {@link #getTotalScrollY()} pixels past the first selected row
 * ({@link #getInitPosition()}). Its handler ({@link #getHandler()}) takes {@link #WHAT_INVALIDATE}
 * (redraw) and {@link #WHAT_SMOOTH_SCROLL} (settle on the nearest row) from the timer task.
 */
public class WheelViewCustom extends View {

    /**
     * Message codes the fling task sends to getHandler(); handleMessage ignores any other code.
     */
    public static final int WHAT_INVALIDATE = 1000;
    public static final int WHAT_SMOOTH_SCROLL = 2000;

    /**
     * Rows that fit in the measured height; the middle one (VISIBLE_COUNT / 2 = 2) is the selected
     * row.
     */
    private static final int VISIBLE_COUNT = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One row's height in pixels, 40 dp, so 120 px at density 3; every conversion between offset
     * and rows divides by it.
     */
    private final float mItemHeight;
    /**
     * Not final, because it is shut down on detach and replaced on the next attach.
     */
    private ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private final GestureDetector mGestureDetector;
    /**
     * The running fling, or null once cancelFuture has cleared it.
     */
    private ScheduledFuture<?> mFuture;
    /**
     * The settle animation last started; it is cancelled before a new touch or a new settle, so
     * two animators never write the offset at once.
     */
    private ValueAnimator mSettle;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mLoop = true;
    /**
     * Pixels scrolled from the row at mInitPosition; a positive value brings later items to the
     * middle. In a cyclic wheel it has no bound.
     */
    private float mTotalScrollY;
    private int mInitPosition;
    /**
     * Y of the previous touch event, used for the per-move delta.
     */
    private float mLastY;

    /**
     * Bound to the main looper, so messages posted from the executor thread are handled on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_INVALIDATE) {
                invalidate();
            } else if (msg.what == WHAT_SMOOTH_SCROLL) {
                smoothScrollToItem();
            }
        }
    };

    public WheelViewCustom(Context context) {
        this(context, null);
    }

    public WheelViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 17 sp, so the text follows the user's font-size setting.
        mTextPaint.setTextSize(17 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A new fling replaces any running one instead of adding a second task.
                cancelFuture();
                // The task runs at once and then again 5 ms after each run ends; it gets the
                // vertical velocity in pixels per second.
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelViewCustom.this, velocityY),
                        0, 5, TimeUnit.MILLISECONDS);
                // This return value comes back from mGestureDetector.onTouchEvent, which is how
                // onTouchEvent knows to skip its own settle.
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        // Stops a fling over the old data, then centres the first item again.
        cancelFuture();
        mAdapter = adapter;
        mTotalScrollY = 0;
        mInitPosition = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces View's own handler, so callers get this one even while the view is detached.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /** Stops a running fling. */
    public void cancelFuture() {
        // cancel(true) also interrupts the task thread if it is mid-run.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    public float getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The index of the row in the middle for the current scroll position. */
    private int currentIndex() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row: with 80 px rows, mInitPosition 0 and an offset of -130,
        // -1.625 rounds to -2.
        int index = mInitPosition + Math.round(mTotalScrollY / mItemHeight);
        if (mLoop) {
            // The double modulo maps negatives into range: -2 with 10 items gives 8.
            return ((index % count) + count) % count;
        }
        // Without cycling, an overscroll is clamped to the first or last item.
        return Math.max(0, Math.min(count - 1, index));
    }

    private void smoothScrollToItem() {
        cancelFuture();
        // Nearest row boundary: an offset of 130 with 80 px rows rounds 1.625 to 2, so the target
        // is 160.
        float target = Math.round(mTotalScrollY / mItemHeight) * mItemHeight;
        if (!mLoop) {
            // Without cycling the target stays between the first item and the last; with
            // mInitPosition 2 and 5 items of 80 px, that is -160 to 160.
            float top = -mInitPosition * mItemHeight;
            float bottom = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
            target = Math.max(top, Math.min(bottom, target));
        }
        if (mSettle != null) {
            mSettle.cancel();
        }
        // Runs 150 ms from the current offset to the target, writing the offset and redrawing on
        // each frame.
        mSettle = ValueAnimator.ofFloat(mTotalScrollY, target);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTotalScrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so a touch that
                // interrupts the settle still reports the row that is then in the middle.
                if (mListener != null && getItemsCount() > 0) {
                    mListener.onItemSelected(currentIndex());
                }
            }
        });
        mSettle.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to show, touches are consumed and nothing scrolls.
        if (getItemsCount() == 0) {
            return true;
        }
        // Every event goes to the detector first, so onFling has already run on the ACTION_UP that
        // ends a fling.
        boolean fling = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                if (mSettle != null) {
                    mSettle.cancel();
                }
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up (y falling) adds to the offset and brings later items to the middle.
                mTotalScrollY += mLastY - event.getY();
                mLastY = event.getY();
                if (!mLoop) {
                    // Without cycling, a drag may pass the first or last row by half a row; the
                    // settle then clamps back to that row.
                    float top = -mInitPosition * mItemHeight - mItemHeight / 2;
                    float bottom = (getItemsCount() - 1 - mInitPosition) * mItemHeight + mItemHeight / 2;
                    mTotalScrollY = Math.max(top, Math.min(bottom, mTotalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a fling, settling is left to its timer task.
                if (!fling) {
                    smoothScrollToItem();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; resolveSize lets an exact or smaller height from the
        // parent win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_COUNT), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        if (count > 0) {
            // Splits the offset into whole rows and a fraction: 100 px over 80 px rows gives base
            // 1 and frac 0.25.
            float steps = mTotalScrollY / mItemHeight;
            int base = (int) Math.floor(steps);
            float frac = steps - base;
            // Three rows on each side of the middle, one more than the two visible, so a row
            // sliding in at an edge is drawn.
            int half = VISIBLE_COUNT / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mInitPosition + base + i;
                if (mLoop) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // With frac 0.25 and 80 px rows, row i=0 sits 20 px above the centre and i=1 sits
                // 60 px below it.
                float y = centerY + (i - frac) * mItemHeight;
                // Only the row within half a row of the centre gets the dark colour.
                boolean center = Math.abs(y - centerY) < mItemHeight / 2;
                mTextPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
                // Ascent is negative, so this moves the baseline down to centre the glyphs on y.
                float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(textOf(mAdapter.getItem(index)), getWidth() / 2f, baseline, mTextPaint);
            }
        }
        // The two lines frame the middle row, one row apart, and are drawn even when the wheel is
        // empty.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
    }

    private static String textOf(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        // Any other item shows its toString, and a null item shows "null".
        return String.valueOf(item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the executor that an earlier detach shut down, so flings work again after
        // re-attaching.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        // shutdownNow interrupts the fling thread; no task can be scheduled again until the next
        // attach.
        mExecutor.shutdownNow();
    }
}
