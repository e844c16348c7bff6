/*
 * Lists the merchant's card-swipe devices and lets the user pick one. merProductApi loads the list
 * once when the view is initialised and fills the adapter. Tapping an item hands the chosen device
 * back to the caller as the activity result. It also saves the device to preferences under keys
 * prefixed with the user's phone number, then closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DeviceListAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * @category 我的刷卡设备
 *
 */
public class MySwipeDeviceActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView lv_device;
	/**
	 * Holds the list shown by lv_device; item clicks read the selected device from this adapter by
	 * position.
	 */
	private DeviceListAdapter adapter;
	@Override
	protected void initView() {
		titleBar = getViewById(R.id.title_bar);
		lv_device = getViewById(R.id.lv_device_list);

		adapter = new DeviceListAdapter(mContext);
		lv_device.setAdapter(adapter);
		// The device list is requested once, as soon as the views exist.
		merProductApi();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_swipe_device;
	}

	@Override
	protected void eventOnClick() {
		lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SwipeDeviceInfo swipeDeviceInfo = adapter.getDatas().get(position);
				Intent intent = new Intent();
				intent.putExtra("device_name", swipeDeviceInfo.getType_name());
				intent.putExtra("ksn", swipeDeviceInfo.getSN());

				// The caller receives device_name and ksn.
				setResult(RESULT_OK, intent);
				// Each key starts with the stored phone number, e.g. phone + "ksn", so each user's
				// choice is saved separately; bp_name is saved here but is not put into the result
				// intent.
				PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone() + "device_name", swipeDeviceInfo.getType_name());
				PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone() + "ksn", swipeDeviceInfo.getSN());
				PreferenceUtils.saveParam(UserData.getUserDataInSP().getPhone() + "bp_name", swipeDeviceInfo.getBp_name());
				// setResult is called before finish so the result reaches the caller.
				finish();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}


	//请求商户设备接口
	private void merProductApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.mer_product_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				// Dismissed before parsing so the dialog closes whatever the response holds.
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				Gson gson = new Gson();
				// Header parsing sits outside the try block, so only the body parsing below is
				// guarded.
				JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
				if (jsonHeader.getHeader().getSucceed()) {
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
						// Devices are read from the body's "prcductlist" array, using that exact
						// key.
						String jsonStr = jsonObject.getJSONArray("prcductlist").toString();
						ArrayList<SwipeDeviceInfo> list = gson.fromJson(jsonStr, new TypeToken<ArrayList<SwipeDeviceInfo>>() {
						}.getType());
						// setList replaces the adapter's whole list with this response.
						adapter.setList(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast(jsonHeader.getHeader().getErrMsg());
				}
			}
		}, ApiUtil.goods_show_url);
	}
}
