package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * The service products a merchant can register with: each row shows the product's number and
 * its merchant type (bp_type 1 个体, 2 实体, others 其他), as the type filter names them, and
 * whether it is the chosen one.
 */
public class IntoSerAdapter extends ABBaseAdapter<ServiceInfo.Body.Res.Content> {

    public IntoSerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_into_ser_item;
    }

    @Override
    public void convert(ABViewHolder holder, ServiceInfo.Body.Res.Content model, int position) {
        holder.setText(R.id.view_into_ser_name, "服务产品 " + model.getBp_id());
        String type;
        if ("1".equals(model.getBp_type())) {
            type = "个体";
        } else if ("2".equals(model.getBp_type())) {
            type = "实体";
        } else {
            type = "其他";
        }
        holder.setText(R.id.view_into_ser_type, model.isApply() ? type + "（已选）" : type);
    }
}
