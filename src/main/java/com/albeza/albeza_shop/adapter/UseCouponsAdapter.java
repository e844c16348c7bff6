/*
 * Binds UsedCoupons entries to item_usedetails rows. Each row shows a head icon, a label, the
 * verification fee with a leading minus and the creation time. Coupon status "4" picks the expired
 * icon and label, and any other status uses the fee-deduction ones.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseCouponsAdapter extends ABBaseAdapter<UsedCoupons> {
    public UseCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, UsedCoupons model, int position) {
        ImageView ivHead=holder.getView(R.id.iv_rebate_head);
        // Only the exact string "4" selects the expiry look; a null status falls into the else
        // branch.
        if ("4".equals(model.getCouponStatus())) {
            ivHead.setImageResource(R.mipmap.icon_jfdkgq_bg);
            // The fee goes into tv_rebate_date and the creation time into tv_rebate_price, in both
            // branches.
            holder.setText(R.id.tv_rebate_date, "-"+model.getVerificationFee());
            holder.setText(R.id.tv_rebate_name, "抵用金过期");
            holder.setText(R.id.tv_rebate_price, model.getCreateTime());
        }else{
            holder.setText(R.id.tv_rebate_date, "-"+model.getVerificationFee());
            holder.setText(R.id.tv_rebate_name, "抵扣交易手续费");
            holder.setText(R.id.tv_rebate_price, model.getCreateTime());
            ivHead.setImageResource(R.mipmap.icon_symx_bg);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }
}
