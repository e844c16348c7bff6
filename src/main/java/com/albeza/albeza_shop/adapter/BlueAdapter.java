/*
 * Lists Bluetooth devices by a display name derived from each device's name.
 */
package com.albeza.albeza_shop.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BlueAdapter extends ABBaseAdapter<BluetoothDevice> {

	public BlueAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, BluetoothDevice model, int position) {

		String name=model.getName();
		
		holder.setText(android.R.id.text1, AllUtils.getShowDeviceName(name));
	}

	@Override
	public int getLayoutId() {
		return R.layout.device_list_item_dialog;
	}

}
