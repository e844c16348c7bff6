package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button-like TextView whose left drawable and text are centred together, as one group, across
 * its width (a plain TextView pins the drawable to the left edge).
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + getCompoundDrawablePadding() + left.getIntrinsicWidth();
            float dx = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2f;
            canvas.save();
            canvas.translate(Math.max(dx, 0), 0);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }
}
