/*
 * Reports a fixed count of ten rows, each inflated from the item_merch layout by ABBaseAdapter,
 * with a null item and no data bound.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MerchAdapter extends ABBaseAdapter<String> {

    public MerchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merch;
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public void convert(ABViewHolder holder, String model, int position) {

    }
}
