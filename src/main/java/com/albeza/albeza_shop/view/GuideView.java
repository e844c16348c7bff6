/*
 * Lays a full-window overlay over an activity's decor view, dims it with one colour and erases a
 * circle, oval or rectangle over a target view so the target shows through. The Builder writes
 * each setting straight into a single GuideView. show() attaches it together with its hint view,
 * and hide() detaches it. On each layout and draw the target's window position is read again, so
 * the hole and the hint follow the target.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-use hint over the whole window: the screen is dimmed except for a hole (circle or
 * rectangle) around the target view, and a custom view (the hint and its button) sits beside the
 * target on the chosen side. Made with {@link Builder}; {@link #show()} puts it over the activity,
 * {@link #hide()} takes it away.
 */
public class GuideView extends FrameLayout {

    /** Where the custom view sits relative to the target. */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /** The hole's shape. */
    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    private View mTargetView;
    private View mCustomGuideView;
    private int mRadius;
    private int mBgColor = 0xcc000000;
    private Direction mDirection = Direction.BOTTOM;
    private MyShape mShape = MyShape.CIRCULAR;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mTargetLocation = new int[2];
    private final int[] mSelfLocation = new int[2];

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this is cleared, and both the dimming and the hole are
        // drawn there.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the CLEAR paint turns pixels
        // transparent and the activity below shows through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Being clickable, the overlay takes the touches its hint view does not handle, so the
        // screen below gets none while the overlay is shown.
        setClickable(true);
    }

    public void show() {
        // Does nothing when the overlay is already attached or the context is not an Activity, so
        // calling show twice adds it only once.
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The hint view stays a child after hide(), so a later show() does not add it a second
        // time.
        if (mCustomGuideView != null && mCustomGuideView.getParent() == null) {
            addView(mCustomGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private RectF targetRect() {
        if (mTargetView == null) {
            return null;
        }
        // Both positions are in window coordinates, and their difference puts the target in this
        // view's coordinates; a target at (100, 400) with the overlay at (0, 0) gives left 100,
        // top 400.
        mTargetView.getLocationInWindow(mTargetLocation);
        getLocationInWindow(mSelfLocation);
        float left = mTargetLocation[0] - mSelfLocation[0];
        float top = mTargetLocation[1] - mSelfLocation[1];
        return new RectF(left, top, left + mTargetView.getWidth(), top + mTargetView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        RectF rect = targetRect();
        if (rect == null || mCustomGuideView == null) {
            return;
        }
        int w = mCustomGuideView.getMeasuredWidth(), h = mCustomGuideView.getMeasuredHeight();
        float cx = rect.centerX(), cy = rect.centerY();
        // Half the hole's extent, but at least mRadius, so the hint clears a circle that is wider
        // than the target.
        float halfW = Math.max(rect.width() / 2, mRadius), halfH = Math.max(rect.height() / 2, mRadius);
        float x, y;
        // For BOTTOM with a target centred at (200, 500), 100 px high, mRadius 0 and a 240×80
        // hint: halfH is 50, x = 200 − 120 = 80 and y = 550, just under the target.
        switch (mDirection) {
            case LEFT: x = cx - halfW - w; y = cy - h / 2f; break;
            case TOP: x = cx - w / 2f; y = cy - halfH - h; break;
            case RIGHT: x = cx + halfW; y = cy - h / 2f; break;
            case LEFT_TOP: x = cx - w; y = cy - halfH - h; break;
            case LEFT_BOTTOM: x = cx - w; y = cy + halfH; break;
            case RIGHT_TOP: x = cx; y = cy - halfH - h; break;
            case RIGHT_BOTTOM: x = cx; y = cy + halfH; break;
            case BOTTOM:
            default: x = cx - w / 2f; y = cy + halfH; break;
        }
        // Keeps the hint inside the overlay; when the hint is wider than the overlay, max makes x
        // 0 so its left edge stays on screen.
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        mCustomGuideView.layout((int) x, (int) y, (int) x + w, (int) y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        RectF rect = targetRect();
        if (rect == null) {
            return;
        }
        switch (mShape) {
            case RECTANGULAR:
                canvas.drawRect(rect, mClearPaint);
                break;
            case ELLIPSE:
                canvas.drawOval(rect, mClearPaint);
                break;
            case CIRCULAR:
            default:
                // With no radius set, the circle spans the target's longer side; a 200×100 target
                // gives radius 100.
                float r = mRadius > 0 ? mRadius : Math.max(rect.width(), rect.height()) / 2f;
                canvas.drawCircle(rect.centerX(), rect.centerY(), r, mClearPaint);
                break;
        }
    }

    /**
     * Each setter writes straight into the one GuideView made in the constructor, and build()
     * returns that same instance, so one Builder makes only one guide.
     */
    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.mCustomGuideView = view;
            return this;
        }

        /** @param radius the circle's radius in px */
        public Builder setRadius(int radius) {
            guideView.mRadius = radius;
            return this;
        }

        /** @param color a colour value for the dimmed screen */
        public Builder setBgColor(int color) {
            guideView.mBgColor = color == 0 ? Color.TRANSPARENT : color;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.mShape = shape;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
