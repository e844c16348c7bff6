/*
 * A thumbnail cell that inflates a layout holding an image and a delete icon, and passes taps on
 * the icon to a registered listener along with this view's tag. The image can be set directly as a
 * bitmap, or loaded through Picasso from a file or a URI and resized to 100 by 100 pixels.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DeleteImageView extends RelativeLayout implements
        View.OnClickListener {

    private Context mContext;
    private ImageView imageView;
    private ImageView iv_delete;
    private OnDeleteClickListener listener;

    /**
     * init must run before setWidget, because setWidget uses iv_delete, which init looks up from
     * the freshly inflated layout.
     */
    public DeleteImageView(Context context) {
        super(context);
        mContext = context;

        init();
        setWidget();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_image_view, this,
                true);

        imageView = (ImageView) findViewById(R.id.iv_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_delete = (ImageView) findViewById(R.id.iv_image_delete);

    }

    private void setWidget() {
        iv_delete.setOnClickListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageViewBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageBackground(File file) {
        if (file != null) {
            // A null file leaves the current image as it is. Picasso loads the image off the
            // calling thread and then fills imageView.
            Picasso.with(mContext).load(file).resize(100, 100).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is cast to String, so callers set a String tag, or none (which passes null).
            // A tag of any other type throws ClassCastException here.
            listener.onDelete((String) getTag());
        }
        // The click is tracked after the listener has run, whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public static interface OnDeleteClickListener {
        public void onDelete(String tag);
    }

    public void setImageViewUri(Uri uri) {
        if (uri != null) {
            Picasso.with(mContext).load(uri).resize(100, 100).into(imageView);
        }
    }

}
