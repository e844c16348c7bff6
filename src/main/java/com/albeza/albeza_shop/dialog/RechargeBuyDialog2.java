/*
 * Shows a purchase confirmation for one Recharge whose look and targets depend on two codes:
 * activity_type ("gulijin" or "activities_diyongjin") and coupon_entry_type ("1" or "2"). The
 * constructor inflates the layout and binds the views. onCreate, run on the first show(), sizes
 * the window, then calls setView to pick the header image, icon, colour, hint and agreement label
 * for the pair, and then wires the buttons. Confirm requires the agreement box to be checked and
 * opens the order screen that matches activity_type. The agreement link opens the matching
 * agreement page and leaves the dialog open.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.RechargeOrderActivity2;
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
public class RechargeBuyDialog2 extends Dialog {
	LinearLayout layoutHead;
	ImageView ivewIcon;
	TextView tv_coupon_name;
	Context mContext;
	/** 弹出窗口基本视图 */
	protected View _view;

	TextView tv_price;
	TextView tv_song;
	TextView tv_yxq;
	TextView tv_xieyi;

	Button btn_revise_dialog_cancle;
	Button btn_revise_dialog_confirm;
	CheckedTextView cb_xy;
	Recharge mRecharge;

	TextView tv_middxieyi;
	public RechargeBuyDialog2(Context context, Recharge recharge) {
		super(context, R.style.dialog_sign_style);

		mContext=context;
		mRecharge=recharge;
		LayoutInflater factory = LayoutInflater.from(context);

		_view = factory.inflate(R.layout.dialog_recharge_buy, null);

		// Header, icon and the middle hint are the views setView restyles for each coupon kind.
		layoutHead= (LinearLayout) _view.findViewById(R.id.layout_head);
		ivewIcon= (ImageView) _view.findViewById(R.id.ivew_icon);
		tv_coupon_name= (TextView) _view.findViewById(R.id.tv_coupon_name);
		cb_xy= (CheckedTextView) _view.findViewById(R.id.cb_xy);
		tv_price= (TextView) _view.findViewById(R.id.tv_price);
		tv_song= (TextView) _view.findViewById(R.id.tv_song);
		tv_yxq= (TextView) _view.findViewById(R.id.tv_yxq);
		tv_middxieyi= (TextView) _view.findViewById(R.id.txt_midd_xieyi);
		tv_xieyi= (TextView) _view.findViewById(R.id.tv_xieyi);
		btn_revise_dialog_cancle= (Button) _view.findViewById(R.id.btn_revise_dialog_cancle);
		btn_revise_dialog_confirm= (Button) _view.findViewById(R.id.btn_revise_dialog_confirm);

		// Flips the check mark on each tap; confirm reads this state as the user's agreement.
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
		// Back and outside taps are ignored, so the dialog closes only through cancel or through
		// confirm once the box is checked.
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

		// Runs after setContentView and before the listeners are set; it relies on the view fields
		// bound in the constructor.
		setView();
		btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RechargeBuyDialog2.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unchecked box shows a centered toast and returns without dismissing, so the
				// user can tick it and retry.
				if (!cb_xy.isChecked()) {
					Toast toast = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("tag",mRecharge);
				// TextUtils.equals treats null as unequal to either code, so a null or
				// unrecognised activity_type starts no screen, yet the dialog is still dismissed
				// below.
				if (TextUtils.equals(mRecharge.getActivity_type(),"gulijin")){
					ScreenSwitch.switchActivity(mContext, RechargeOrderActivity2.class,bundle,-1);
				}else if (TextUtils.equals(mRecharge.getActivity_type(),"activities_diyongjin")){
					ScreenSwitch.switchActivity(mContext, RechargeOrderActivity.class,bundle,-1);
				}

				RechargeBuyDialog2.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//不同的页面跳转到不同的协议
				Bundle bundle=new Bundle();
				// The same pair of codes as in setView picks one of four agreement URLs from
				// string resources; any other pair leaves the bundle with no url or title.
				if (TextUtils.equals(mRecharge.getActivity_type(),"gulijin")){
					if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"1")){
						//鼓励金
						bundle.putSerializable("url",mContext.getString(R.string.app_xy_glj));
						bundle.putSerializable("title","鼓励金购买协议");
					}else if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"2")){
						//鼓励券
						bundle.putSerializable("url",mContext.getString(R.string.app_xy_glq));
						bundle.putSerializable("title","鼓励券购买协议");
					}
				}else if (TextUtils.equals(mRecharge.getActivity_type(),"activities_diyongjin")){
					if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"1")){

						//抵用金
						bundle.putSerializable("url",mContext.getString(R.string.app_xy_diyongjin));
						bundle.putSerializable("title","抵用金购买协议");
					}else if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"2")){
						//抵用券
						bundle.putSerializable("url",mContext.getString(R.string.app_xy_diyongquan));
						bundle.putSerializable("title","抵用券购买协议");
					}
				}

				// There is no dismiss here, so the dialog is still showing when the user comes
				// back from the agreement page.
				ScreenSwitch.switchActivity(mContext,WebViewActivity.class,bundle,-1);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	/** 根据不同类型显示出不同的布局 */
	private void setView() {
		//鼓励金，鼓励券，抵用金，抵用券  显示不同的结果
		if (TextUtils.equals(mRecharge.getActivity_type(),"gulijin")){

			// Each of the four recognised pairs sets header background, icon, validity text
			// colour, hint and agreement label together; an unrecognised pair keeps the layout's
			// defaults for all five.
			if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"1")){
				//鼓励金

				layoutHead.setBackgroundResource(R.mipmap.icon_dialog_buy_gulijin);
				ivewIcon.setImageResource(R.drawable.bounty_white_bottom);
				tv_yxq.setTextColor(mContext.getResources().getColor(R.color.color_AA3E30));
				tv_middxieyi.setText(R.string.dialoa_recharge_info3);
				// The label is wrapped in <u> and parsed by Html.fromHtml so it shows underlined.
				tv_xieyi.setText(Html.fromHtml("<u>" + mContext.getString(R.string.dialog_gulijin_xieyi) + "</u>"));
			}else if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"2")){

				//鼓励券
				layoutHead.setBackgroundResource(R.mipmap.icon_dialog_buy_guliquan);
				ivewIcon.setImageResource(R.drawable.guli_quan_small_white_bottom);
				tv_yxq.setTextColor(mContext.getResources().getColor(R.color.color_875308));
				tv_middxieyi.setText(R.string.dialoa_guli_quan_hint);
				tv_xieyi.setText(Html.fromHtml("<u>" + mContext.getString(R.string.dialog_guliquan_xieyi) + "</u>"));
			}

		}else if (TextUtils.equals(mRecharge.getActivity_type(),"activities_diyongjin")){
			if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"1")){
				//抵用金
				layoutHead.setBackgroundResource(R.mipmap.icon_dialog_buy_diyongjin);
				ivewIcon.setImageResource(R.drawable.diyongjin_small_white_bottom);
				tv_yxq.setTextColor(mContext.getResources().getColor(R.color.color_055A9B));
				tv_middxieyi.setText(R.string.dialoa_recharge_alert);
				tv_xieyi.setText(Html.fromHtml("<u>" + mContext.getString(R.string.dialog_diyongjin_xieyi) + "</u>"));
			}else if (TextUtils.equals(mRecharge.getCoupon_entry_type(),"2")){
				//抵用券


				layoutHead.setBackgroundResource(R.mipmap.icon_dialog_buy_diyongquan);
				ivewIcon.setImageResource(R.drawable.diyongquan_small_white_bottom);
				tv_yxq.setTextColor(mContext.getResources().getColor(R.color.color_25196D));
				tv_middxieyi.setText(R.string.dialoa_diyong_quan_hint);
				tv_xieyi.setText(Html.fromHtml("<u>" + mContext.getString(R.string.dialog_diyongquan_xieyi) + "</u>"));
			}
		}


		// The coupon_amount resource is used as a format string with the MathUtil.twoNumber result
		// as its argument; this and the next three texts are set whatever the pair is.
		tv_price.setText(mContext.getResources().getString(R.string.coupon_amount, MathUtil.twoNumber(mRecharge.getCoupon_amount())));
		tv_song.setText(mRecharge.getCoupon_explain());
		// effective_days must be an integer string; a NumberFormatException here leaves onCreate,
		// and tv_coupon_name and the button listeners are then never set.
		tv_yxq.setText("有效期:"+getDateString(Integer.parseInt(mRecharge.getEffective_days())));
		tv_coupon_name.setText(mRecharge.getCoupon_name());
	}

	/***
	 * 返回从今天起共 n 天（含今天）的日期区间，格式为 yyyy.MM.dd-yyyy.MM.dd
	 */
	private String getDateString(int n){
		SimpleDateFormat si=new SimpleDateFormat("yyyy.MM.dd");
		Date d=new Date();
		Calendar calendar=new GregorianCalendar();
		calendar.setTime(d);
		// Subtracting one counts today as the first day: n = 1 gives today on both sides, and from
		// day 10 of a 31-day month n = 30 ends on day 8 of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, n-1);
		Date end=calendar.getTime();

		return si.format(d)+"-"+si.format(end);
	}

}
