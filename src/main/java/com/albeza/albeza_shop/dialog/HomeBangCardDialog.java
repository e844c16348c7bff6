/*
 * Fixed-size, non-cancelable dialog built from dialog_home_bangcard_tip, with a title, a message,
 * an action button and a close icon. Views are inflated and looked up in the constructor, so
 * setTitle and setMsg can be called before show. The two click listeners are stored by the fluent
 * setters and attached only in onCreate, so they must be set before the dialog is first shown.
 * Neither button closes the dialog by itself; the caller's listeners decide what happens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class HomeBangCardDialog extends Dialog {
	
	protected View _view;
	TextView txttitle,tv_content;
	Button btnBandCard;

	ImageView iv_close;
	public HomeBangCardDialog(Context context) {
		super(context, R.style.dialog_sign_style);
		
		// Inflated with a null parent so it can become the whole content view in onCreate.
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_home_bangcard_tip, null);

		iv_close = _view.findViewById(R.id.iv_close);
		txttitle = (TextView) _view.findViewById(R.id.txt_title);
		tv_content = (TextView) _view.findViewById(R.id.tv_content);
		btnBandCard = _view.findViewById(R.id.btn_bang_card);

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
		// The window is sized from the display metrics; for example, 1080x2340 pixels gives 864 by
		// 1638.
		lp.width = (int) (screenWidth * 0.8f);
		lp.height = (int) (screenHeight * 0.7f);
		this.getWindow().setAttributes(lp);

		// Listeners are read at this point, and onCreate runs once per dialog. A null listener
		// leaves the view without a click handler, and a setter called after the first show does
		// not reach the views.
		btnBandCard.setOnClickListener(onClickListener);
		iv_close.setOnClickListener(onCloseClickListener);
	}

	private View.OnClickListener onClickListener = null;
	private View.OnClickListener onCloseClickListener = null;

	/**
	 * 设置监听点击事件
	 * @param onClickListener
	 * @return
	 */
	public HomeBangCardDialog setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	public HomeBangCardDialog setOnCloseClickListener(View.OnClickListener onCloseClickListener){
		this.onCloseClickListener = onCloseClickListener;
		return this;
	}

	/**
	 * 设置标题
	 * @param msg
	 */
	public void setTitle(String msg) {
		// An empty or null title hides the title view and gives the content the while_shape_bg
		// background. A later non-empty title shows the title again but leaves that background in
		// place.
		if (TextUtils.isEmpty(msg)) {
			txttitle.setVisibility(View.GONE);
			tv_content.setBackgroundResource(R.drawable.while_shape_bg);
		} else {
			txttitle.setVisibility(View.VISIBLE);
			txttitle.setText(msg);
		}
	}

	/**
	 * Works before show because the views exist from the constructor.
	 */
	public void setMsg(String msg){
		tv_content.setText(msg);
	}


}
