/*
 * Shows each express company's name as one row of a list through the shared ABBaseAdapter.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ExpressInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ExpressAdapter extends ABBaseAdapter<ExpressInfo.DataBean> {
    public ExpressAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_express_item;
    }

    @Override
    public void convert(ABViewHolder holder, ExpressInfo.DataBean data, int position) {
        // Only the name field is bound, so each row shows nothing else from the data.
        holder.setText(R.id.tv_express_name,data.getExpress_name());
    }
}
