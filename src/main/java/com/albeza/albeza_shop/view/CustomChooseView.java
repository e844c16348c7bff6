/*
 * Builds its row in code: a weighted title that takes the spare width and a fixed tick that
 * setIsSelected shows or hides. The chosen state is kept in a field that getIsSelected reads back,
 * and the caller decides which rows are selected.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice of a single-choice list: its title on the left and a tick on the right when it is
 * the chosen one.
 */
public class CustomChooseView extends LinearLayout {

    private final TextView mTitleView;
    private final TextView mTickView;
    private boolean mSelected;

    public CustomChooseView(Context context) {
        this(context, null);
    }

    public CustomChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (48 * density));
        // 48 dp tall and full width, which at density 3 is 144 px with 45 px of side padding. A
        // parent that adds the row with its own params replaces these.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        addView(mTitleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mTickView = new TextView(context);
        mTickView.setText("✓");
        mTickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTickView.setTextColor(Color.parseColor("#1A73E8"));
        // INVISIBLE rather than GONE keeps the tick's space, so the title's width stays the same
        // whether the row is chosen or not.
        mTickView.setVisibility(INVISIBLE);
        addView(mTickView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Returns the text shown, so it is empty rather than null before setTitle.
     */
    public String getLeftTitle() {
        return mTitleView.getText().toString();
    }

    public void setIsSelected(boolean selected) {
        mSelected = selected;
        mTickView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public boolean getIsSelected() {
        return mSelected;
    }
}
