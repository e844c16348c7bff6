/*
 * Feeds a ListView with payment records that mix two row kinds, chosen per item by
 * RecordInfo.getFlag(). Flag 1 rows are date group headers showing T0 and T1 totals. Flag 2 rows
 * are single transactions with a payment-method icon, settlement label, time, amount, optional
 * remark and insurance badge. getView inflates a layout and caches its holder in the view tag on
 * first use, reuses that holder when the ListView recycles the view, then binds the item. Each
 * mutator changes the adapter's own list and then calls notifyDataSetChanged so the list redraws.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds header and transaction items together in display order, so a ListView position indexes
	 * straight into it; changes made through the list returned by getDatas are not followed by a
	 * refresh until a mutator runs.
	 */
	private List<RecordInfo> list;

	
	public RecordAdapter(Context context){
		mContext=context;
		list=new ArrayList<>();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// After the inflate-or-reuse branch only the holder matching the item's flag is set; a
		// flag other than 1 or 2 leaves both null and no binding takes place.
		ViewHold hold = null;
		ViewHoldTitle holdTitle = null;
		if (convertView == null) {
			int type = getItemViewType(position);
			// 如果是组标题类型
			if (type == 1) {
				holdTitle = new ViewHoldTitle();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
				holdTitle.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holdTitle.tv_t0 = (TextView) convertView.findViewById(R.id.tv_t0);
				holdTitle.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
				convertView.setTag(holdTitle); // 缓存holderTitile
			} else if (type == 2) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
				hold.iv = (ImageView) convertView.findViewById(R.id.iv_head);
				hold.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
				hold.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
				hold.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
				hold.tv_remark = (TextView) convertView.findViewById(R.id.tv_item_record_dealsources);
				hold.iv_insurance_flag = (ImageView) convertView.findViewById(R.id.iv_insurance_flag);
				convertView.setTag(hold);
			}

		} else {
			// Reuse relies on the ListView recycling only views of the same type, which it does
			// because getItemViewType reports the flag, so the tag can be cast to the matching
			// holder.
			int type = getItemViewType(position);
			if (type == 1) {
				holdTitle = (ViewHoldTitle) convertView.getTag();
			} else if (type == 2) {
				hold = (ViewHold) convertView.getTag();
			}
		}

		int type = getItemViewType(position);
		if (type == 1) {
			holdTitle.tv_date.setText(list.get(position).getTrans_date());
			// The T1 total is parsed as a double and the T1 label is hidden when it is zero, e.g.
			// "0.00" hides it while "12.5" shows it; the text is still set either way, and a
			// non-numeric value throws NumberFormatException.
			if (Double.parseDouble(list.get(position).getT1Money()) == 0) {
				holdTitle.tv_t1.setVisibility(View.GONE);
			} else {
				holdTitle.tv_t1.setVisibility(View.VISIBLE);
			}
			holdTitle.tv_t1.setText("T1收款￥" + MathUtil.twoNumber(list.get(position).getT1Money()));
			holdTitle.tv_t0.setText("T0收款￥" + MathUtil.twoNumber(list.get(position).getT0Money()));
		} else if (type == 2) {
			// Each pay_method code selects a drawable by exact string match; any other code, null
			// included, falls back to default_img so a recycled row never keeps an earlier icon.
			if ("1".equals(list.get(position).getPay_method())) {

				hold.iv.setImageResource(R.drawable.shuaka_big_img);
			} else if ("3".equals(list.get(position).getPay_method())) {
				hold.iv.setImageResource(R.drawable.weixin_big_img);
			} else if ("4".equals(list.get(position).getPay_method())) {
				hold.iv.setImageResource(R.drawable.quick_img);
			} else if ("2".equals(list.get(position).getPay_method())) {
				hold.iv.setImageResource(R.drawable.alipay_120x120_icon);
			} else if ("5".equals(list.get(position).getPay_method())) {
				hold.iv.setImageResource(R.drawable.yl_big_img);
			} else {
				hold.iv.setImageResource(R.drawable.default_img);

			}
			// Builds the label from getMethod's settlement prefix plus the status text, e.g.
			// settlement "0" with status "成功" gives "T0-成功".
			hold.tv_name.setText(getMethod(list.get(position).getSettlement_method(),
					list.get(position).getSettle_status_n()));
			// trans_time must be a numeric timestamp string; it is parsed to a long and formatted
			// as yyyy-MM-dd HH:mm, and a non-numeric value throws.
			hold.tv_date.setText(
					TimeUtil.longToString(Long.parseLong(list.get(position).getTrans_time()), "yyyy-MM-dd HH:mm"));
			hold.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getTrans_amount()));
			// Visibility is set in both branches because rows are recycled; a null or empty remark
			// hides the field so a previous row's remark is not left showing.
			if (!TextUtils.isEmpty(list.get(position).getRemark())) {
				hold.tv_remark.setVisibility(View.VISIBLE);
				hold.tv_remark.setText(list.get(position).getRemark());
			} else {
				hold.tv_remark.setVisibility(View.GONE);
			}
			// The badge shows when IsZJX or IsGive is "1"; when both are "1", IsGive wins and the
			// give icon is used.
			if(!"1".equals(list.get(position).getIsZJX())&&!"1".equals(list.get(position).getIsGive())){
				hold.iv_insurance_flag.setVisibility(View.GONE);
			}else{
				hold.iv_insurance_flag.setVisibility(View.VISIBLE);
				if("1".equals(list.get(position).getIsGive())){
					hold.iv_insurance_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_give_insurance_flag));
				}else{
					hold.iv_insurance_flag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_insurance_flag));

				}
			}


		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the item's flag directly, so flags must stay within 0 to getViewTypeCount() - 1.
		return list.get(position).getFlag();
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	class ViewHold {
		private TextView tv_date;
		private TextView tv_name;
		private TextView tv_money;
		private ImageView iv;
		private TextView tv_remark;
		private ImageView iv_insurance_flag;

	}
	class ViewHoldTitle {
		private TextView tv_date;
		private TextView tv_t0;
		private TextView tv_t1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the end of the list and refreshes at once; the same pattern holds for addAll.
	 */
	public void add(RecordInfo info) {
		list.add(info);
		notifyDataSetChanged();
	}
	public void addAll(List<RecordInfo> datas) {
		list.addAll(datas);
		notifyDataSetChanged();
	}
	public List<RecordInfo> getDatas() {
		return list;
	}
	/**
	 * Removes by index, so an index outside the list throws IndexOutOfBoundsException.
	 */
	public void remove(int index) {
		list.remove(index);
		notifyDataSetChanged();
	}
	/**
	 * Copies newData's elements into the adapter's own list; passing the list from getDatas
	 * empties it, because clear runs before addAll.
	 */
	public void setList(List<RecordInfo> newData){
		list.clear();
		list.addAll(newData);
		notifyDataSetChanged();
	}
	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	/**
	 * Maps "0" to "T0-", "1" to "T1-" and anything else to no prefix, then appends status as is,
	 * e.g. ("1", "done") gives "T1-done", and a null status appends "null".
	 */
	private String getMethod(String endMethod,String status){
		String method="";
		if("0".equals(endMethod)){
			method="T0-";
		}else if("1".equals(endMethod)){
			method="T1-";
		}else{
			method="";
		}
		return method+status;
	}
}
