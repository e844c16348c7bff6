/*
 * Shows each managed goods entry in a goods_manage_item row with its name, its price and an image
 * loaded from the model's URL.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class GoodsManageAdapter extends ABBaseAdapter<GoodsManage> {


    public GoodsManageAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, GoodsManage model, int position) {


        holder.setText(R.id.goods_manage_item_goodsname, model.getName());
        // Appending an empty string turns the price into text whatever its type.
        holder.setText(R.id.goods_manage_item_money, model.getShop_price()+"");
        holder.setImageByUrl(R.id.goods_manage_item_iv, model.getGoods_img());


    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_manage_item;
    }


}
