/*
 * Shows one service quota entry per row of server_limit_item, writing the service name, card type,
 * holiday mark and three limits into KeyValueView fields. The views are looked up through the
 * ABViewHolder on each bind.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerLimitAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.QuotaListBean> {


    public ServerLimitAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder viewHolder, ServerPhotoInfo.BodyBean.QuotaListBean infos, int position) {
        KeyValueView limit_name = (KeyValueView) viewHolder.getView(R.id.limit_name);
        KeyValueView limit_cardtype = (KeyValueView) viewHolder.getView(R.id.limit_cardtype);
        KeyValueView limit_transtime = (KeyValueView) viewHolder.getView(R.id.limit_transtime);
        KeyValueView server_onemaxamount = (KeyValueView) viewHolder.getView(R.id.limit_server_onemaxamount);
        KeyValueView server_daymaxamount = (KeyValueView) viewHolder.getView(R.id.limit_server_daymaxamount);
        KeyValueView server_onedayonecardmaxamountno = (KeyValueView) viewHolder.getView(R.id.limit_server_onedayonecardmaxamountno);

        limit_name.setTextValue(infos.getService_name());
        limit_cardtype.setTextValue(infos.getCard_type());
        limit_transtime.setTextValue(infos.getHolidays_mark());
        // Amounts get a "元" suffix by string concatenation, so a null amount shows as "null元".
        server_onemaxamount.setTextValue(infos.getSingle_count_amount()+"元");
        server_daymaxamount.setTextValue(infos.getSingle_day_amount()+"元");
        // Concatenating with "" turns the per-card daily count into text whatever its type.
        server_onedayonecardmaxamountno.setTextValue(infos.getSingle_daycard_count()+"");

    }

    @Override
    public int getLayoutId() {
        return R.layout.server_limit_item;
    }
}
