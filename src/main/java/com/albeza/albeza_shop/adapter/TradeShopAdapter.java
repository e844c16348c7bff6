/*
 * Binds each TradeShop to a trade_shop_gv_item cell, showing only the shop name in the cell's
 * single text view. Nothing else from the model is used.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TradeShopAdapter extends ABBaseAdapter<TradeShop> {

    public TradeShopAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, TradeShop model, int position) {
        holder.setText(R.id.trade_shop_gv_item_tv, model.getShop_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_shop_gv_item;
    }
}
