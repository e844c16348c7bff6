/*
 * Wraps Glide requests that fill an ImageView, each method setting one mix of caching, placeholder
 * and transform. The calls start loading and return at once.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.GlideRoundTransform;

import java.io.File;

/**
 * Glide 图片加载工具类
 */
public class ImageLoaderUtil {

    public static void LoadImage(Context mContext, Object url, ImageView imageView) {
        // The launcher icon stands in both while loading and when loading fails.
        Glide.with(mContext).load(url).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(imageView);
    }
    
    /**
     * 不进行硬盘化和内存化处理
     */
    public static void LoadImageByNoCach(Context mContext, Object url, ImageView imageView) {
        // Skips both the memory and the disk cache, so each call fetches the source again and a
        // changed image at the same address is shown.
        Glide.with(mContext).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void LoadImageByAnsy(Context mContext, Object url, final ImageView imageView) {
      // Loads into a SimpleTarget instead of the view, so the view is made visible and filled only
      // once a bitmap arrives. On failure nothing is set and the view keeps its current
      // visibility.
      Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
          }
        });
    }

    
    public static void LoadImageByLocal(Context mContext, String absPicPath, ImageView imageView) {
        // Turns the absolute path into a file Uri and bypasses both caches, so an edited file at
        // the same path is loaded again.
        Glide.with(mContext).load(Uri.fromFile(new File(absPicPath))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void LoadImageByNetUrl(Context mContext, Object url, ImageView imageView, int id) {
        // CenterCrop runs before GlideRoundTransform with 8, and the caller's drawable id serves
        // as both placeholder and error image.
        Glide.with(mContext).load(url).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 8))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(id).error(id).into(imageView);
    }

    public static void LoadImageByLocalFile(Context mContext, String absPicPath, ImageView imageView, int id) {
        Glide.with(mContext).load(Uri.fromFile(new File(absPicPath))).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 8)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(id).error(id).into(imageView);
    }

    public static void LoadImageRes(Context mContext, ImageView imageView, int resId) {
        // Keeps Glide's default caching and sets no placeholder.
        Glide.with(mContext).load(resId).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 8)).into(imageView);
    }
}
