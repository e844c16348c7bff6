/*
 * Lists ProfitInfo entries on the device_profit layout. Each row shows the source, the creation
 * time and the merchant profit, with the profit formatted by MathUtil.twoNumber behind a plus
 * sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitAdapter extends ABBaseAdapter<ProfitInfo> {

    public ProfitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_profit;
    }

    @Override
    public void convert(ABViewHolder holder, ProfitInfo itemData, int position) {
        holder.setText(R.id.tv_sy_nmae, itemData.getProfit_source());
        // create_time is already a display value and is shown unchanged.
        holder.setText(R.id.tv_sy_time, itemData.getCreate_time());
        holder.setText(R.id.tv_sy_p, "+" + MathUtil.twoNumber(itemData.getMerchant_profit()));
    }
}
