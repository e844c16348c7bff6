/*
 * Draws a filled bar up to the progress point, the "N%" label just after it, and the grey track
 * after the label. The view's height follows the text size.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar (0..100): the filled part, its percentage, then the rest of the track.
 */
public class NumProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private final int mReachedColor = Color.parseColor("#FF6D00");
    private final int mUnreachedColor = Color.parseColor("#E5E5E5");

    public NumProgressBar(Context context) {
        this(context, null);
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** @param progress 0..100; values outside are clamped */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 1.6 text heights plus padding; a scaledDensity of 3 gives 36 px
        // text and 57 px plus padding.
        int wanted = (int) (mPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mPaint.measureText(text);
        float left = getPaddingLeft();
        // Leaves room for the label and an 8 px gap, 4 px on each side of it, so at 100% the label
        // ends at the right padding.
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
        float centerY = getHeight() / 2f;
        float barHeight = Math.max(4, mPaint.getTextSize() / 3);
        // With width 500, no padding and a 40 px wide "50%", usable is 452, the filled part ends
        // at 226, the label starts at 230 and the grey track runs from 274 to 500.
        float reachedEnd = left + usable * mProgress / 100f;

        mPaint.setColor(mReachedColor);
        mRect.set(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2);
        canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
        float unreachedStart = reachedEnd + textWidth + 8;
        // At 100% the track would start at the right padding, so it is skipped; at 0% the filled
        // rect has zero width.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            mPaint.setColor(mUnreachedColor);
            mRect.set(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(), centerY + barHeight / 2);
            canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
        }
        mPaint.setColor(mReachedColor);
        // Shifts the baseline by half of ascent plus descent so the text is centred vertically on
        // the bar.
        float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(text, reachedEnd + 4, baseline, mPaint);
    }
}
