/*
 * Lets the user pick a card-reader device on another screen, then finds it over Bluetooth,
 * connects to it, fetches a work key from the server and signs the device up with that key. The
 * chosen name and ksn come back through onActivityResult, and autoConnect loads the shared
 * PayMangerUtil before searchAndConnectDevice starts discovery. The single listener receives each
 * later step: a found device, end of search, opened device, SN read, server sign-up, bind result
 * and connection. The fields payMangerUtil, payManger, foundDevices and isFoundDev are shared by
 * these steps. The listener is removed on a successful connection or in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConnectDevice2Activity extends BaseActivity implements View.OnClickListener {
	private DeviceDialog mDeviceDialog;
	private TextView tv_deviceName;
	/**
	 * Frame animations on the two images; they run from onStart or onResume until onPause.
	 */
	AnimationDrawable blueAnim,voiceAnim;
	private String deviceName,ksn;
	private HorizontalItemView hv_deviceSet;
	private TitleBar titleBar;
	private ImageView iv_blue;
	private ImageView iv_voice;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		hv_deviceSet = (HorizontalItemView) getViewById(R.id.hv_device_set);
		tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
		iv_blue = (ImageView) getViewById(R.id.iv_blue);
		// The cast needs the layout to give this ImageView an AnimationDrawable, or initView
		// throws ClassCastException.
		blueAnim = (AnimationDrawable) iv_blue.getDrawable();

		iv_voice = (ImageView) getViewById(R.id.iv_voice);
		voiceAnim = (AnimationDrawable) iv_voice.getDrawable();

		// Shows the pair as name, a hyphen, then ksn, only when both are non-empty.
		if(!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)){
			hv_deviceSet.setRightText(deviceName +"-"+ksn);
		}

	}
	@Override
	protected void eventOnClick() {
		hv_deviceSet.setOnClickListener(this);
		tv_deviceName.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_connec_2_device;
	}

	@Override
	protected void onStart() {
		super.onStart();
		blueAnim.start();
		voiceAnim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hv_device_set:
				// Request code 3; onActivityResult does not check it, so any RESULT_OK result with
				// data is handled the same way.
				goActivityForResult(MySwipeDeviceActivity.class,3);
				break;
			case R.id.tv_device_name:
				Bundle bundle = new Bundle();
				bundle.putString("intent_flag","connect_dev_auto");
				goActivity(ConnectDeviceActivity.class,bundle);
				break;
		}
		// Reports the click to the analytics SDK after the screen has handled it.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both extras must be non-empty before the label changes and a reconnect starts.
		if(resultCode == RESULT_OK && data != null){
			deviceName = data.getStringExtra("device_name");
			ksn = data.getStringExtra("ksn");
			if(!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)){
				hv_deviceSet.setRightText(deviceName +"-"+ksn);
				autoConnect();
			}
		}
	}

	/**
	 * 自动重连设备
	 */
	private void autoConnect() {
		// Must run before searchAndConnectDevice, which calls payMangerUtil without a null check.
		payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
		payManger = payMangerUtil.getPayManger();
		searchAndConnectDevice();
	}

	private void searchAndConnectDevice() {
		// An already-connected device needs no search, so this returns before any dialog or
		// listener setup.
		if (payManger != null && payManger.isDeviceConnected()) {
			return;
		}

		if(TextUtils.isEmpty(ksn)){
			return;
		}

		showProgressDialog("匹配设备中");
		// Ties cancelling discovery to the progress dialog, so any dismissal, whether from
		// success, error or the user, stops the search.
		dialogOnDismissListener();
		// Clears the previous search's list and match flag so a new search can connect again.
		foundDevices.clear();
		isFoundDev = false;
		payMangerUtil.registerListener(listener);
		// Only the else branch starts discovery; when a connection already exists, this branch
		// just stops it and clears the connected flag.
		if(payMangerUtil.isDeviceConnected()){ //如果蓝牙设备已被连接
			payManger = payMangerUtil.getPayManger();
			if (payManger != null) {
				payManger.stopConnectionDevice();
				payMangerUtil.setDeviceConnected(false);
			}
		}else {
			payMangerUtil.startDiscovery();
		}
	}



	UINotifyListener listener = new UINotifyListener() {
		@Override
		public void onUINotify(int what, Object obj) {
			LogUtils.d("what=" + what + "obj=" + obj);
			if (what == SwipeConfig.blue_200) { // 搜索到蓝牙设备
				// The list keeps every reported device, so each new report scans all of them
				// again; isFoundDev limits the connect to the first match.
				foundDevices.add((BluetoothDevice) obj);
				for (BluetoothDevice device : foundDevices) {
					LogUtils.d("foundDevices.get(i).getName()="+device.getName());
					if (ksn.length() < 10) {
						return;
					}
					// 按ksn的后10位匹配设备名
					String tempKsn = ksn.substring(ksn.length()-10,ksn.length());
					LogUtils.d("TAG","tempKsn = "+tempKsn);
					if (device.getName() != null && device.getName().endsWith(tempKsn) && !isFoundDev) {
						isFoundDev = true;
						// 按设备名选择对应的设备类型
						if(device.getName().startsWith("M188")){
							payMangerUtil.createPayManger(3);
						}else if(device.getName().startsWith("TY63250")){
							payMangerUtil.createPayManger(4);
						}else if(device.getName().contains("ME15")){
							payMangerUtil.createPayManger(5);
						}else if(device.getName().contains("P27")){
							payMangerUtil.createPayManger(6);
						}else if(device.getName().startsWith("M198")){
							payMangerUtil.createPayManger(7);
						}else if (device.getName().contains("YPOS_10") || device.getName().contains("TY711") || device.getName().contains("MP46")) {
							payMangerUtil.createPayManger(8);
						}else if (device.getName().contains("YPOS_8") || device.getName().contains("MiniPOS") || device.getName().contains("C-ME30")){
							payMangerUtil.createPayManger(9);
						}else if(device.getName().contains("M368")){
							payMangerUtil.createPayManger(16);
						}else if (device.getName().contains("ME32")) {
							payMangerUtil.createPayManger(25);
						}
						// The new PayManger replaces the field and gets the same listener, so its
						// events arrive in this same callback.
						payManger = payMangerUtil.getPayManger();
						payManger.addUINotifyListener(listener);
						payManger.connectionDevice(device);
					}
				}
			}else if(what == SwipeConfig.blue_204){//搜索结束
				// Search ended without a name match, so the user is told and the dialog closed.
				if (!isFoundDev) {
					showToast("未搜索到设备");
					dismissProgressDialog();
				}
				LogUtils.d("搜索结束");
			}else if(what == SwipeConfig.blue_206){ //断开蓝牙连接
				LogUtils.d("蓝牙断开");
				dismissProgressDialog();
			}else if(what == SwipeConfig.device_sign_fail){ //签到结果
				dismissProgressDialog();
				showToast("签到失败");
			}else if (what == SwipeConfig.open_device_ok) {
				// Once the device is open its SN is requested; the string that comes back as a
				// getksn event goes to signUpApi.
				payManger.getSKN();
			} else if(what == SwipeConfig.device_error){ //提示异常
				dismissProgressDialog();
				Toast.makeText(mContext, (String) obj, Toast.LENGTH_SHORT).show();
			}else if (what == SwipeConfig.getksn) {// 根据SN获取密钥
				signUpApi((String) obj);
			} else if (what == SwipeConfig.bind_device_err) {//连接失败
				dismissProgressDialog();
				showToast("绑定机具失败");
			} else if (what == SwipeConfig.bind_device_succ){
				dismissProgressDialog();
				showToast("绑定机具成功 ");
			}else if (what == SwipeConfig.connect_ok) { // 已连接设备
				dismissProgressDialog();
				if (payManger != null) {
					// Detaches from both sources so later events no longer update this screen.
					payManger.removeUINotifyListener(listener);
				}
				if(payMangerUtil != null){
					payMangerUtil.unregisterListener(listener);
				}
				tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getTempBlueName()));
				showToast("设备连接成功");
			}
		}
	};

	/**
	 * 同步到服务器并获取密钥
	 *
	 * @param ksn
	 */
	private void signUpApi(String ksn) {
		showToast("获取工作秘钥");
		Map<String, String> param = new HashMap<>();
		param.put("deviceSn", ksn);
		param.put("deviceName", payManger.getDeviceNames());
		OkHttpClientManager.postAsyn(ApiUtil.work_url, param, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(mContext.getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("sign up : response = "+response);
				Gson gson = new Gson();
				JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
				// The response is parsed twice: through Gson for the header flag, then as a raw
				// JSONObject for the body fields.
				if(jsonHeader.getHeader().getSucceed()){
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
						// getString throws if deviceSn or workKey is missing, which ends in the
						// catch below; optString stores an empty string for a missing keyChannel
						// or acqMerNo instead.
						String deviceSn =jsonObject.getString("deviceSn");
						String workKey = jsonObject.getString("workKey");
						PreferenceUtils.saveParam("keyChannel", jsonObject.optString("keyChannel"));
						PreferenceUtils.saveParam("acqMerNo", jsonObject.optString("acqMerNo"));
						// keyChannel is read back from preferences, so the value just saved picks
						// the sign-up call: a map of string arguments for "YS", otherwise the
						// positional call.
						if (TextUtils.equals(PreferenceUtils.getStringParam("keyChannel"), "YS")) {//银盛
							Map<String, String> map = new HashMap<>();
							map.put("intPosType", "0");
							map.put("intKeyIndex", "1");
							map.put("strChipCode", deviceSn);
							map.put("strEncData", workKey);
							map.put("intTimeOut", "0");
							payManger.requestPosSignUpYinSheng(map);
						} else {
							payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissProgressDialog();
						showToast("获取工作秘钥失败");
					}
				}else {
					LogUtils.d("获取工作秘钥失败");
					dismissProgressDialog();
					showToast("获取工作秘钥失败");
				}
			}
		}, ApiUtil.work_url);
	}

	/**
	 * 取消搜索设备
	 */
	private void dialogOnDismissListener(){
		// Needs progressDialog to exist, which showProgressDialog in searchAndConnectDevice
		// ensures by running first.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(payMangerUtil != null){
					payMangerUtil.cancelDiscovery();
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		blueAnim.stop();
		voiceAnim.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		blueAnim.start();
		voiceAnim.start();
		// Reloads the shared objects on every resume, so the label reflects a connection made
		// elsewhere: the device ksn when connected, otherwise "未连接".
		payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
		payManger = payMangerUtil.getPayManger();
		if (payManger != null && payManger.isDeviceConnected()) { //如果蓝牙设备已被连接
			tv_deviceName.setText(payManger.getKsn());
		}else {
			tv_deviceName.setText("未连接");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both checks are needed because the fields stay null when the screen closes before any
		// search or resume.
		if (payManger != null) {
			payManger.removeUINotifyListener(listener);
		}
		if (payMangerUtil != null) {
			payMangerUtil.unregisterListener(listener);
		}
	}


	/**
	 * Set on the first name match so later reports in the same search do not start a second
	 * connection.
	 */
	private boolean isFoundDev = false;
	private PayManger payManger = null;
	public List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
	private PayMangerUtil payMangerUtil;
}
