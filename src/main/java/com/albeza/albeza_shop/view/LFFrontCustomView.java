/*
 * Draws a dimmed black mask over the whole view with a rectangular hole at the camera aperture, a
 * white rounded outline just around that hole, and an icon bitmap on top. setCameraApertureRect
 * must be called before the first draw, because onDraw reads the rectangle with no null check.
 * refreshIcon replaces the icon and its position and triggers a redraw. The mask size comes from
 * the public screenWidth and screenHeight fields, not from the view's measured size.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.albeza.albeza_shop.R;

public class LFFrontCustomView extends View {

    /**
     * 底部背景
     */
    private Paint mBackgroundPaint;



    /**
     * 底部背景Path
     */
    private Path mBackgroundPath;

    /**
     * 相机预览框的窗口
     */
    private Rect mCameraApertureRect;



    /**
     * 图标
     */
    private Bitmap mIconBitmap;



    //图标左边margin
    private int mIconLeftMargin;


    //图标顶部margin
    private int mIconTopMargin;

    /**
     * Mask bounds in pixels, defaulting to 1080x1920; callers may overwrite these before the view
     * draws.
     */
    public int screenWidth = 1080;
    public int screenHeight = 1920;


    public LFFrontCustomView(Context context) {
        super(context);
        // Default icon; both margins start at 0, so it draws at the top-left until refreshIcon
        // moves it.
        mIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.idcard_front);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bgRect = new Rect(0, 0,screenWidth, screenHeight);
        mBackgroundPath = new Path();
        // The outer rectangle winds clockwise and the aperture counter-clockwise, so under the
        // Path default winding fill rule their windings cancel inside the aperture and that area
        // stays unpainted.
        mBackgroundPath.addRect(new RectF(bgRect), Path.Direction.CW);
        mBackgroundPath.addRect(new RectF(mCameraApertureRect), Path.Direction.CCW);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.clearShadowLayer();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.BLACK);
        // Alpha 200 of 255 leaves the surround about 78% opaque, so the preview behind it still
        // shows dimmed.
        mBackgroundPaint.setAlpha(200);
        canvas.drawPath(mBackgroundPath, mBackgroundPaint);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        // The outline sits 2 px outside the aperture on each side; a 5 px stroke centred there
        // spans from 4.5 px outside to 0.5 px inside the hole.
        RectF position = new RectF(mCameraApertureRect.left - 2, mCameraApertureRect.top - 2, mCameraApertureRect.right + 2, mCameraApertureRect.bottom + 2);
        canvas.drawRoundRect(position, 15, 15, paint);

        //绘制图标
        canvas.drawBitmap(mIconBitmap, mIconLeftMargin , mIconTopMargin, paint);

    }

    /**
     * 设置图片样式
     *
     * @param iconBitmap
     */
    public void refreshIcon(Bitmap iconBitmap, int leftMargin, int topMargin) {
        mIconBitmap = iconBitmap;
        mIconLeftMargin = leftMargin;
        mIconTopMargin = topMargin;
        invalidate();

    }

    /**
     * 设置相机预览框的坐标
     *
     * @param rect
     */
    public void setCameraApertureRect(Rect rect) {
        // This does not call invalidate, so a new rectangle appears only on the next redraw.
        this.mCameraApertureRect = rect;
    }
}
