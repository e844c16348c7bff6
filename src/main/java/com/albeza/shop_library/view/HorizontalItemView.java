package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * A menu row: an optional icon, a label, an optional alert mark after the label (a red dot unless
 * set), and a value on the right.
 * <p>
 * Layout attributes (res-auto): hiv_left_icon, hiv_left_text, hiv_right_text.
 */
public class HorizontalItemView extends LinearLayout {

    private ImageView iv_left_icon, iv_alert;
    private TextView tv_left, tv_right;

    public HorizontalItemView(Context context) {
        this(context, null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_horizontal_item_view, this, true);
        iv_left_icon = (ImageView) findViewById(R.id.lib_hiv_left_icon);
        iv_alert = (ImageView) findViewById(R.id.lib_hiv_alert);
        tv_left = (TextView) findViewById(R.id.lib_hiv_left_text);
        tv_right = (TextView) findViewById(R.id.lib_hiv_right_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        Drawable icon = a.getDrawable(R.styleable.HorizontalItemView_hiv_left_icon);
        if (icon != null) {
            setLeftIcon(icon);
        }
        tv_left.setText(a.getString(R.styleable.HorizontalItemView_hiv_left_text));
        tv_right.setText(a.getString(R.styleable.HorizontalItemView_hiv_right_text));
        a.recycle();
    }

    public void setLeftIcon(Drawable drawable) {
        iv_left_icon.setImageDrawable(drawable);
        iv_left_icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setLeftText(CharSequence text) {
        tv_left.setText(text);
    }

    /** @param color a colour value (not a resource id) */
    public void setLeftTextColor(int color) {
        tv_left.setTextColor(color);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public String getRightText() {
        return tv_right.getText().toString();
    }

    /** @param color a colour value (not a resource id) */
    public void setRightTextColor(int color) {
        tv_right.setTextColor(color);
    }

    /** The value's TextView (callers keep a code in its tag). */
    public TextView getRightTv() {
        return tv_right;
    }

    /** Replaces the alert mark's image; {@link #showAlertIv(boolean)} shows it. */
    public void setAlertIv(int resId) {
        iv_alert.setImageResource(resId);
    }

    public void showAlertIv(boolean show) {
        iv_alert.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
