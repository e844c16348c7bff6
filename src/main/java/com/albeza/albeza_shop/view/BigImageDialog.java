/*
 * Shows one image, loaded from a URL, in a full-screen black dialog built around a PinchImageView.
 * builder() creates the view and the dialog and must come before every setter and show(). The tap
 * listener reads mImgClickCancel on each tap, so the flag can change before or after the dialog is
 * shown.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.albeza.shop_library.utils.ImageLoaderUtils;

/**
 * Shows one picture (from a URL) on a black full-screen dialog, zoomable with two fingers. Build
 * it with {@code new BigImageDialog(ctx).builder()}; a tap on the picture closes it when
 * {@link #setImgClickCancel(boolean)} is on.
 */
public class BigImageDialog {

    private final Context mContext;
    private Dialog mDialog;
    private PinchImageView mImageView;
    /**
     * False until set, so by default a tap on the picture does nothing.
     */
    private boolean mImgClickCancel;

    public BigImageDialog(Context context) {
        mContext = context;
    }

    public BigImageDialog builder() {
        mImageView = new PinchImageView(mContext);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgClickCancel) {
                    mDialog.dismiss();
                }
            }
        });
        // The full-screen theme plus a black window background keep everything around a smaller
        // picture black.
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(mImageView);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public BigImageDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public BigImageDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BigImageDialog setImgClickCancel(boolean cancel) {
        mImgClickCancel = cancel;
        return this;
    }

    public BigImageDialog setImageByUrl(String url) {
        // Clearing first keeps the previous picture from showing while the new one loads.
        mImageView.setImageDrawable(null);
        ImageLoaderUtils.loadBitmap(url, mImageView);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
