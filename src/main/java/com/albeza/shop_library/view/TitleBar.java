package com.albeza.shop_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * Title bar of every screen: a back button on the left, the title in the middle, and up to two
 * buttons on the right.
 * <p>
 * Layout attributes (res-auto): tb_title, tb_left_text, tb_show_left (default true), tb_right_text,
 * tb_right_icon, tb_second_right_text, tb_second_right_icon. A right button is shown when the layout
 * gives it a text or an icon, or when code sets one.
 * <p>
 * The left button finishes the hosting activity unless a {@link LeftBtnOnClickListener} is set;
 * most screens never set one and rely on that to go back.
 */
public class TitleBar extends RelativeLayout {

    private TextView tv_left, tv_title, tv_right, tv_right_second;

    private LeftBtnOnClickListener leftBtnOnClickListener;
    private RightBtnOnClickListener rightBtnOnClickListener;
    private RightSecondBtnOnClickListener rightSecondBtnOnClickListener;

    public interface LeftBtnOnClickListener {
        void onClick(View v);
    }

    public interface RightBtnOnClickListener {
        void onClick(View v);
    }

    public interface RightSecondBtnOnClickListener {
        void onClick(View v);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_title_bar, this, true);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        tv_left = (TextView) findViewById(R.id.lib_tb_left);
        tv_title = (TextView) findViewById(R.id.lib_tb_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right_second = (TextView) findViewById(R.id.lib_tb_right_second);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tv_title.setText(a.getString(R.styleable.TitleBar_tb_title));
        if (a.hasValue(R.styleable.TitleBar_tb_left_text)) tv_left.setText(a.getString(R.styleable.TitleBar_tb_left_text));
        tv_left.setVisibility(a.getBoolean(R.styleable.TitleBar_tb_show_left, true) ? VISIBLE : GONE);
        initButton(tv_right, a.getString(R.styleable.TitleBar_tb_right_text),
                a.getResourceId(R.styleable.TitleBar_tb_right_icon, 0));
        initButton(tv_right_second, a.getString(R.styleable.TitleBar_tb_second_right_text),
                a.getResourceId(R.styleable.TitleBar_tb_second_right_icon, 0));
        a.recycle();

        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnOnClickListener != null) {
                    leftBtnOnClickListener.onClick(v);
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnOnClickListener != null) {
                    rightBtnOnClickListener.onClick(v);
                }
            }
        });
        tv_right_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSecondBtnOnClickListener != null) {
                    rightSecondBtnOnClickListener.onClick(v);
                }
            }
        });
    }

    private static void initButton(TextView button, String text, int iconRes) {
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setVisibility(TextUtils.isEmpty(text) && iconRes == 0 ? GONE : VISIBLE);
    }

    /** The activity this bar lives in, through any ContextWrapper, or null. */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---------------- title ----------------

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    /** Same as {@link #setTitleText(String)}; some screens call it by this name. */
    public void setTiteTextView(String text) {
        tv_title.setText(text);
    }

    /** Same as {@link #setTitleText(String)}; the web screens call it by this name. */
    public void setTitleAllText(String text) {
        tv_title.setText(text);
    }

    public CharSequence getCenterText() {
        return tv_title.getText();
    }

    /** MARQUEE scrolls a long title (the title is single-line). */
    public void setTitleEllipsizeType(TextUtils.TruncateAt where) {
        tv_title.setEllipsize(where);
        if (where == TextUtils.TruncateAt.MARQUEE) {
            tv_title.setMarqueeRepeatLimit(-1);
            tv_title.setSelected(true);
        }
    }

    /** @param colorRes a colour resource id */
    public void setTitleTextColor(int colorRes) {
        tv_title.setTextColor(getResources().getColor(colorRes));
    }

    /** @param resId a colour or drawable resource id for the whole bar */
    public void setTitleBg(int resId) {
        setBackgroundResource(resId);
    }

    // ---------------- left ----------------

    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    /** Same as {@link #setLeftText(String)}. */
    public void setLeftTextView(String text) {
        tv_left.setText(text);
    }

    /** Replaces the back arrow with this drawable. */
    public void setLeftResource(int resId) {
        tv_left.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Removes the back arrow, leaving only the left text. */
    public void setLeftNullResource() {
        tv_left.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setShowLeft(int visibility) {
        tv_left.setVisibility(visibility);
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        this.leftBtnOnClickListener = listener;
    }

    // ---------------- right ----------------

    /** Sets the right button's text and shows it. */
    public void setRightText(String text) {
        tv_right.setText(text);
        tv_right.setVisibility(VISIBLE);
    }

    /** Same as {@link #setRightText(String)}. */
    public void setRightTextView(String text) {
        setRightText(text);
    }

    /** Gives the right button this icon and shows it. */
    public void setRightResource(int resId) {
        tv_right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tv_right.setVisibility(VISIBLE);
    }

    /** @param size in sp */
    public void setRightTextSize(float size) {
        tv_right.setTextSize(size);
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setShowRight(int visibility) {
        tv_right.setVisibility(visibility);
    }

    /** The right button (id tv_right). */
    public TextView getRightTextView() {
        return tv_right;
    }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        this.rightBtnOnClickListener = listener;
    }

    // ---------------- second right ----------------

    public void setShowSecondRight(boolean show) {
        tv_right_second.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRighSecondBtnOnClickListener(RightSecondBtnOnClickListener listener) {
        this.rightSecondBtnOnClickListener = listener;
    }
}
