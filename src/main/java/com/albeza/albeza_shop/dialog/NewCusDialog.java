/*
 * Centred confirm dialog from dialog_center_confirm that exposes its title, content, cancel and ok
 * text views through getters, so callers fill in the texts and attach the ok action themselves.
 * Only cancel gets a built-in handler, which dismisses the dialog. The window is 60% of the screen
 * width, with height left to the layout.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NewCusDialog extends Dialog {

	protected View _view;
	private Context mContext;
	TextView title;
	TextView content;
	TextView cancel;
	TextView ok;
	public NewCusDialog(Context context) {
		
		super(context, R.style.dialog_sign_style);
		mContext = context;
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_center_confirm, null);

		title = (TextView) _view.findViewById(R.id.title);
		content = (TextView) _view.findViewById(R.id.content);
		cancel = (TextView) _view.findViewById(R.id.cancel);
		ok = (TextView) _view.findViewById(R.id.ok);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		//屏幕宽的60%
		Window dialogWindow = this.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// For example, a 1080-pixel-wide screen gives 648; height is not changed, so the layout's
		// value stays.
		lp.width = (int) (screenWidth * 0.6f);
		this.getWindow().setAttributes(lp);

		// Runs inside onCreate, so a cancel listener a caller set through getCancel before show is
		// replaced by the dismiss handler here.
		initEvent();
	}


	private void initEvent() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getContent() {
		return content;
	}

	public TextView getCancel() {
		return cancel;
	}

	/**
	 * ok has no listener in this class; callers set one through this getter.
	 */
	public TextView getOk() {
		return ok;
	}
}
