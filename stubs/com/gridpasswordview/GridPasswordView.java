// Stand-in for the GridPasswordView library (com.gridpasswordview, not served): a row of six cells
// for a numeric password. Typed digits go to the EditText it holds (the first EditText inside it);
// each cell shows one digit, masked as a dot unless visibility is on. The listener hears every
// change and, once all cells are full, the whole password. Only the members the app calls.
package com.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        /** The password after each change. */
        void onChanged(String psw);

        /** The password once every cell is filled. */
        void onMaxLength(String psw);
    }

    private static final int LENGTH = 6;
    private static final String MASK = "●";

    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The input sits under the cells with transparent text: it keeps the digits and the focus,
        // the cells show them.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xffcccccc);
        int line = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        row.setPadding(line, line, line, line);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(Color.WHITE);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                lp.leftMargin = line;
            }
            row.addView(cell, lp);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A touch on the cells puts the focus on the input beneath.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showCells(psw);
                if (listener != null) {
                    listener.onChanged(psw);
                    if (psw.length() == LENGTH) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
    }

    private void showCells(String psw) {
        for (int i = 0; i < LENGTH; i++) {
            cells[i].setText(i < psw.length() ? (visible ? String.valueOf(psw.charAt(i)) : MASK) : "");
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    /** Empties all cells; the listener hears the change. */
    public void clearPassword() {
        input.setText("");
    }

    /** true shows the digits in the cells, false masks them. */
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        showCells(getPassWord());
    }
}
