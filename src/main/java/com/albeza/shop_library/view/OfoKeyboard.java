package com.albeza.shop_library.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Numeric keyboard for password entry, in place of the system keyboard.
 * <p>
 * {@link #attachTo(View, boolean)} takes an EditText, or a view that holds one (a password grid
 * keeps a hidden EditText and shows what is typed into it). While that view is in a window the
 * keyboard sits at the bottom of the same window in a popup of its own; digit keys insert their
 * digit at the cursor, the delete key sends a DEL key event to the EditText.
 */
public class OfoKeyboard {

    private static final int[] DIGIT_KEY_IDS = {R.id.lib_key_0, R.id.lib_key_1, R.id.lib_key_2,
            R.id.lib_key_3, R.id.lib_key_4, R.id.lib_key_5, R.id.lib_key_6, R.id.lib_key_7,
            R.id.lib_key_8, R.id.lib_key_9};

    private Activity mActivity;
    private EditText mEditText;
    private PopupWindow mPopupWindow;

    public OfoKeyboard(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param view     the EditText, or a view holding one
     * @param isRandom true to shuffle the digits on the keys (1-9 then 0 otherwise)
     */
    public void attachTo(final View view, boolean isRandom) {
        mEditText = findEditText(view);
        if (mEditText != null) {
            mEditText.setShowSoftInputOnFocus(false);
        }

        View keyboard = LayoutInflater.from(mActivity).inflate(R.layout.lib_ofo_keyboard, null);
        List<String> digits = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            digits.add(String.valueOf(i % 10));
        }
        if (isRandom) {
            Collections.shuffle(digits);
        }
        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input(((TextView) v).getText());
            }
        };
        for (int i = 0; i < DIGIT_KEY_IDS.length; i++) {
            TextView key = (TextView) keyboard.findViewById(DIGIT_KEY_IDS[i]);
            key.setText(digits.get(i));
            key.setOnClickListener(digitListener);
        }
        keyboard.findViewById(R.id.lib_key_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mPopupWindow = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final Runnable show = new Runnable() {
            @Override
            public void run() {
                if (view.getWindowToken() != null && !mPopupWindow.isShowing() && !mActivity.isFinishing()) {
                    mPopupWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
                }
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.post(show);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mPopupWindow.dismiss();
            }
        });
        if (view.isAttachedToWindow()) {
            view.post(show);
        }
    }

    private void input(CharSequence digit) {
        if (mEditText == null) {
            return;
        }
        int start = Math.max(mEditText.getSelectionStart(), 0);
        mEditText.getText().insert(start, digit);
    }

    private void delete() {
        if (mEditText == null) {
            return;
        }
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
