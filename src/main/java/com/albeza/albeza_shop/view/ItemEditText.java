package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * A form row: a label on the left and an input field taking the rest. In a layout the label, the
 * hint and whether the field can be edited come from the attributes iet_label, iet_hint and
 * iet_editable (default true); a row that cannot be edited takes the clicks itself.
 */
public class ItemEditText extends LinearLayout {

    private TextView mLabelView;
    private EditText mEditText;
    private boolean mEditable = true;

    public ItemEditText(Context context) {
        this(context, null);
    }

    public ItemEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

        mLabelView = new TextView(context);
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLabelView.setTextColor(Color.parseColor("#333333"));
        mLabelView.setMinWidth((int) (90 * getResources().getDisplayMetrics().density));
        addView(mLabelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setTextColor(Color.parseColor("#333333"));
        mEditText.setHintTextColor(Color.parseColor("#999999"));
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemEditText);
            mLabelView.setText(a.getString(R.styleable.ItemEditText_iet_label));
            mEditText.setHint(a.getString(R.styleable.ItemEditText_iet_hint));
            boolean editable = a.getBoolean(R.styleable.ItemEditText_iet_editable, true);
            mEditable = editable;
            mEditText.setEnabled(editable);
            mEditText.setFocusable(editable);
            mEditText.setClickable(editable);
            a.recycle();
        }
    }

    public void setEditContent(String content) {
        mEditText.setText(content);
    }

    public String getEditContent() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** @param colorRes colour resource of the field's text */
    public void setEditTextColor(int colorRes) {
        mEditText.setTextColor(getResources().getColor(colorRes));
    }

    /** A row whose field cannot be edited takes the touches itself (it is clicked to choose). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mEditable || super.onInterceptTouchEvent(ev);
    }

    /** @param type an android.text.InputType value for the field */
    public void setInputType(int type) {
        mEditText.setInputType(type);
    }
}
