/*
 * Shows goods for device purchase through the shared ABBaseAdapter, one row per model, with the
 * name, the price and a picture. The picture is loaded with Picasso when a URL is present, and
 * otherwise the default image is shown.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MachineTransInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.squareup.picasso.Picasso;

/**
 * 设备采购的Adapter
 */
public class DevPurchaseAdapter extends ABBaseAdapter<MachineTransInfo.BodyBean> {

    public DevPurchaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dev_purchase;
    }

    @Override
    public void convert(ABViewHolder holder, MachineTransInfo.BodyBean model, int position) {
        holder.setText(R.id.name,model.getGoods_name());
        // The price is shown as received, behind a currency sign, with no formatting.
        holder.setText(R.id.money,"¥"+model.getPrice());
        ImageView iv = (ImageView) holder.getView(R.id.icon);
        // A null or empty URL sets the default image at once. Otherwise Picasso shows the same
        // image while loading and if the load fails.
        if (!TextUtils.isEmpty(model.getMain_pic())) {
            Picasso.with(mContext).load(model.getMain_pic()).placeholder(R.drawable.img).error(R.drawable.img).into(iv);
        } else {
            iv.setImageResource(R.drawable.img);
        }
    }
}
