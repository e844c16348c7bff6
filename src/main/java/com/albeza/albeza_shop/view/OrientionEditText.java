package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A many-line EditText inside a ScrollView: while its own text can still scroll vertically, a
 * finger on it scrolls the text and not the page.
 */
public class OrientionEditText extends EditText {

    public OrientionEditText(Context context) {
        super(context);
    }

    public OrientionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrientionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (event.getAction() == MotionEvent.ACTION_DOWN && canScroll) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }
}
