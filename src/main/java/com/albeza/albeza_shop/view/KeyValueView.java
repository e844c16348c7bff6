package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * One "key: value" row of a details page. The key sits on the left in grey; the value takes the
 * rest of the row, right-aligned on one line (type 0, the default) or left-aligned and wrapping
 * (type 1, for long values such as addresses and remarks). In a layout the texts come from the
 * attributes kv_key and kv_value.
 */
public class KeyValueView extends LinearLayout {

    private TextView mKeyView;
    private TextView mValueView;

    public KeyValueView(Context context) {
        this(context, 0);
    }

    /** @param type 0: value right-aligned on one line; 1: value left-aligned, wrapping */
    public KeyValueView(Context context, int type) {
        super(context);
        init(context, type);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        init(context, a.getInt(R.styleable.KeyValueView_kv_type, 0));
        setTextKey(a.getString(R.styleable.KeyValueView_kv_key));
        setTextValue(a.getString(R.styleable.KeyValueView_kv_value));
        a.recycle();
    }

    private void init(Context context, int type) {
        setOrientation(HORIZONTAL);
        setGravity(type == 1 ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        int padH = dp(15), padV = dp(8);
        setPadding(padH, padV, padH, padV);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mKeyView = new TextView(context);
        mKeyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mKeyView.setTextColor(Color.parseColor("#999999"));
        mKeyView.setSingleLine(true);
        addView(mKeyView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mValueView = new TextView(context);
        mValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mValueView.setTextColor(Color.parseColor("#333333"));
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lp.leftMargin = dp(15);
        if (type == 1) {
            mValueView.setGravity(Gravity.LEFT);
        } else {
            mValueView.setGravity(Gravity.RIGHT);
            mValueView.setSingleLine(true);
        }
        addView(mValueView, lp);
    }

    public void setTextKey(String key) {
        mKeyView.setText(key);
    }

    public void setTextValue(String value) {
        mValueView.setText(value);
    }

    /** @param color a colour value (not a resource id) */
    public void setTextValueColor(int color) {
        mValueView.setTextColor(color);
    }

    /** Fixes the row's height, in pixels. */
    public void setHeight(int height) {
        setMinimumHeight(height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(lp);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
