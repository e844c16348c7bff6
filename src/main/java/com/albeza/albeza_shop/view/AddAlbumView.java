/*
 * Compound view that inflates item_picture_proof into itself to show one image and a close label.
 * Taps on either control are reported to a single listener together with this view's id, so a
 * parent holding several of these can tell which one was tapped.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
上传图片（多张）动态添加
 */
public class AddAlbumView extends RelativeLayout{
    private Context context;
    private TextView tvClose;
    private ImageView imageView;

    public AddAlbumView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AddAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated layout becomes this view's child. That is why
        // findViewById on this view works immediately after.
        LayoutInflater.from(context).inflate(R.layout.item_picture_proof, this, true);
        tvClose = (TextView) findViewById(R.id.tv_close);
        imageView = (ImageView) findViewById(R.id.iv_pic_proof);
    }

    public interface OnClickListener{
        void onCloseClick(int id);
        void onImageClick(int id);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. A null listener
     * would throw on the first tap.
     */
    public void setOnClickListener(final OnClickListener listener) {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId() is View.NO_ID unless the parent assigned an id with setId.
                listener.onCloseClick(AddAlbumView.this.getId());
                // The click is reported to the analytics SDK manually, after the app callback has
                // run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(AddAlbumView.this.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setCloseVisibility(int closeVisibility) {
        tvClose.setVisibility(closeVisibility);
    }
}
