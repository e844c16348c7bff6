/*
 * Binds PopupItemInfo entries to popup list rows, each showing a text and an optional icon.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class PopupAdapter extends ABBaseAdapter<PopupItemInfo> {

    public PopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_wechat_item;
    }

    @Override
    public void convert(ABViewHolder holder, PopupItemInfo itemData, int position) {
        ImageView iv_item = (ImageView) holder.getView(R.id.iv_item);
        // getID doubles as the drawable resource set as the icon's background. The value -1 means
        // no icon, so the image view is hidden and the row shows only the name. Any other value
        // makes the icon visible again.
        if (itemData.getID()==-1) {//ID为-1时隐藏图片
            iv_item.setVisibility(View.GONE);
            holder.setText(R.id.tv_item, itemData.getName());
        } else {
            iv_item.setVisibility(View.VISIBLE);
            iv_item.setBackgroundResource(itemData.getID());
            holder.setText(R.id.tv_item, itemData.getName());
        }

    }

}
