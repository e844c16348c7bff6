package com.albeza.shop_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * The app's message dialog: an optional title, a message (or a custom view in its place) and one
 * or two buttons. The setters return the dialog, so calls chain before {@link #show()}.
 * <p>
 * A button click first dismisses the dialog, then calls the button's listener (which may be null).
 * Only the parts that were set are shown.
 */
public class CustomDialog extends Dialog {

    private TextView tv_title, tv_message;
    private LinearLayout ll_message_group;
    private View v_line, v_button_line;
    private Button btn_negative, btn_positive;

    public CustomDialog(Context context) {
        super(context, R.style.LibCustomDialog);
        setContentView(R.layout.lib_dialog_custom);
        tv_title = (TextView) findViewById(R.id.lib_dialog_title);
        tv_message = (TextView) findViewById(R.id.lib_dialog_message);
        ll_message_group = (LinearLayout) findViewById(R.id.lib_dialog_message_group);
        v_line = findViewById(R.id.lib_dialog_line);
        v_button_line = findViewById(R.id.lib_dialog_button_line);
        btn_negative = (Button) findViewById(R.id.lib_dialog_negative);
        btn_positive = (Button) findViewById(R.id.lib_dialog_positive);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** An empty title hides the title line. */
    public CustomDialog setTitles(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** @param gravity an android.view.Gravity value for the title text */
    public CustomDialog setTitles(String title, int gravity) {
        tv_title.setGravity(gravity);
        return setTitles(title);
    }

    /** A message with ClickableSpans gets clickable links. */
    public CustomDialog setMessage(CharSequence message) {
        tv_message.setText(message);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (message instanceof Spanned) {
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /** @param color a colour value (not a resource id) */
    public CustomDialog setMessage(CharSequence message, int color) {
        tv_message.setTextColor(color);
        return setMessage(message);
    }

    /** @param gravity an android.view.Gravity value for the message text */
    public CustomDialog setMessage(int gravity, CharSequence message) {
        tv_message.setGravity(gravity);
        return setMessage(message);
    }

    /** @param gravity an android.view.Gravity value for the message text */
    public CustomDialog setMsgGravity(int gravity) {
        tv_message.setGravity(gravity);
        return this;
    }

    /** Puts view in place of the message. */
    public CustomDialog setView(View view) {
        ll_message_group.removeAllViews();
        ll_message_group.addView(view);
        return this;
    }

    /** The group holding the message (or the view of {@link #setView(View)}); a LinearLayout child of a LinearLayout. */
    public LinearLayout getMessageGroup() {
        return ll_message_group;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        initButton(btn_positive, text, listener);
        updateLines();
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        initButton(btn_negative, text, listener);
        updateLines();
        return this;
    }

    /** A single button across the dialog; a negative button set before is hidden. */
    public CustomDialog setOneButton(String text, View.OnClickListener listener) {
        btn_negative.setVisibility(View.GONE);
        initButton(btn_positive, text, listener);
        updateLines();
        return this;
    }

    private void initButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private void updateLines() {
        boolean negative = btn_negative.getVisibility() == View.VISIBLE;
        boolean positive = btn_positive.getVisibility() == View.VISIBLE;
        v_line.setVisibility(negative || positive ? View.VISIBLE : View.GONE);
        v_button_line.setVisibility(negative && positive ? View.VISIBLE : View.GONE);
    }
}
