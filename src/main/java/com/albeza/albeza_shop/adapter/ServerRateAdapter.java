/*
 * Shows one service rate entry per row of server_rate_item, writing the service name, card type,
 * holiday mark and rate into KeyValueView fields, with the rate value drawn in red.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerRateAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.RateListBean> {


    public ServerRateAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder viewHolder, ServerPhotoInfo.BodyBean.RateListBean infos, int position) {
        KeyValueView rate_name = (KeyValueView) viewHolder.getView(R.id.rate_name);
        KeyValueView rate_cardtype = (KeyValueView) viewHolder.getView(R.id.rate_cardtype);
        KeyValueView rate_transtime = (KeyValueView) viewHolder.getView(R.id.rate_transtime);
        KeyValueView rate_server_rate = (KeyValueView) viewHolder.getView(R.id.rate_server_rate);
        rate_name.setTextValue(infos.getService_name());
        rate_cardtype.setTextValue(infos.getCard_type());
        rate_transtime.setTextValue(infos.getHolidays_mark());

        // The color is set on every bind, so each recycled row shows the rate in red.
        rate_server_rate.setTextValueColor(mContext.getResources().getColor(R.color.red));
        rate_server_rate.setTextValue(infos.getRate());


    }

    @Override
    public int getLayoutId() {
        return R.layout.server_rate_item;
    }
}
