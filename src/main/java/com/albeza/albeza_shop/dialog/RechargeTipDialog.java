/*
 * Shows a fixed-width tip with a title and a message that closes only through its close icon.
 * Views are bound in the constructor, so setTitle and setMsg can be called before show().
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**充值提示
 * 
 */
public class RechargeTipDialog extends Dialog {
	ImageView iv_close;
	TextView txttitle;
	TextView txtmsg;
	/** 弹出窗口基本视图 */
	protected View _view;
	public RechargeTipDialog(Context context) {
		super(context, R.style.dialog_sign_style);

		LayoutInflater factory = LayoutInflater.from(context);

		_view = factory.inflate(R.layout.dialog_recharge_tip, null);

		iv_close= (ImageView) _view.findViewById(R.id.iv_close);
		txttitle= (TextView) _view.findViewById(R.id.txt_title);
		txtmsg= (TextView) _view.findViewById(R.id.txt_msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(_view);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
		int screenWidth = dm.widthPixels;
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Width is 80% of the display width, truncated to whole pixels.
		p.width = (int) (screenWidth * 0.8); // 宽度设置为屏幕的0.8

		getWindow().setAttributes(p); // 设置生效
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RechargeTipDialog.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * This String overload is more specific than Dialog's setTitle(CharSequence), so String
	 * arguments land here and fill the layout's title view rather than the window title.
	 */
	public void setTitle(String title){
		txttitle.setText(title);
	}

	public void setMsg(String msg){
		txtmsg.setText(msg);
	}
}
