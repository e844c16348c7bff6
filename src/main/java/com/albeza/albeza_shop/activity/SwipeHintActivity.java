/*
 * Runs a card-swipe screen that starts a swipe on the pay manager, shows its progress, and then
 * checks the swiped card with the server. The amount, device name and return flag come from the
 * incoming bundle. The listener field receives swipe events; a success hands the card data to
 * swipeAuthApi, whose reply leads to a security-check prompt or to reqRiskhandle, and that in turn
 * opens face verification, signing, or closes the screen. The flags isSwipeOk, isBack and
 * isShowExitDialog link the listener with the back button and the exit dialog. A swipe that
 * succeeds while the exit dialog is open is held until the user cancels the dialog.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ChannelUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwipeHintActivity extends BaseActivity implements
		View.OnClickListener {
	private ProgressBar progress;
	private TitleBar titleBar;

	private ImageView iv_swipeHint;
	private AnimationDrawable swipeAnim;
	PayManger payManger;

	private Button btn_connectAgain;
	private TextView tv_deviceName;
	private DeviceDialog mBlueDeviceDialog;

	/**
	 * Progress counts steps out of intTotalProgress. Starting at 4 means the first swipe event
	 * gives 5 * 100 / 8 = 62 percent with integer division.
	 */
	int intProgress = 4;
	int intTotalProgress = 8;
	String money = "";
	Map<String, String> cardInfo;
	boolean isFlag = false;
	boolean isSwipering = true;// 刷卡状态
	boolean isBack = false;
	boolean isShowExitDialog =false; //是否显示退出对话框
	private CustomDialog exitDialog;
	private String intentFlag;
	@Override
	protected void initView() {
		if (bundle != null) {
			money = bundle.getString("amount");
			isFlag = bundle.getBoolean("RechargeOrderActivity2", false);
		}
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		progress = (ProgressBar) getViewById(R.id.progress);

		btn_connectAgain = (Button) getViewById(R.id.btn_connect_again);
		tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
		String deviceName = bundle.getString("deviceName");
		if (!TextUtils.isEmpty(deviceName)){
			tv_deviceName.setText("连接的设备："+ deviceName);
		}
		
		iv_swipeHint = (ImageView) getViewById(R.id.iv_swipe_hint);
		swipeAnim = (AnimationDrawable) iv_swipeHint.getDrawable();

		intentFlag = bundle.getString("intent_flag");
	}

	/**
	 * Finishes a successful swipe. It is called straight from the listener, or later from the exit
	 * dialog's cancel button if the dialog was open when the swipe succeeded.
	 */
	private void swipeOkOperation(){
		isSwipering = false;
		// Clearing isSwipeOk stops a later cancel on the exit dialog from running this a second
		// time.
		isSwipeOk = false;
		// The cast succeeds only if the map the pay manager delivered is serializable.
		bundle.putSerializable("cardinfo", (Serializable) cardInfo);
		AllUtils.addActivity(SwipeHintActivity.this);

		// A magnetic-stripe card ("No") jumps three steps and any other card one step. From 5,
		// "No" gives 8 and 8 * 100 / 8 = 100 percent.
		if ("No".equals(cardInfo.get("isICcard")))
			intProgress = intProgress + 3;
		else
			intProgress++;

		int tempPrg = intProgress * 100 / intTotalProgress;
		progress.setProgress(tempPrg);
		// Resets the counter so a later swipe starts its progress from zero.
		intProgress = 0;
		swipeAuthApi();
	}

	boolean isSwipeOk = false; //刷卡成功
	/**
	 * Registered with the pay manager in startSwipe. Any event code other than swiper_ing or
	 * swiper_ok is handled as a failure.
	 */
	UINotifyListener listener = new UINotifyListener() {
		public void onUINotify(int what, final Object object) {
			LogUtils.d("what=" + what);
			if (what == SwipeConfig.swiper_ing) {
				isSwipering = true;
				intProgress++;
				int tempPrg = intProgress * 100 / intTotalProgress;
				LogUtils.d("tempPrg=" + tempPrg);

				progress.setProgress(tempPrg);
			} else if (what == SwipeConfig.swiper_ok) {
				cardInfo = (Map<String, String>) object;
				isSwipeOk = true;
				// With the exit dialog open, only the card data and isSwipeOk are kept; the
				// dialog's cancel button resumes the flow.
				if (!isShowExitDialog) { //点击返回展示退出对话框，不执行下面流程
					swipeOkOperation();
				}
			} else {
				isSwipering = false;
				intProgress = 0;
				progress.setProgress(intProgress);

                // A failure caused by the user backing out, or raised while the exit dialog is
                // open, closes nothing and shows no message. The failure object is cast to String,
                // so failure events must carry a text message.
                if (!isBack && !isShowExitDialog){
                    //提示不是退出点击刷卡失败
                    showToast((String) object);
                    finish();
                }
					// Unregisters on every failure, so a new startSwipe call is needed to get
					// further events.
					payManger.removeUINotifyListener(listener);

			}
		}
	};

	@Override
	protected void eventOnClick() {
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

			@Override
			public void onClick(View v) {
				// For the two recharge return flags, back asks for confirmation instead of
				// cancelling at once.
				if (TextUtils.equals("flag_recharge_returns",intentFlag) || TextUtils.equals("flag_encourage_gold_returns",intentFlag)) {
					showExitDialog();
				}else{
					// isBack is set before cancelling so the failure event caused by the cancel is
					// silent.
					isBack = true;
					if (payManger != null) {
						payManger.cancelswiperCard();
					}
					finish();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_connectAgain.setOnClickListener(this);
		
		// Begins the swipe as soon as the click handlers are in place.
		startSwipe();
	}


	private void startSwipe() {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("money", money);
		maps.put("md5", money);
		//获取已配置设备类型
		String oldChannel = PreferenceUtils.getStringParam("keyChannel");
		if("YS".equals(oldChannel)) {
			maps.put("device_type", "YS");
		}else{
			maps.put("device_type", "");
		}
		maps.put("YSmerchantNo", PreferenceUtils.getStringParam("acqMerNo"));
		// The pay manager is fetched from the application once. If it is still null, no swipe
		// starts and nothing is shown.
		if (payManger == null) {
			payManger = MyApplication.getInstance().getPayMangerUtil()
					.getPayManger();
		}
		if (payManger != null) {
			payManger.addUINotifyListener(listener);
			payManger.swiperCard(maps);
			isSwipering = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_connect_again){
			// Reconnect only opens the device picker when no device is connected.
			if (payManger != null && payManger.isDeviceConnected()){
				showToast("设备已连接");
			}else{
				showDeviceDialog();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 连接蓝牙设备对话框
	 */
	private void showDeviceDialog() {
		// The dialog is built once and reused. Each connection it reports updates the label and
		// starts a new swipe.
		if (mBlueDeviceDialog == null){
			mBlueDeviceDialog = new DeviceDialog(mContext);
			mBlueDeviceDialog.setConnectListener(new UINotifyListener() {
				@Override
				public void onUINotify(int what, Object object) {
					tv_deviceName.setText("连接的设备："+ object);
					startSwipe();
				}
			});
		}
		if (!mBlueDeviceDialog.isShowing()){
			mBlueDeviceDialog.show();
		}
	}

	private void showExitDialog(){
		// Built once and made non-cancelable, so the user has to pick one of its two buttons.
		if (exitDialog == null) {
			exitDialog = new CustomDialog(mContext);
			exitDialog.setCancelable(false);
			exitDialog.setTitles(getString(R.string.warm_hint_2))
					.setMessage(getString(R.string.is_cancel_recharge))
					.setNegativeButton(getString(R.string.cancel),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel closes the exit prompt and runs any success that was held
							// while it was open.
							isShowExitDialog = false;
							if (isSwipeOk){
								swipeOkOperation();
							}
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					}).setPositiveButton(getString(R.string.confirm),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isBack = true;
									if (payManger != null) {
										payManger.cancelswiperCard();
									}
									// The else branch covers "flag_encourage_gold_returns",
									// because only the two recharge flags open this dialog.
									// CLEAR_TOP returns to an existing instance of the target
									// screen.
									bundle.clear();
									if (TextUtils.equals("flag_recharge_returns",intentFlag)) {
										Intent intent = new Intent(mContext,RechargeActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}else{
										Intent intent = new Intent(mContext,SuperRebateActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
									finish();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
		}
		if (!exitDialog.isShowing()) {
			// The flag is set before showing, so a swipe result that arrives while the dialog is
			// open is held.
			isShowExitDialog = true;
			exitDialog.show();
		}
	}

	/**
	 * 验证刷卡信息，获取下一步操作指令
	 */
	private void swipeAuthApi() {

		Map<String, String> params = ApiUtil.getParams();
		// A result without a card number sends no request and leaves the screen open.
		if (TextUtils.isEmpty(cardInfo.get("cardNo"))) {
			showToast("刷卡数据异常");
			return;
		}
		String msg = "";
		// Every card field is copied into the request; only the key names are logged.
		for (Map.Entry<String, String> entry : cardInfo.entrySet()) {
			msg += entry.getKey() + ";";
			params.put(entry.getKey(), entry.getValue());
		}
		LogUtils.d("TAG", "msg = " + msg);
		String cardNo = cardInfo.get("cardNo");
		String isIccard = cardInfo.get("isICcard");
		params.put("amount",money);
		params.put("cardNo",cardNo);
		// Adds a separate "isIccard" key holding "true" only for "Yes". Anything else, including a
		// missing value, gives "false".
		params.put("isIccard", "Yes".equals(isIccard) ? "true":"false");
		SPUtils.saveString("cardNo", cardNo);
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.swipe_auth_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("swipeAuthApi : " + "response = " + response);

						try {
							JsonHeader gsonHeader = new Gson().fromJson(response, JsonHeader.class);
							// On success the body is read with org.json. A missing cardBin,
							// cardType or mustValidate throws and lands in the generic error toast
							// below.
							if (gsonHeader.getHeader().getSucceed()){
								JSONObject body = new JSONObject(response).getJSONObject("body");
								JSONObject cardBin = (JSONObject) body.get("cardBin");
								bundle.putString("cardType", cardBin.getString("cardType")); //卡类型(借记卡 储蓄卡)

								boolean mustValidate = body.getBoolean("mustValidate");
								// When the server requires validation, the card number and bank
								// name are stored for the authentication screen, which is opened
								// with request code 100.
								if (mustValidate){
									bundle.putString("cardNo",cardBin.getString("cardNo"));
									bundle.putString("bankName",cardBin.getString("bankName"));

									final CustomDialog customDialog = new CustomDialog(mContext);
									customDialog.setTitles("认证提示");
									customDialog.setMessage("为了您用卡安全，此次交易需要进行安全认证。");
									customDialog.setPositiveButton("进行认证", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.dismiss();
											goActivityForResult(RealAuthenticationActivity.class,bundle,100);
											finish();
											SensorsDataAutoTrackHelper.trackViewOnClick(v);
										}
									});
									customDialog.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.dismiss();
											finish();
											SensorsDataAutoTrackHelper.trackViewOnClick(v);
										}
									});
									customDialog.show();
								}else{
									//风康人脸认证
									reqRiskhandle();
								}
							}else{
								showToast(gsonHeader.getHeader().getErrMsg());
							}
						}catch (Exception e){
							showToast("请求数据异常");
							e.printStackTrace();
						}

					}
				}, ApiUtil.swipe_auth_url);
	}

	/**
	 * 风康人脸认证
	 */
	private void reqRiskhandle() {
		// Posts the merchant number and the reader's KSN for a risk check.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
		OkHttpClientManager.postAsyn(ApiUtil.riskhandleRisk120, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				finish();
				showToast("网络错误");
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader gsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (gsonHeader.getHeader().getSucceed()) {
						JSONObject body = new JSONObject(response).getJSONObject("body");
						// A success that includes autoMbpChannel opens face verification, using
						// the channel ChannelUtil resolves from it and its spare value. A success
						// without it ends the screen with an error.
						if (body.has("autoMbpChannel")) {
							String autoMbChannel = ChannelUtil.getCheckAutoMbChannel(body.getString("autoMbpChannel"),body.optString("autoMbpChannel_spare"));
							bundle.putString("text", "RishManagement"); //活检跳转来源标志
							bundle.putString("tag", autoMbChannel);
							goActivity(HumanVerActivity.class, bundle);
							finish();
						} else {
							showToast("人脸认证失败");
							finish();
						}
					} else {
						// Error F002 only shows the message and closes. Any other failure code
						// goes on to signing with the current bundle.
						if (TextUtils.equals("F002",gsonHeader.getHeader().getError())){
							finish();
							showToast(gsonHeader.getHeader().getErrMsg());
						}else {
							goActivity(SignActivity.class, bundle);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
					finish();
				}
			}
		}, ApiUtil.riskhandleRisk120);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_swipe_hint;
	}

	/**
	 * Restarts the swipe on any RESULT_OK, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			startSwipe();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes back for the recharge flags, so only the exit dialog can
				// close the screen.
				if (TextUtils.equals("flag_recharge_returns",intentFlag) || TextUtils.equals("flag_encourage_gold_returns",intentFlag)) {
					showExitDialog();
					return true;
				}else{
					// For other flags the swipe is cancelled and the key goes on to the default
					// back handling.
					isBack = true;
					if (payManger != null) {
						payManger.cancelswiperCard();
					}
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The hint animation runs only while the screen is visible.
		swipeAnim.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		swipeAnim.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in startSwipe.
		if (payManger != null) {
			payManger.removeUINotifyListener(listener);
		}
	}
}
