/*
 * Redraws a Glide-decoded bitmap into a same-size ARGB_8888 bitmap whose corners are cut to a
 * fixed pixel radius. It reuses a pooled bitmap when the pool has one. The radius is set once in
 * the constructor and also feeds the cache id.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that rounds a picture's corners by the given radius in dp (used after
 * CenterCrop for photo thumbnails).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float mRadius;

    /** @param dp corner radius in dp */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to px once; for example, density 3 and dp 4 give a 12 px corner radius.
        mRadius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        // The output keeps the source's size rather than outWidth/outHeight, and a new bitmap is
        // made only when the pool has none to give.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints the source pixels at their own positions, so the round rect acts
        // as a mask over the whole image.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so transforms with different radii don't share
        // cached results; a 12 px radius gives the class name followed by "12".
        return getClass().getName() + Math.round(mRadius);
    }
}
