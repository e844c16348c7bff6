/*
 * Binds UseDetails entries to item_usedetails rows. Each row shows an icon and a label chosen by
 * type, the used balance with a leading minus, and the time it was used. Type "4" means the
 * merchant-fee deduction, and any other type means the withdrawal-fee deduction.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseDetailsAdapter extends ABBaseAdapter<UseDetails> {
    public UseDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, UseDetails model, int position) {
        // TextUtils.equals also accepts a null type without throwing; null simply takes the else
        // branch.
        if (TextUtils.equals("4",model.getType())) {
            holder.setImageResource(R.id.iv_rebate_head,R.mipmap.deduct_optionalmerchant_fee);
            holder.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_chosemerchantfee));
        }else{
            holder.setImageResource(R.id.iv_rebate_head,R.mipmap.deduction_tocash_img);
            holder.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_withdrawfee));
        }
        // The balance is formatted by MathUtil.twoNumber and prefixed with "-".
        holder.setText(R.id.tv_rebate_date, "-"+MathUtil.twoNumber(model.getUsedbalance()));
        holder.setText(R.id.tv_rebate_price, model.getUsedTime());

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }
}
