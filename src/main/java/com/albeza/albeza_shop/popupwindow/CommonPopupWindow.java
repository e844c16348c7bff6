/*
 * Builder collects settings, and create then makes the window, inflates the layout, applies size,
 * animation, a transparent background and focus, and finally hands the view to the ViewInterface.
 * The stored dim level is written to the host Activity's window alpha right after showAtLocation
 * or the three-argument showAsDropDown. dismiss sets the alpha back to 1.0. With a context that is
 * not an Activity, neither step changes anything.
 */
package com.albeza.albeza_shop.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by chained setters from {@link #with(Context)}: its layout, animation, size,
 * how much the screen behind is dimmed, and a {@link ViewInterface} that wires the inflated
 * layout's views. {@link Builder#create()} gives the window; dismissing it lifts the dimming.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Called once by create with the inflated root and the layout id, so one callback can serve
     * several layouts by switching on the id.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    /**
     * Kept to reach the host window; dimming only works when this is an Activity.
     */
    private final Context mContext;
    /**
     * 1.0 means no dimming, so a window built without setBackGroundLevel leaves the screen behind
     * unchanged.
     */
    private float mBackGroundLevel = 1.0f;

    /**
     * Private, so windows come only from Builder.create, which sets mBackGroundLevel before
     * returning.
     */
    private CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Each call starts a fresh Builder holding the default values.
     */
    public static Builder with(Context context) {
        return new Builder(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims after super returns, so if the show throws, the screen is left undimmed.
        setWindowAlpha(mBackGroundLevel);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        setWindowAlpha(mBackGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full alpha whatever level was used; for example, 0.5 while shown goes back to
        // 1.0.
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float alpha) {
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            // Writing the params back with setAttributes is what applies the new alpha.
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * -1 marks the value as not set, so create keeps PopupWindow's default animation.
         */
        private int animationStyle = -1;
        /**
         * WRAP_CONTENT by default, so the window sizes to its layout unless setWidthAndHeight is
         * called.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float backGroundLevel = 1.0f;
        /**
         * True by default, so a touch outside the focusable window closes it unless this is turned
         * off.
         */
        private boolean outsideTouchable = true;
        private ViewInterface viewInterface;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Takes pixel sizes or LayoutParams constants such as MATCH_PARENT.
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** @param level alpha of the window behind: 0.0 black, 1.0 not dimmed */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.viewInterface = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        /**
         * Needs setView first, because with the default id 0 the inflate call finds no layout.
         */
        public CommonPopupWindow create() {
            CommonPopupWindow window = new CommonPopupWindow(context);
            // Inflated with no parent, so the root's own layout params are dropped and the width
            // and height set below decide the size.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            window.setContentView(view);
            window.setWidth(width);
            window.setHeight(height);
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            // Assigned straight to the private field, which is allowed because Builder is nested
            // in the same class.
            window.mBackGroundLevel = backGroundLevel;
            // The transparent drawable lets only the layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            // Focusable, so the window takes key input, such as the back key, while shown.
            window.setFocusable(true);
            // Runs last, after the window is fully set up, so the callback wires the final
            // inflated views.
            if (viewInterface != null) {
                viewInterface.getChildView(view, layoutResId);
            }
            return window;
        }
    }
}
