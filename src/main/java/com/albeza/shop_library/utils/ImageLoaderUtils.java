/*
 * Loads network images into ImageViews through the Universal Image Loader singleton.
 * initImageLoader must run once before any load call, because the singleton refuses to display
 * until it has a configuration. Both loadBitmap overloads share one cached option set; the
 * placeholder variant copies it and adds its placeholder image. loadBackground skips every cache
 * and sets the result as the view's background in a callback, not as the image content.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载 over Universal Image Loader.
 */
public class ImageLoaderUtils {

    /**
     * Shared options: memory and disk caching, and RGB_565 decoding, which uses two bytes per
     * pixel instead of the four of ARGB_8888 at the cost of alpha and some colour depth.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void initImageLoader(Context context) {
        // The application context is used so that the long-lived singleton does not hold on to an
        // Activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Shows the image at url in the view (cached). */
    public static void loadBitmap(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    /** As loadBitmap, showing placeholderRes while loading, on failure and for an empty url. */
    public static void loadBitmap(String url, ImageView imageView, int placeholderRes) {
        // cloneFrom keeps the caching and RGB_565 settings of OPTIONS, so this variant differs
        // only in its placeholder images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(OPTIONS)
                .showImageOnLoading(placeholderRes)
                .showImageOnFail(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Loads the image at url, uncached (e.g. a fresh picture code), as the view's background.
     * loadingRes and failRes are drawables shown meanwhile and on failure; 0 for none.
     */
    public static void loadBackground(String url, final ImageView imageView, int loadingRes, final int failRes) {
        if (loadingRes != 0) {
            imageView.setBackgroundResource(loadingRes);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        // loadImage does not bind the result to any view, so the listener below must put the
        // bitmap on the view itself.
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Wraps the bitmap with the view's resources so that it is scaled for the screen's
                // density.
                imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), loadedImage));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // A failRes of 0 leaves whatever background was there, such as the loading
                // drawable.
                if (failRes != 0) {
                    imageView.setBackgroundResource(failRes);
                }
            }
        });
    }
}
