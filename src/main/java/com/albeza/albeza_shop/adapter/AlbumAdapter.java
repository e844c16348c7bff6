/*
 * Shows proof pictures with a close mark on each, and reports image taps and close taps by row
 * position to the listener given at construction.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PictuerInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 图片展示
 *
 */

public class AlbumAdapter extends ABBaseAdapter<PictuerInfo> {

    private AlbumAdapter.OnClickListener listener;

    public AlbumAdapter(Context context, AlbumAdapter.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The position is final and captured at bind time. The listener gets the index the row had
     * when bound, so callers that remove items must rebind to keep indexes current.
     */
    @Override
    public void convert(ABViewHolder holder, PictuerInfo info, final int position) {
        holder.setTvOnClick(R.id.tv_close, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onCloseClick(position);
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
               }
        });
        holder.setViewOnClick(R.id.iv_pic_proof, new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   listener.onImageClick(position);
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
               }
        });

        // A bitmap in memory wins over a URL. When neither is present the image is set to null, so
        // a recycled view does not keep a picture from another row.
        if(info.getBitmap() != null) {
            holder.setBitmap(R.id.iv_pic_proof, info.getBitmap());
        } else if(!TextUtils.isEmpty(info.getUrl())){
            ImageLoaderUtils.loadBitmap(info.getUrl(), (ImageView) holder.getView(R.id.iv_pic_proof));
        }else {
            holder.setBitmap(R.id.iv_pic_proof,null);
        }
        // The close mark shows only for items that ask for it and is hidden otherwise.
        holder.setVisibility(R.id.tv_close, info.isShowClose()? View.VISIBLE : View.GONE);
    }


    public interface OnClickListener{

        void onImageClick(int position);

        void onCloseClick(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_picture_proof;
    }
}
