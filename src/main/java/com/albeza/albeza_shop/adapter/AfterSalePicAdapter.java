/*
 * Shows after-sale picture URLs one per row, with each row's ImageView loaded from its URL string.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

/**
 * 售后订单详情
 */

public class AfterSalePicAdapter extends ABBaseAdapter<String> {


    public AfterSalePicAdapter(Context context) {
        super(context);
    }

    /**
     * The item is the image URL itself, and loading it is left entirely to ImageLoaderUtils.
     */
    @Override
    public void convert(ABViewHolder holder, String picUrl, int position) {
        ImageLoaderUtils.loadBitmap(picUrl, (ImageView) holder.getView(R.id.iv_picture));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_after_sale_pic;
    }
}
