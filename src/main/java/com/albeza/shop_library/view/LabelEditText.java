/*
 * Builds a form input row by inflating a label and an EditText into this horizontal LinearLayout,
 * then filling both from the let_label and let_hint attributes. After construction, callers read
 * and write the input through the wrapper methods or take the EditText itself to configure it
 * further.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * One input row of a form: a label on the left and an EditText beside it.
 * <p>
 * Layout attributes (res-auto): let_label, let_hint.
 */
public class LabelEditText extends LinearLayout {

    private TextView tv_label;
    private EditText et_content;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is attached straight to this view, so it must contain both IDs looked up
        // below.
        LayoutInflater.from(context).inflate(R.layout.lib_label_edit_text, this, true);
        tv_label = (TextView) findViewById(R.id.lib_let_label);
        et_content = (EditText) findViewById(R.id.lib_let_edit);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
        // With no attributes, as from the one-argument constructor, getString returns null, which
        // leaves the label and the hint empty.
        tv_label.setText(a.getString(R.styleable.LabelEditText_let_label));
        et_content.setHint(a.getString(R.styleable.LabelEditText_let_hint));
        // The TypedArray goes back to the pool only after both values have been read.
        a.recycle();
    }

    public void setLeftLabelText(CharSequence text) {
        tv_label.setText(text);
    }

    public String getEditContent() {
        // Returns the text at call time; an empty field gives "".
        return et_content.getText().toString();
    }

    public void setEditContent(String text) {
        et_content.setText(text);
    }

    public EditText getEditText() {
        return et_content;
    }

    public void setEditListener(TextWatcher watcher) {
        // Adds to any watchers already registered rather than replacing them, so calling this
        // twice makes both watchers run.
        et_content.addTextChangedListener(watcher);
    }

    /** Limits the input to maxLength characters. */
    public void setFilter(int maxLength) {
        // Replaces every filter already on the field, including any set in the layout; for
        // example, setFilter(11) stops the twelfth typed character.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** @param type an android.text.InputType value */
    public void setInputType(int type) {
        et_content.setInputType(type);
    }
}
