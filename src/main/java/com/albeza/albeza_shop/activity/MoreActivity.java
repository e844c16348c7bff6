/*
 * Settings screen whose rows open other screens (agreement page, feedback, privacy policy, update
 * check) and whose exit button logs the user out after a confirmation dialog. On confirmation it
 * disconnects the payment device if one is connected, clears the stored user and profit data,
 * sends a local exit broadcast, opens the login screen and closes itself.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 更多Activity
 *
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built on the first exit click and reused afterwards, so its listener is created only once.
	 */
	private CustomDialog exitDialog = null;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void eventOnClick() {
		getViewById(R.id.hv_privacypolicy).setOnClickListener(this);
		getViewById(R.id.hv_zhijin_xieyi).setOnClickListener(this);
		getViewById(R.id.hv_feedback).setOnClickListener(this);
		getViewById(R.id.hv_update_version).setOnClickListener(this);
		setViewOnclickListener(R.id.btn_exit, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hv_zhijin_xieyi:
			Bundle bundle = new Bundle() ;
			// The int 1 is joined to the address as text, so the page opens that address with "1"
			// appended.
			bundle.putString("url",ApiUtil.get_zjxExplanation + 1);
			goActivity(WebViewBVActivity.class, bundle);
			break;
		case R.id.hv_feedback:
			goActivity(FeedBackActivity.class);
			break;
			case R.id.hv_privacypolicy:
				Bundle bundle1 = new Bundle() ;
				bundle1.putString("url", mContext.getString(R.string.privacyagreement));
				bundle1.putString("title", "隐私政策");
				goActivity(WebViewActivity.class,bundle1);
				break;
		case R.id.hv_update_version:
			goActivity(CheckUpdateActivity.class);
			break;
		case R.id.btn_exit:
			showExitDialog();
			break;
		default:
			break;
		}
		// Runs after every branch, including ids not handled above.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 弹出确定退出对话框
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示",
					"您确定要退出吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 直接点击清空本地存储数据并退出应用
							PayMangerUtil payMangerUtil = CustomApplcation.getInstance().getPayMangerUtil();
							// The device is only stopped when it is reported connected, and a null
							// PayManger skips the stop without failing.
							if (payMangerUtil.isDeviceConnected()) {
								LogUtils.d("payManger.isDeviceConnected() 断开设备");
								PayManger payManger = payMangerUtil.getPayManger();
								if (payManger != null) {
									payManger.stopConnectionDevice();
									payManger.setDeviceConnected(false);
								}
							}
							// Local user data and profit data are cleared before the exit
							// broadcast and before the login screen opens.
							UserData.removeUserInfo();
							ProfitUtil.clear();
							// Components registered for this local action can react to the logout.
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
							Intent intent = new Intent(mContext, LoginActivity.class);
							startActivity(intent);
							// Finishing here removes this screen, so back from the login screen
							// does not return to it.
							finish();
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
		}
		// Guards against showing the reused dialog twice when it is already open.
		if (!exitDialog.isShowing()) {
			exitDialog.show();
		}
	}

}
