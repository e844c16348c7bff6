/*
 * Finished strokes are painted into an off-screen bitmap, while the stroke under the finger is
 * kept in mPath. onDraw shows the bitmap with the live path on top, and ACTION_UP moves the path
 * into the bitmap and resets it.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signing pad of onboarding: a white area of the given size on which the finger writes in
 * black. {@link #intNum} counts the points written; the signature counts as made
 * ({@link #isSignOk()}) from {@value #MIN_POINTS} points on. {@link #cleanSignStatus()} wipes it.
 */
public class ElectronWriteNameView extends View {

    private static final int MIN_POINTS = 20;

    /** Points written so far. */
    public int intNum = 0;

    private final Bitmap mBitmap;
    private final Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mWidth, mHeight;
    private float mLastX, mLastY;

    public ElectronWriteNameView(Context context, int width, int height) {
        super(context);
        // Bitmap.createBitmap needs positive sizes, so 0 or negative sizes become 1.
        mWidth = Math.max(1, width);
        mHeight = Math.max(1, height);
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public boolean isSignOk() {
        // Each ACTION_DOWN and ACTION_MOVE adds one, so a tap counts 1 and a single stroke passes
        // only after about 19 moves.
        return intNum >= MIN_POINTS;
    }

    /** Wipes the pad. */
    public void cleanSignStatus() {
        mPath.reset();
        // Fills with white, matching the starting state, rather than clearing to transparent.
        mCanvas.drawColor(Color.WHITE);
        intNum = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the size given at construction, within what the parent allows.
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                intNum++;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the previous point to the midpoint between it and the new one,
                // which smooths the line: from (10,10) to (20,30) the curve ends at (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                intNum++;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // The finished stroke is kept in the bitmap, so resetting the path loses nothing.
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }
}
