/*
 * Fills each address row with the receiver's name, phone and address, and shows a default tag when
 * the address is the default one. Its edit and delete buttons both pass the clicked view and the
 * row's address to one shared OnViewClick callback, given at construction. The clicked view is
 * what tells the two actions apart.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AddressInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AddressAdapter extends ABBaseAdapter<AddressInfo.BodyBean> {

    private OnViewClick onViewClick;

    public AddressAdapter(Context context, OnViewClick onViewClick) {
        super(context);
        this.onViewClick = onViewClick;
    }

    /**
     * The address is bound final so that the click listeners made here keep the item of the row
     * being bound.
     */
    @Override
    public void convert(ABViewHolder holder, final AddressInfo.BodyBean addInfo, int position) {

        holder.setText(R.id.tv_address_name, addInfo.getReceiver());
        holder.setText(R.id.tv_address_phone, addInfo.getReceiver_phone());

        holder.setText(R.id.tv_address_content, "收货地址：" + addInfo.getAddress());
        // Only an is_default value of exactly 1 shows the tag. Any other value sets it to GONE, so
        // a recycled row never keeps a tag left over from an earlier address.
        holder.getView(R.id.tv_default).setVisibility(addInfo.getIs_default() == 1 ? View.VISIBLE : View.GONE);

        holder.getView(R.id.tv_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick.onClick(v, addInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Same call as the edit button. The listener receives the delete view itself, so it must
        // compare that view's id to decide which action was asked for.
        holder.getView(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick.onClick(v, addInfo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public interface OnViewClick {
        void onClick(View v, AddressInfo.BodyBean addInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_receving_address;
    }
}
