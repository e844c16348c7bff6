/*
 * Lists MerchantProfit entries on the item_profitin layout. Each row shows the source, the
 * creation time and the merchant profit, formatted by MathUtil.twoNumber behind a plus sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitInAdapter extends ABBaseAdapter<MerchantProfit> {

    public ProfitInAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profitin;
    }

    @Override
    public void convert(ABViewHolder holder, MerchantProfit itemData, int position) {
        holder.setText(R.id.tv_sy_nmae, itemData.getProfit_source());
        holder.setText(R.id.tv_sy_time, itemData.getCreate_time());
        // The plus sign is literal text prefixed to the formatted number.
        holder.setText(R.id.tv_sy_p, "+" + MathUtil.twoNumber(itemData.getMerchant_profit()));
    }
}
