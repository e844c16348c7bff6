/*
 * Binds each MyOrder to one row of the my_order_item layout, showing the order number after a
 * label, the creation time, the mobile number, and the transaction amount after a yuan sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class OrderAdapter extends ABBaseAdapter<MyOrder> {

    public OrderAdapter(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.my_order_item;
    }

    @Override
    public void convert(ABViewHolder holder, MyOrder itemData, int position) {
        holder.setText(R.id.my_order_item_ordernumber,"订单号:"+itemData.getOrder_no());
        // create_time is a long that TimeUtil.longToString renders with a year-month-day,
        // hour:minute:second pattern.
        holder.setText(R.id.my_order_item_time, TimeUtil.longToString(itemData.getCreate_time(),"yyyy年MM月dd日 HH:mm:ss"));
        holder.setText(R.id.order_item_payman,itemData.getMobile_no());
        holder.setText(R.id.order_item_total_order,"￥"+itemData.getTrans_amount());
    }
}
