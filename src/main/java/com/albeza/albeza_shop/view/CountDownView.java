/*
 * Keeps the end as an absolute point on SystemClock.elapsedRealtime, and the main-thread Runnable
 * mTick recomputes the time left from it on each run, so late posts or time spent detached never
 * make the count drift. startCountDown sets the end and runs the first tick at once; each tick
 * renders through show() and reposts itself until time is up. stopCountDown and detaching remove
 * the pending tick, and reattaching while mCounting is set resumes it.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown shown as "剩余 N天 HH:MM:SS" that ticks every second down to zero and then calls
 * the {@link TimerOnFinish}. The day part can be hidden ({@link #showDay(int)}); the hours then
 * count whole days too.
 */
public class CountDownView extends LinearLayout {

    public interface TimerOnFinish {
        void onFinish();
    }

    private final TextView mDayView;
    private final TextView mTimeView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndAt;
    private boolean mCounting;
    private TimerOnFinish mOnFinish;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                show(0);
                mCounting = false;
                // The listener is cleared before it runs, so a new one set by a startCountDown
                // call made from inside onFinish is not wiped afterwards.
                TimerOnFinish onFinish = mOnFinish;
                mOnFinish = null;
                if (onFinish != null) {
                    onFinish.onFinish();
                }
                return;
            }
            show(left);
            // Waits only until the next whole-second boundary: with 3400 ms left the display shows
            // 4 s, and the next tick comes 400 ms later at 3000 ms, then every 1000 ms.
            mHandler.postDelayed(this, Math.min(1000, left % 1000 == 0 ? 1000 : left % 1000));
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = makeText(context);
        label.setText("剩余 ");
        addView(label);
        mDayView = makeText(context);
        addView(mDayView);
        mTimeView = makeText(context);
        addView(mTimeView);
        show(0);
    }

    private TextView makeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#FF6D00"));
        return tv;
    }

    /** @param visibility View.VISIBLE / INVISIBLE / GONE for the day part */
    public void showDay(int visibility) {
        mDayView.setVisibility(visibility);
        show(Math.max(0, mEndAt - SystemClock.elapsedRealtime()));
    }

    /** Counts down the given time (ms); 0 or less ends at once. */
    public void startCountDown(long time, TimerOnFinish onFinish) {
        stopCountDown();
        mOnFinish = onFinish;
        mEndAt = SystemClock.elapsedRealtime() + Math.max(0, time);
        mCounting = true;
        // Runs synchronously: with a time of 0 or less, the finish listener is called before this
        // method returns.
        mTick.run();
    }

    /** Stops the ticking without calling the finish listener. */
    public void stopCountDown() {
        mHandler.removeCallbacks(mTick);
        mCounting = false;
        mOnFinish = null;
    }

    private void show(long left) {
        // Rounds up, so 1 ms left still shows 00:00:01, and 00:00:00 appears only at the end.
        long seconds = (left + 999) / 1000;
        long days = seconds / 86400;
        // With the day part visible, hours wrap at 24; with it hidden, hours carry the days. For
        // 90061 s that gives 1天 01:01:01 or 25:01:01.
        long hours = (mDayView.getVisibility() == VISIBLE ? (seconds % 86400) : seconds) / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        mDayView.setText(days + "天 ");
        mTimeView.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCounting) {
            mHandler.removeCallbacks(mTick);
            mTick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
    }
}
