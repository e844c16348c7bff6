/*
 * Gives the shared base adapter the item_pay_card layout. convert writes nothing into the row, so
 * each row keeps only what that layout defines.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class PayCardAdapter extends ABBaseAdapter {
    public PayCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pay_card;
    }

    @Override
    public void convert(ABViewHolder holder, Object model, int position) {

    }
}
