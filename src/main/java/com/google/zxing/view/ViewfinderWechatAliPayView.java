/*
 * Draws the scan overlay above the camera preview. Around the framing rectangle from CameraManager
 * it draws four translucent bands, inside it eight bars forming L-shaped corners, and a bar that
 * steps down a little on each draw. Every onDraw schedules a redraw of the frame area 80 ms later,
 * so the line keeps moving while the view is drawn. drawViewfinder sends the line back to the top.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.camera.CameraManager;

/**
 * 取景框：框外蒙一层半透明黑色，框的四角画绿色角标，框内一条扫描线上下移动。
 */
public final class ViewfinderWechatAliPayView extends View {

    private static final long ANIMATION_DELAY = 80L;
    /**
     * ARGB value: translucent black.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xff1aad19;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 means not yet placed; it is below any frame top, so the next draw puts the line at the
     * top.
     */
    private int scanLineTop = -1;

    public ViewfinderWechatAliPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Without a CameraManager nothing is drawn and no further redraw is scheduled.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // The four bands are top and bottom at full width, and left and right only between
        // frame.top and frame.bottom, so they cover the outside without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Corner bars are 20 dp long and 4 dp thick; at density 2 that is 40 and 8 px.
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        // The paint keeps this color for the scan line below, which is drawn in the corner color.
        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The scan line moves down the frame and starts again at the top.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - cornerWidth) {
            // The line restarts when unplaced or once it reaches the bottom corner bars. Example
            // at density 2 with a frame from 100 to 500: it moves 100, 106, 112 and so on, and
            // resets once it reaches 492 or more.
            scanLineTop = frame.top;
        } else {
            scanLineTop += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
        }
        // The line is inset by the corner thickness on both sides and is 2 dp tall, never under 1
        // px.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + Math.max(1, density * 2), paint);

        // Only the frame area is invalidated, since the bands and corners outside it do not change
        // between steps.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** Redraws the frame for a new scan. */
    public void drawViewfinder() {
        // Sets the line back to the unplaced value so the next draw starts it at the top.
        scanLineTop = -1;
        invalidate();
    }
}
