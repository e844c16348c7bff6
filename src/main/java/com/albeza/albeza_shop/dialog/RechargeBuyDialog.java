/*
 * Shows a confirmation dialog for buying one Recharge item. The constructor inflates the layout
 * and binds its views, and onCreate, which runs on the first show(), sizes the window and fills in
 * name, price, explanation and validity range from the Recharge. The agreement check box gates the
 * confirm button, which hands the Recharge to the order screen. Cancel only closes the dialog,
 * while the agreement link opens a web page and also closes it.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** 购买充值弹出层
 * 
 */
public class RechargeBuyDialog extends Dialog {
	Context mContext;
	/** 弹出窗口基本视图 */
	protected View _view;
	
	TextView tv_coupon_name;
	TextView tv_price;
	TextView tv_song;
	TextView tv_yxq;
	TextView tv_xieyi;

	Button btn_revise_dialog_cancle;
	Button btn_revise_dialog_confirm;
	CheckedTextView cb_xy;
	Recharge mRecharge;
	public RechargeBuyDialog(Context context,Recharge recharge) {
		super(context, R.style.dialog_sign_style);

		mContext=context;
		mRecharge=recharge;
		LayoutInflater factory = LayoutInflater.from(context);

		// Inflated without a parent so it can be passed to setContentView in onCreate; views are
		// looked up here so the fields are bound before any listener or onCreate uses them.
		_view = factory.inflate(R.layout.dialog_recharge_buy2, null);

		tv_coupon_name= (TextView) _view.findViewById(R.id.tv_coupon_name);
		tv_price= (TextView) _view.findViewById(R.id.tv_price);
		tv_song= (TextView) _view.findViewById(R.id.tv_song);
		tv_yxq= (TextView) _view.findViewById(R.id.tv_yxq);
		tv_xieyi= (TextView) _view.findViewById(R.id.tv_xieyi);

		btn_revise_dialog_cancle= (Button) _view.findViewById(R.id.btn_revise_dialog_cancle);
		btn_revise_dialog_confirm= (Button) _view.findViewById(R.id.btn_revise_dialog_confirm);

		cb_xy= (CheckedTextView) _view.findViewById(R.id.cb_xy);
		// Flips the check mark on every tap; the confirm handler reads this state as the user's
		// agreement.
		cb_xy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cb_xy.isChecked()) {
					cb_xy.setChecked(false);
				}else{
					cb_xy.setChecked(true);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(_view);
		// With both calls, back and outside taps are ignored, so the dialog closes only through
		// its buttons or the agreement link.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
		int screenWidth = dm.widthPixels;
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The cast truncates: 0.8 of a 1081 px screen is 864.8, stored as 864.
		p.width = (int) (screenWidth * 0.8); // 宽度设置为屏幕的0.8

		getWindow().setAttributes(p); // 设置生效
		
		btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeBuyDialog.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unchecked box blocks the purchase: a centered toast is shown, the click is
				// still tracked, and the dialog stays open.
				if (!cb_xy.isChecked()) {
					Toast toast = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Bundle bundle=new Bundle();
				// The whole Recharge goes to the order screen under the key "tag", which
				// putSerializable accepts only because the model is Serializable.
				bundle.putSerializable("tag",mRecharge);
				ScreenSwitch.switchActivity(mContext, RechargeOrderActivity.class,bundle,-1);
				
				RechargeBuyDialog.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("url","https://www.shop.example/Integral.html");
				bundle.putSerializable("title","抵用金协议");
				ScreenSwitch.switchActivity(mContext,WebViewActivity.class,bundle,-1);
				// Unlike confirm, this closes the dialog without any agreement check.
				RechargeBuyDialog.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 数值校验：非数字时忽略
		try {
		Integer.parseInt(mRecharge.getCount_recharge());
		// Both results are discarded. A null or non-numeric value is caught here, so the text
		// below is still set.
		Integer.parseInt(mRecharge.getGift_recharge());
		} catch (NumberFormatException e) {
		}
		tv_song.setText(mRecharge.getCoupon_explain());
		// This parse is outside the try above, so effective_days must hold an integer string;
		// otherwise the exception leaves onCreate before the price and name are set.
		tv_yxq.setText("有效期:"+getDateString(Integer.parseInt(mRecharge.getEffective_days())));

		tv_price.setText("￥"+MathUtil.twoNumber(mRecharge.getCoupon_amount()));
		tv_coupon_name.setText(mRecharge.getCoupon_name());
	}

	/***
	 * 返回从今天到 n 天后的日期区间，格式为 yyyy.MM.dd-yyyy.MM.dd
	 */
	private String getDateString(int n){
		SimpleDateFormat si=new SimpleDateFormat("yyyy.MM.dd");
		Date d=new Date();
		Calendar calendar=new GregorianCalendar();
		calendar.setTime(d);
		// add rolls over month and year ends: from day 10 of a 31-day month, n = 30 ends on day 9
		// of the next month, and n = 0 gives the same date twice.
		calendar.add(Calendar.DAY_OF_MONTH, n);
		Date end=calendar.getTime();

		return si.format(d)+"-"+si.format(end);
	}

}
