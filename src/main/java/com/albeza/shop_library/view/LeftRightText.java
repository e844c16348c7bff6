package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * One row of a form or a detail page: a label on the left and its value on the right.
 * <p>
 * Layout attributes (res-auto): lrt_left_text, lrt_right_text, lrt_right_icon (drawn after the
 * value, e.g. an arrow on rows that open a picker).
 */
public class LeftRightText extends LinearLayout {

    private TextView tv_left, tv_right;

    public LeftRightText(Context context) {
        this(context, null);
    }

    public LeftRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_left_right_text, this, true);
        tv_left = (TextView) findViewById(R.id.lib_lrt_left);
        tv_right = (TextView) findViewById(R.id.lib_lrt_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightText);
        tv_left.setText(a.getString(R.styleable.LeftRightText_lrt_left_text));
        tv_right.setText(a.getString(R.styleable.LeftRightText_lrt_right_text));
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                a.getResourceId(R.styleable.LeftRightText_lrt_right_icon, 0), 0);
        a.recycle();
    }

    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    /** @param colorRes a colour resource id */
    public void setRightTextColor(int colorRes) {
        tv_right.setTextColor(getResources().getColor(colorRes));
    }

    /** Sets the value and its colour. @param colorRes a colour resource id */
    public void setRightTextColor(String text, int colorRes) {
        tv_right.setText(text);
        setRightTextColor(colorRes);
    }

    public String getRightText() {
        return tv_right.getText().toString();
    }

    /** Same as {@link #getRightText()}; callers use both names. */
    public String getRighText() {
        return getRightText();
    }

    /** The value's TextView (callers hang tags and filters on it). */
    public TextView getRighTextView() {
        return tv_right;
    }

    /** Click listener of the value alone; it receives the value's TextView. */
    public void setRightTextClick(View.OnClickListener listener) {
        tv_right.setOnClickListener(listener);
    }
}
