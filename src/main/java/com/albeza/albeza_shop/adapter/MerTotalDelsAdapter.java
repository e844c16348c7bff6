/*
 * Fills one row per MerTotalDayInfo.BodyBean: a trade-type label chosen from profitType, the
 * amount formatted through MathUtil.twoNumber, the creation time, and the phone masked by
 * CardTools. getLayoutId names the row layout whose views convert sets.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerTotalDayInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MerTotalDelsAdapter extends ABBaseAdapter<MerTotalDayInfo.BodyBean> {

    public MerTotalDelsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MerTotalDayInfo.BodyBean model, int position) {
        // equals is called on the literal, so a null profitType is safe here and, like any value
        // other than "posTrade", gets the second label.
        if ("posTrade".equals(model.getProfitType())) {
            holder.setText(R.id.tv_type, "商户刷卡交易");
        } else {
            holder.setText(R.id.tv_type, "商户无卡交易");
        }
        holder.setText(R.id.tv_money, "" + MathUtil.twoNumber(model.getProfitFromAmount()));
        holder.setText(R.id.tv_time, model.getCreateTime());
        holder.setText(R.id.tv_phone, CardTools.hidePhoneNumWithStar(model.getMobilephone()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mer_total_dels;
    }
}
