/*
 * Shows a coupon list as effective coupons, then one separator row, then expired or used coupons,
 * each drawn by getView with its own layout and holder. Callers fill the two backing lists with
 * addEf_List and addIn_List and then call setAllList, which rebuilds the shared list and refreshes
 * the view; clearALL empties all three lists without a refresh. The item type stored on each
 * coupon picks the layout: 0 for effective, 1 for expired or used, 2 for the separator.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends ABBaseAdapter<CouponsMoney>{

	public CouponsAdapter(Context context) {
		super(context);
		// Field initializers, including the null inflater, run before this constructor body, so
		// this assignment is the value getView uses.
		inflater= LayoutInflater.from(mContext);
	}
	
	private ArrayList<CouponsMoney>ef_list=new ArrayList<CouponsMoney>();//已生效集合
	private ArrayList<CouponsMoney>in_list=new ArrayList<CouponsMoney>();//未生效集合
	private LayoutInflater inflater =null;
	
	/**
	 * Replaces the displayed list directly, bypassing both backing lists and adding no separator.
	 */
	@Override
	public void setList(List<CouponsMoney> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addEf_List(List<CouponsMoney> list)
	{
		ef_list.addAll(list);
	}
	
	public void addIn_List(List<CouponsMoney> list)
	{
		in_list.addAll(list);
	}
	
	public void clearALL()
	{
		ef_list.clear();
		in_list.clear();
		list.clear();
	}
	/**
	 * For example, 2 effective and 3 inactive coupons give 6 rows, with the separator at position
	 * 2; with no inactive coupons, no separator is added.
	 */
	public void setAllList()
	{
		list.clear();
		list.addAll(ef_list);
		if (in_list.size()>0) {//有过期的券才添加这个类
			CouponsMoney item2=new CouponsMoney();
			item2.setItemType(2);
			list.add(item2);
		}
		list.addAll(in_list);
		notifyDataSetChanged();
	}
	
	/**
	 * Must cover every item type, so types must stay within 0 to 2 for ListView's per-type view
	 * recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
		
	@Override
	public int getItemViewType(int position) {
		CouponsMoney item=getItem(position);
		return item.getItemType();
	}
	
	/**
	 * The separator row cannot be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		CouponsMoney item=getItem(position);
		if(item.getItemType()==2)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsMoney item=getItem(position);
		// ListView only hands back a convertView of the same type, so casting its tag to that
		// type's holder matches.
		int type=getItemViewType(position);
		switch (type) {
		case 0://积分已生效
			Holder0 holder0;
			if (convertView==null) {
				holder0=new Holder0();
				convertView=inflater.inflate(R.layout.item_tebate_0, null);
				holder0.iv_rebate_head=(ImageView) convertView.findViewById(R.id.iv_rebate_head);
				holder0.tv_rebate_name=(TextView) convertView.findViewById(R.id.tv_rebate_name);
				holder0.tv_rebate_price=(TextView) convertView.findViewById(R.id.tv_rebate_price);
				holder0.tv_rebate_date=(TextView) convertView.findViewById(R.id.tv_rebate_date);
				holder0.tv_rebate_bz=(TextView) convertView.findViewById(R.id.tv_rebate_bz);
				convertView.setTag(holder0);
			}else {
				holder0=(Holder0) convertView.getTag();
			}
			holder0.tv_rebate_name.setText(item.getCouponName());
			holder0.iv_rebate_head.setImageResource(R.mipmap.icon_jfjyx_bg);
			holder0.tv_rebate_price.setText(item.getBalance()+"");
			// Start and end times must hold at least 10 characters, or substring throws; the first
			// 10 of each are shown as a range.
			String startTime=item.getStartTime().substring(0, 10);
			String endTime=item.getEndTime().substring(0, 10);
			holder0.tv_rebate_date.setText(startTime+"-"+endTime);
			// An untouched coupon, whose face value equals its balance, hides the usage note;
			// otherwise the note shows the used count and the remaining balance.
			if (item.getFaceValue()==item.getBalance()) {
				holder0.tv_rebate_bz.setVisibility(View.INVISIBLE);
			}else {
				String bz="已用"+item.getUsedCount()+",剩余"+item.getBalance();
				holder0.tv_rebate_bz.setText(bz);
				holder0.tv_rebate_bz.setVisibility(View.VISIBLE);
			}
			break;
			
		case 1://积分已过期或已使用
			Holder1 holder1;
			if (convertView==null) {
				holder1=new Holder1();
				convertView=inflater.inflate(R.layout.item_tebate_1, null);
				holder1.iv_rebate_head=(ImageView) convertView.findViewById(R.id.iv_rebate_head);
				holder1.tv_rebate_name=(TextView) convertView.findViewById(R.id.tv_rebate_name);
				holder1.tv_rebate_price=(TextView) convertView.findViewById(R.id.tv_rebate_price);
				holder1.tv_rebate_date=(TextView) convertView.findViewById(R.id.tv_rebate_date);
				holder1.tv_rebate_bz=(TextView) convertView.findViewById(R.id.tv_rebate_bz);
				convertView.setTag(holder1);
			}else {
				holder1=(Holder1) convertView.getTag();
			}
			holder1.tv_rebate_name.setText(item.getCouponName());
			holder1.iv_rebate_head.setImageResource(R.mipmap.icon_ygqwyj_bg);
			holder1.tv_rebate_price.setText(item.getBalance()+"");
			String startTime1=item.getStartTime().substring(0, 10);
			String endTime1=item.getEndTime().substring(0, 10);
			holder1.tv_rebate_date.setText(startTime1+"-"+endTime1);
			String bz="";
			if (item.getBalance()==0) {//余额==0是已用完 否则是已过期
				bz="已用完";
			}else {
				bz="已过期";
			}
			holder1.tv_rebate_bz.setText(bz);
			holder1.tv_rebate_bz.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			Holder2 holder2;
			if (convertView==null) {
				holder2=new Holder2();
				// The separator has no data to bind, so its holder stays empty.
				convertView=inflater.inflate(R.layout.item_tebate_2, null);
				convertView.setTag(holder2);
			}else {
				holder2=(Holder2) convertView.getTag();
			}
			break;
		}
		return convertView;
	}

	public static class Holder0 {
		public ImageView iv_rebate_head;
		public TextView tv_rebate_name;
		public TextView tv_rebate_price;
		public TextView tv_rebate_date;
		public TextView tv_rebate_bz;
	}
	
	public static class Holder1 {
		public ImageView iv_rebate_head;
		public TextView tv_rebate_name;
		public TextView tv_rebate_price;
		public TextView tv_rebate_date;
		public TextView tv_rebate_bz;
	}
	
	public static class Holder2 {
		
	}

	@Override
	public int getLayoutId() {
		return -1;
	}

	@Override
	public void convert(ABViewHolder holder, CouponsMoney model, int positionAdapter) {
		
	}

	
}
