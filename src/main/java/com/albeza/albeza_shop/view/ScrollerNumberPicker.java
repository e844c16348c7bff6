package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text choices: five rows are shown, the middle one (between two lines) is
 * the selected one. Dragging moves the rows, reporting the row passing the middle through
 * {@link OnSelectListener#selecting}; on release the wheel settles on the nearest row and reports
 * it through {@link OnSelectListener#endSelect}.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private static final int SHOW_COUNT = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mData = new ArrayList<>();
    private final float mItemHeight;
    private float mOffset;
    private int mSelected;
    private float mLastY;
    private OnSelectListener mListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(density);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelected = Math.min(mSelected, Math.max(0, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    /** Selects the row at index without telling the listener. */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /** The selected row's text ("" when there is no data). */
    public String getSelectedText() {
        return mSelected < mData.size() ? mData.get(mSelected) : "";
    }

    public int getSelected() {
        return mSelected;
    }

    public int getListSize() {
        return mData.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * SHOW_COUNT), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Each full row dragged moves the selection by one; the rest stays as offset.
                while (mOffset > mItemHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                    notifySelecting();
                }
                while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                    notifySelecting();
                }
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.endSelect(mSelected, getSelectedText());
                }
                break;
        }
        return true;
    }

    private void notifySelecting() {
        if (mListener != null) {
            mListener.selecting(mSelected, getSelectedText());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = SHOW_COUNT / 2;
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (half + 1)));
            mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mTextPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mData.get(index), centerX, baseline, mTextPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
    }
}
