/*
 * Non-cancelable dialog that shows a title and a CommonWebView page loaded from a URL, with a
 * close icon that dismisses it. Views are found in the constructor, so setTitle and setMsg may run
 * before show. onCreate sets the content, sizes the window to 80% by 70% of the screen and wires
 * the close icon.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.CommonWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ManyijinTipDialog extends Dialog {
	
	protected View _view;
	TextView txttitle;
	CommonWebView tv_content;
	ImageView iv_close;
	public ManyijinTipDialog(Context context) {
		super(context, R.style.dialog_sign_style);
		
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_manyijin_tip, null);

		iv_close = _view.findViewById(R.id.iv_close);
		txttitle = (TextView) _view.findViewById(R.id.txt_title);
		tv_content = (CommonWebView) _view.findViewById(R.id.content);

		tv_content.setVerticalScrollBarEnabled(false);//垂直
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		//屏幕宽的80%
		Window dialogWindow = this.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// For example, a 1080x1920 screen gives 864 by 1344 pixels.
		lp.width = (int) (screenWidth * 0.8f);
		lp.height = (int) (screenHeight * 0.7f);
		this.getWindow().setAttributes(lp);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Because back and outside touches are disabled above, this icon is the dialog's
				// own way to close.
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * 设置标题
	 * @param msg
	 */
	public void setTitle(String msg) {
		// An empty or null title hides the title view and swaps the web view's background; a later
		// non-empty title does not undo that background.
		if (TextUtils.isEmpty(msg)) {
			txttitle.setVisibility(View.GONE);
			tv_content.setBackgroundResource(R.drawable.while_shape_bg);
		} else {
			txttitle.setVisibility(View.VISIBLE);
			txttitle.setText(msg);
		}
	}

	public void setMsg(String msg){
		// msg is treated as a URL and loaded into the web view, not shown as text.
		tv_content.loadUrl(msg);
	}


}
