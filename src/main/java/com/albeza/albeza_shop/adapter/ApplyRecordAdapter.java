/*
 * Shows apply records: machine type, a status label picked from the status code, a remark, and the
 * creation time formatted as date and time. Each field is set only when its source value is
 * non-empty.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ApplyRecordAdapter extends ABBaseAdapter<ApplyRecordInfo> {

	/**
	 * Held on the adapter rather than as a local, so its value carries over from one bound row to
	 * the next.
	 */
	String status="";
	public ApplyRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder,ApplyRecordInfo model, int position) {
		
		// The larger text size is applied only together with the name, so rows without a name keep
		// the layout's size.
		if(!TextUtils.isEmpty(model.getHp_name())){
			holder.setText(R.id.tv_item_record_name, "机具类型："+model.getHp_name());
			holder.setTextSize(R.id.tv_item_record_name,20);
		}
		
		if(!TextUtils.isEmpty(model.getStatus())){
			
			// Codes "0", "1" and "2" map to the waiting, finished and in-progress strings. Any
			// other code leaves status as it was.
			switch (model.getStatus()) {
			case "0":
				status=mContext.getResources().getString(R.string.waitting_process);
				break;

			case "1":
				status=mContext.getResources().getString(R.string.finish_processing);
				break;
				
			case "2":
				status=mContext.getResources().getString(R.string.processing);
				break;
				
			default:
				break;
			}
			
			holder.setTextAndColor(R.id.tv_item_record_status,status,R.color.share_tip_color);
		}
		


		if (!TextUtils.isEmpty(model.getRemark())) {
			holder.setTextAndColor(R.id.tv_item_record_mark,model.getRemark(), R.color.gray_text_color_3);
		}

		// create_time must hold digits, because Long.parseLong throws NumberFormatException on any
		// non-numeric text.
		if (!TextUtils.isEmpty(model.getCreate_time())) {
			holder.setTextAndColor(R.id.tv_item_record_date, TimeUtil.longToString(Long.parseLong(model.getCreate_time()), "yyyy-MM-dd HH:mm:ss"),R.color.gray_text_color_3);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.item_apply_record;
	}
}
