/*
 * Lists card-swipe devices through the shared ABBaseAdapter, each row showing the type name with
 * its SN and the service name. A row's tick is selected when all three values equal the device
 * saved in preferences under keys prefixed by the current user's phone.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.PreferenceUtils;

public class DeviceListAdapter extends ABBaseAdapter<SwipeDeviceInfo> {

    /**
     * The saved values are read once, when the adapter is created, so a device saved later does
     * not move the tick until a new adapter is built.
     */
    private String deviceName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "device_name");
    private String ksn = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "ksn");
    private String bpName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "bp_name");

    public DeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_list;
    }

    @Override
    public void convert(ABViewHolder holder, SwipeDeviceInfo model, int position) {
        // For example, type name "A" and SN "123" display as "A: 123".
        holder.setText(R.id.tv_device_name,model.getType_name()+": "+model.getSN());
        holder.setText(R.id.tv_serve_name,model.getBp_name());
        ImageView ivTick = (ImageView) holder.getView(R.id.iv_tick);
        // 与上次保存的设备一致时显示选中
        if (model.getType_name().equals(deviceName)&&model.getSN().equals(ksn)&&model.getBp_name().equals(bpName)){
            ivTick.setSelected(true);
        } else {
            ivTick.setSelected(false);
        }
    }
}
