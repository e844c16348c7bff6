/*
 * Keeps the window's position in the caller's WindowManager.LayoutParams, passed in through
 * setParams. It moves the window by editing their x and y and handing them to
 * WindowManager.updateViewLayout. Touch handling is split: onInterceptTouchEvent lets taps reach
 * the child views and takes over once the finger passes the touch slop, and onTouchEvent then
 * turns raw screen offsets into a new position. Each position is clamped so the whole window stays
 * on screen.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;

/**
 * The floating customer-service button of the home screen, a small window of its own: the icon
 * (image_red) with a close mark (image_close) in {@link #viewLayout}. It can be dragged anywhere on
 * the screen; a tap opens the service page ({@link #setSuspendUrl(String)}) in WebViewBVActivity.
 */
public class CustomerView extends LinearLayout {

    /** The window's size in px, for the caller's WindowManager.LayoutParams. */
    public static int viewWidth;
    /**
     * Both are set to 64 dp by each new instance, which is 192 px at density 3.
     */
    public static int viewHeight;

    public View viewLayout;

    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private String mSuspendUrl = "";
    private final int mTouchSlop;
    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;

    public CustomerView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.view_customer, this);
        viewLayout = findViewById(R.id.view_customer_layout);
        findViewById(R.id.image_red).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSuspendUrl();
            }
        });
        float density = getResources().getDisplayMetrics().density;
        viewWidth = (int) (64 * density);
        viewHeight = (int) (64 * density);
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
        clamp();
    }

    public void setSuspendUrl(String url) {
        mSuspendUrl = url == null ? "" : url;
    }

    /** Applies the current position (kept on screen) to the window. */
    public void updateViewPosition() {
        if (mParams == null) {
            return;
        }
        clamp();
        // Only a view already added to the window manager has a parent, so a position set before
        // that is just kept in the params.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    private void clamp() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Keeps x within 0..screenWidth-viewWidth: on a 1080 px screen with a 192 px window, x=950
        // becomes 888 and x=-50 becomes 0.
        mParams.x = Math.max(0, Math.min(mParams.x, screenWidth - viewWidth));
        mParams.y = Math.max(0, Math.min(mParams.y, screenHeight - viewHeight));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps stay with the icon and the close mark; a drag anywhere moves the window.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownRawX = ev.getRawX();
            mDownRawY = ev.getRawY();
            mDownX = mParams == null ? 0 : mParams.x;
            mDownY = mParams == null ? 0 : mParams.y;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true sends the children a cancel, so the icon's click does not fire. The
            // rest of the drag goes to onTouchEvent, which uses the start point recorded on
            // ACTION_DOWN above.
            return Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams == null ? 0 : mParams.x;
                mDownY = mParams == null ? 0 : mParams.y;
                // Claims the gesture when it starts on the layout itself, so its later moves come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mParams != null) {
                    // Raw screen coordinates are used because the view moves with the window,
                    // which would shift view-relative ones. A drag from raw x 500 to 560, with x
                    // at 100, gives 160.
                    mParams.x = mDownX + (int) (event.getRawX() - mDownRawX);
                    mParams.y = mDownY + (int) (event.getRawY() - mDownRawY);
                    updateViewPosition();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Opens the service page, if there is one. */
    private void openSuspendUrl() {
        if (TextUtils.isEmpty(mSuspendUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", mSuspendUrl);
        bundle.putString("title", "");
        Intent intent = new Intent(getContext(), WebViewBVActivity.class);
        intent.putExtras(bundle);
        if (!(getContext() instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
