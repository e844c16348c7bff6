package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView (a horizontal strip on the collection page) that keeps its own drags: once a
 * finger is on it, the parents do not take the gesture over.
 */
public class MyCustomRecyclerView extends RecyclerView {

    public MyCustomRecyclerView(Context context) {
        super(context);
    }

    public MyCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
