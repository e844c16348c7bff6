/*
 * Lists MerchantOutProfit entries on the item_profitout layout with the source, the creation time
 * and the amount.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitOutAdapter extends ABBaseAdapter<MerchantOutProfit> {

    public ProfitOutAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profitout;
    }

    @Override
    public void convert(ABViewHolder holder, MerchantOutProfit itemData, int position) {
        holder.setText(R.id.tv_sy_nmae, itemData.getProfit_source());
        holder.setText(R.id.tv_sy_time, itemData.getCreate_time());
        // Uses getAmount rather than a profit field, and prefixes a minus sign so outgoing entries
        // read as deductions.
        holder.setText(R.id.tv_sy_p, "-" + MathUtil.twoNumber(itemData.getAmount()));
    }
}
