/*
 * Static helpers that build and show three kinds of dialog from a caller's Context. The first is a
 * two-button CustomDialog whose confirm switches to a given activity class with a bundle. The
 * second is a contact dialog whose confirm opens the phone dialer. The third is a centred
 * AlertDialog with a single confirm button. show and dialogMerAppShow keep their latest dialog in
 * static fields, so each call replaces the previous reference. Every button listener here ends by
 * reporting the click to the analytics auto-tracker.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class DialogUtils {


	/**
	 * The dialog most recently created by dialogMerAppShow. Each confirm button dismisses the
	 * dialog it belongs to.
	 */
	public static AlertDialog dialog ;
	/**
	 * Builder used by the latest dialogMerAppShow call; it is overwritten on each call.
	 */
	public static AlertDialog.Builder builder ;

	/**
	 * Holds the dialog built by the latest show call; a new call replaces the reference without
	 * dismissing the older dialog.
	 */
	private static CustomDialog mCustonDialog;

	/**
	 * @param titile:标题
	 * @param content
	 *            : 内容
	 * @param leftname:取消按钮名称
	 * @param rightname
	 *            : 确定按钮名称
	 */
	public static void show(final Context mContext,
							final Class<?> descClass,
							String titile,
							int gravity,
							String content,
							String leftname,
							String rightname,
							final Bundle bundle) {
		mCustonDialog = new CustomDialog(mContext);
		// The back key can cancel this dialog, but a tap outside it cannot.
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(false);
		mCustonDialog.setTitles(titile,gravity);
		mCustonDialog.setMessage(content);
		// This cancel listener itself only records the click.
		mCustonDialog.setNegativeButton(leftname, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mCustonDialog.setPositiveButton(rightname, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// descClass and bundle are captured by the listener, so they are read when the
				// button is tapped rather than when the dialog is built.
				ScreenSwitch.switchActivity(mContext, descClass, bundle, -1);
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		mCustonDialog.show();
	}

	public static void showHelpDialog(final Context mContext, String information) {
		// TextUtils.isEmpty covers both null and "", so either falls back to the lib_phone string
		// resource and the dialog has a number to show and dial; for example, "123" stays "123".
		final String phone = TextUtils.isEmpty(information) ? mContext.getString(R.string.lib_phone) : information;

		new CustomDialog(mContext)
				.setTitles("联系我们")
				.setMessage("客服电话:" + phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// ACTION_DIAL opens the dialer with the number filled in instead of
						// placing the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						mContext.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}).show();
	}

	/**
	 * Builds a non-cancelable AlertDialog from into_photo_dialog, sized to 80% of display width
	 * and 40% of display height, with one confirm button.
	 */
	public static void dialogMerAppShow(Context mContext, String title, String msg) {
		builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		View v = LayoutInflater.from(mContext).inflate(R.layout.into_photo_dialog, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_content1 = (TextView) v.findViewById(R.id.tv_content1);
		Button btn_screen_confirm = (Button) v.findViewById(R.id.btn_screen_confirm);
		tv_title.setText(title);
		tv_content1.setText(msg);

		builder.setView(v);
		dialog = builder.create();
		// A final local is needed because the anonymous listener cannot capture the static field's
		// current value, and that field may point to a newer dialog by the time the button is
		// tapped.
		final AlertDialog created = dialog;
		// The inflated layout is set on the window as well as on the builder, so it fills the
		// window's content area.
		dialog.getWindow().setContentView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);

		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display dis = mWindowManager.getDefaultDisplay();

		// Width and height are the default display's pixel size; for example, 1080x1920 gives a
		// dialog of 864 by 768 pixels.
		int width = dis.getWidth();
		int height = dis.getHeight();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		p.width = (int) (width * 0.8);
		p.height = (int) (height * 0.4);
		dialogWindow.setAttributes(p);
		// The back key and outside taps do not close it, so in this code only the confirm button
		// does.
		dialog.setCancelable(false);

		btn_screen_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				created.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.show();

	}
}
