/*
 * Lists clerks with name and mobile number, and gives each row an icon colour that cycles with the
 * row's position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ClerkManageAdapter extends ABBaseAdapter<ClerkInfo.Content> {

	public ClerkManageAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, final ClerkInfo.Content model, int position) {
		// Position modulo 3 picks blue, red or yellow, so row 4 gives 1 and shows red. The default
		// case is reached only for a negative position, such as -1, whose remainder is -1.
		int i = holder.getPosition() % 3;
		int resources;
		switch (i) {
		case 0:
			resources = R.drawable.clerk_blue;
			break;
		case 1:
			resources = R.drawable.clerk_red;
			break;
		case 2:
			resources = R.drawable.clerk_yellow;
			break;
		default:
			resources = R.drawable.clerk_blue;
			break;
		}
		holder.setImageResource(R.id.iv_clerk_icon, resources);
		holder.setText(R.id.tv_clerk_name, model.getUser_name());
		// The id view shows the clerk's mobile number.
		holder.setText(R.id.tv_clerk_id, model.getMobilephone());
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_clerk_manger_listview;
	}

}
