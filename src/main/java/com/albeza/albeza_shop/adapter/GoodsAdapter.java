/*
 * Binds each goods item to a list row that shows its name, price, quantity and a network image.
 * Each row's plus and minus buttons change that item's quantity. Every button also updates
 * totalPrice and sum, two running totals shared by all rows, and writes them into the two
 * TextViews the caller passed in. getTotalPrice and getSum read those totals back.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GoodsAdapter extends ABBaseAdapter<GoodsInfo> {

	private TextView totalTv; //计算总的商品价格
	private TextView settleTv; //计算结算时展示
	private int amount = 0; //保存对象中商品的数量
	private double totalPrice = 0; //保存对象中商品的总价
	/**
	 * Holds the plus taps minus the minus taps across all rows, not the sum of the displayed
	 * quantities, so it starts at zero even when items arrive with nonzero amounts.
	 */
	private int sum = 0; //商品数量累加的和
	
	public GoodsAdapter(Context context,TextView totalTv,TextView settleTv) {
		super(context);
		this.totalTv = totalTv;
		this.settleTv = settleTv;
	}


	@Override
	public int getLayoutId() {
		return R.layout.item_shop_index_listview;
	}

	@Override
	public void convert(final ABViewHolder holder, final GoodsInfo model, int position) {
		
		//初始化数据
		holder.setText(R.id.tv_goods_name, model.getName()); //商品名称
		holder.setText(R.id.tv_goods_price, model.getShop_price()); //商品价格
		holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount())); //商品数量
		
		ImageView imageView = (ImageView) holder.getView(R.id.iv_goods_image); //商品照片
		
		ImageLoaderUtils.loadBitmap(model.getGoods_img(), imageView); //加载网络图片
		
		//商品数量累加
		holder.setBtnOnClick(R.id.btn_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count comes from the row's text rather than from the model and is capped at
				// 999: a row showing 998 becomes 999, and the next tap changes nothing.
				amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
				if(amount < 999){
					//更新数据状态
					model.setAmount(amount+1);
					holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount())); //商品数量
					//计算累加价格
					totalPrice += Double.parseDouble(model.getShop_price());
					totalTv.setText(MathUtil.twoNumber(totalPrice)); //显示总价
					//计算当前商品累加的总数量
					sum++;
					settleTv.setText("结算("+sum+")");
					if(sum > 0)
						//点击加号时改变按钮状态
						settleTv.setEnabled(true);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
		//商品数量递减
		holder.setBtnOnClick(R.id.btn_minus, new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
				if(amount > 0){
					//更新数据状态
					model.setAmount(amount-1);
					holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount())); //商品数量
					//计算递减金额
					totalPrice -= Double.parseDouble(model.getShop_price());
					Log.d("totalPrice", " totalPrice: "+totalPrice+"|| "+" model.getShop_price() "+model.getShop_price()); //调试
					totalTv.setText(MathUtil.twoNumber(totalPrice)); //显示总价
					//当前商品累加的总数量
					sum--;
					settleTv.setText("结算("+sum+")");
					// The settle label is disabled only when the shared count returns exactly to
					// zero.
					if(sum == 0)
						//当前商品数量为0时改变按钮状态
						settleTv.setEnabled(false);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}
	
	/**
	 * 返回总价
	 */
	public String getTotalPrice(){
		// Returns the label's formatted text, not the raw double.
		return totalTv.getText().toString();
	}
	
	public int getSum(){
		return sum;
	}

}
