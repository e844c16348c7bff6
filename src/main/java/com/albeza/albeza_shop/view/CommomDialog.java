/*
 * Collects every setting in fields through the chained setters and turns them into a Dialog only
 * on the first show(), which either inflates the caller's layout or builds the default card with
 * buildDefaultView. Later show() calls reuse that same Dialog, so the setters other than
 * setCancelable change nothing once it exists. The default card's buttons dismiss through
 * dismiss() and then call the OnCommomDialogListener. A custom layout is handed to the
 * ContentViewListener instead, which wires its own views.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * The app's confirm dialog, built by chained setters from {@link #with(Context)}: a title, a message,
 * a negative ("取消") and a positive ("确定") button. A click dismisses the dialog and then tells the
 * listener. With {@link #setView(int)} the given layout replaces the whole card, and the
 * {@link ContentViewListener} gets it (once inflated) to wire its own views.
 */
public class CommomDialog {

    /**
     * Told of a button click after the dialog has been dismissed. Only the default card's two
     * buttons call it.
     */
    public interface OnCommomDialogListener {
        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }

    /**
     * Receives the inflated root, either the caller's layout or the default card, once, after it
     * has become the dialog's content and before the dialog is first shown, so it can look up and
     * wire its views.
     */
    public interface ContentViewListener {
        void onView(View view);
    }

    private final Context mContext;
    /**
     * Null until the first show(); from then on it is reused, so dismiss and isShowing act on the
     * same window.
     */
    private Dialog mDialog;
    private String mTitle;
    private String mMessage;
    /**
     * -1 means unset: the message keeps the gravity given in the layout.
     */
    private int mMessageGravity = -1;
    private String mPositiveText = "确定";
    private String mNegativeText = "取消";
    private boolean mPositiveVisible = true;
    private boolean mNegativeVisible = true;
    private int mNegativeColor;
    /**
     * Needed beside mNegativeColor because every int is a valid colour, 0 included, so the colour
     * alone cannot mark "not set".
     */
    private boolean mNegativeColorSet;
    private boolean mCancelable = true;
    /**
     * 0 means no custom layout, so show() builds the default card.
     */
    private int mLayoutId;
    private OnCommomDialogListener mListener;
    private ContentViewListener mViewListener;

    private CommomDialog(Context context) {
        mContext = context;
    }

    public static CommomDialog with(Context context) {
        return new CommomDialog(context);
    }

    public CommomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommomDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    /** @param gravity an android.view.Gravity value for the message text */
    public CommomDialog setMessageGravity(int gravity) {
        mMessageGravity = gravity;
        return this;
    }

    public CommomDialog setPositiveButton(String text) {
        mPositiveText = text;
        return this;
    }

    public CommomDialog setNegativeButton(String text) {
        mNegativeText = text;
        return this;
    }

    public CommomDialog setPositiveVisible(boolean visible) {
        mPositiveVisible = visible;
        return this;
    }

    public CommomDialog setNegativeVisible(boolean visible) {
        mNegativeVisible = visible;
        return this;
    }

    /** @param color a colour value (not a resource id) for the negative button's text */
    public CommomDialog setNegativeColro(int color) {
        mNegativeColor = color;
        mNegativeColorSet = true;
        return this;
    }

    public CommomDialog setOnCommomDialogListener(OnCommomDialogListener listener) {
        mListener = listener;
        return this;
    }

    /** Puts the layout in place of the whole card (title, message and buttons). */
    public CommomDialog setView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public CommomDialog setViewListener(ContentViewListener listener) {
        mViewListener = listener;
        return this;
    }

    /**
     * Also applies to an existing Dialog, unlike the other setters, whose values are read only
     * when show() first builds it.
     */
    public CommomDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    public CommomDialog show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.LibCustomDialog);
            View content = mLayoutId != 0 ? LayoutInflater.from(mContext).inflate(mLayoutId, null) : buildDefaultView();
            mDialog.setContentView(content);
            if (mLayoutId == 0) {
                // Only the default card is sized here, to 80% of the screen width: a screen 1080
                // px wide gives 864 px. A custom layout keeps the size the Dialog gives it.
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
                mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mDialog.setCancelable(mCancelable);
            if (mViewListener != null) {
                mViewListener.onView(content);
            }
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        // Checks isShowing, so repeated calls, or a call before show(), do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private View buildDefaultView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_commom_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.view_commom_dialog_title);
        TextView message = (TextView) view.findViewById(R.id.view_commom_dialog_message);
        TextView negative = (TextView) view.findViewById(R.id.view_commom_dialog_negative);
        TextView positive = (TextView) view.findViewById(R.id.view_commom_dialog_positive);
        View buttonLine = view.findViewById(R.id.view_commom_dialog_button_line);
        title.setText(mTitle);
        // A null or empty title or message takes no space.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        if (mMessageGravity != -1) {
            message.setGravity(mMessageGravity);
        }
        negative.setText(mNegativeText);
        positive.setText(mPositiveText);
        if (mNegativeColorSet) {
            negative.setTextColor(mNegativeColor);
        }
        negative.setVisibility(mNegativeVisible ? View.VISIBLE : View.GONE);
        positive.setVisibility(mPositiveVisible ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both buttons are there.
        buttonLine.setVisibility(mNegativeVisible && mPositiveVisible ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the dialog is already gone when the listener
                // runs, for example if the listener opens another dialog.
                dismiss();
                if (mListener != null) {
                    mListener.onNegativeClick(v);
                }
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onPositiveClick(v);
                }
            }
        });
        return view;
    }
}
