/*
 * Non-cancelable dialog built from dialog_recharge_alert whose only wired control, a cancel icon,
 * dismisses it. Its window is 80% of the screen width, with height left to the layout.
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
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RechargeAlertDialog extends Dialog {

	protected View _view;
	ImageView ivCancel;

	public RechargeAlertDialog(Context context) {
		super(context, R.style.dialog_sign_style);
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_alert, null);
		ivCancel = _view.findViewById(R.id.dialogcancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		// The back key and outside taps are ignored, so the icon is the way to close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Window dialogWindow = this.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// For example, a 720-pixel-wide screen gives 576.
		lp.width = (int) (screenWidth * 0.8f);
		this.getWindow().setAttributes(lp);

		// Attached in onCreate, so the handler is in place the first time the dialog shows.
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}


}
