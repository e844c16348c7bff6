/*
 * Shop page that shows shopkeeper details from the launching bundle, loads the shop's goods into a
 * GoodsAdapter, and checks out. The bundle is shared state: initView reads phone, name and address
 * from it, and goodsShowApi reads the shop id. Settling first calls shopOrderApi with the
 * adapter's count and total. When that succeeds it calls billNoApi, and each step adds its results
 * to the same bundle, which is then passed to OrderActivity. A revise dialog lets the shown total
 * be edited within 20 percent of its current value.
 */
package com.albeza.albeza_shop.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ReviseDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopIndexActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private GoodsAdapter adapter;
	private LeftRightText merNameLrt,phoneLrt,addLrt;
	private List<GoodsInfo> goodsList;
	private TextView totalTv,changeTv,settleTv;
	private ReviseDialog dialog;
	private Spinner spinner;
	private List<String> data_list;
	private ArrayAdapter<String> arrAdapter;
	private String sum,amount;
	
	@Override
	protected void initView() {
		listView = (ListView)getViewById(R.id.lv_shop_home);
		merNameLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_name);
		phoneLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_phone);
		addLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_address);
		spinner = (Spinner)getViewById(R.id.spinner_goods_type);
		totalTv = (TextView)getViewById(R.id.tv_shop_index_total);
		changeTv = (TextView)getViewById(R.id.tv_shop_index_change);
		settleTv = (TextView)getViewById(R.id.tv_shop_index_settle);
		
		phoneLrt.setRightText(CardTools.hidePhoneNumWithStar(bundle.getString("phone")));
		String mName = bundle.getString("name");
		// Masks the first character of the name: "Li Ming" becomes "*i Ming". The name must be
		// non-null and at least one character long, or substring(1) throws.
		merNameLrt.setRightText("*" + mName.substring(1));
		addLrt.setRightText(bundle.getString("address"));
	}

	@Override
	protected void eventOnClick() {
		adapter = new GoodsAdapter(this, totalTv,settleTv);
		goodsList = new ArrayList<>();
		listView.setAdapter(adapter);
		
		data_list = new ArrayList<String>();
        data_list.add("服装休闲类");
        data_list.add("食品类");
        data_list.add("娱乐类");
        data_list.add("房车类");
        //适配器
        arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data_list);
        spinner.setAdapter(arrAdapter);
		
		changeTv.setOnClickListener(this);
		settleTv.setOnClickListener(this);
		
		// The goods request starts before the dismiss listener below is attached. Any later
		// dismissal of the shared progress dialog cancels requests tagged with goods_show_url.
		goodsShowApi();
		
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OkHttpClientManager.cancel(ApiUtil.goods_show_url);
            }
        });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_index_change:
			dialog = new ReviseDialog(this, "修改价格", "￥ " + totalTv.getText().toString());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			dialog.setClicklistener(new ReviseDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					if(!TextUtils.isEmpty(dialog.getDealPrice())){
						// totalTv must hold a bare number for parseDouble. The "￥ " prefix is
						// added only in the dialog text.
						double totalPrice = Double.parseDouble(totalTv.getText().toString());
						double dPrice = Double.parseDouble(MathUtil.twoNumber(dialog.getDealPrice()));
						// Accepts prices within 20 percent of the current total. For a total of
						// 100, values from 80 to 120 are accepted, while 125 or 79 show the toast
						// and leave the total unchanged.
						if (dPrice > 1.2*totalPrice || dPrice < 0.8 *totalPrice) {
							showToast("成交价不能偏差原价格20%");
						} else {
							totalTv.setText(String.valueOf(dPrice));
						}
					}
					
					// The dialog closes whether the price was accepted, rejected or left empty.
					dialog.dismiss();
				}
				@Override
				public void doCancel() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.tv_shop_index_settle:
			// sum and amount come from the adapter at tap time, and shopOrderApi sends amount. An
			// edited value in totalTv is not read here.
			sum = adapter.getSum() + "";
			amount = adapter.getTotalPrice() + "";
			shopOrderApi();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_shop_index;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void goodsShowApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("shopId", bundle.getString("id"));
		
		OkHttpClientManager.postAsyn(ApiUtil.goods_show_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("TAG", "response = " + response);
						Gson gson = new Gson();
						// The header is checked before the body is parsed, so a failed reply shows
						// its errMsg and leaves the list unchanged.
						JsonHeader result = gson.fromJson(response, JsonHeader.class);
						JsonHeader.HeaderEntity header = result.getHeader();
						if (!header.getSucceed()) {
							showToast(header.getErrMsg());
							return;
						}
						
						JSONObject json;
						try {
							json = new JSONObject(response);
							JSONObject jsonBody = json.getJSONObject("body");
							JSONObject jsonShopList = jsonBody.getJSONObject("shoplist");
							// Goods sit at body.shoplist.content. Any missing level throws, and
							// the catch only prints it, so the list stays as it was.
							JSONArray jsonContent = jsonShopList.getJSONArray("content");
							
							ArrayList<GoodsInfo> goods = gson.fromJson(jsonContent.toString(),new  TypeToken<ArrayList<GoodsInfo>>(){}.getType());
							// New goods are appended to what the adapter already holds.
							adapter.addAll(goods);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, ApiUtil.goods_show_url);
	}
	
	private void shopOrderApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("amount", amount);
		
		OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params,
				new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
					
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}
					@Override
					public void onResponse(ShopOrderModel response) {
						dismissProgressDialog();
						LogUtils.d("TAG", "response = " + response);
						// The callback is typed ShopOrderModel, so the reply arrives already
						// parsed instead of as a raw string.
						JsonHeader.HeaderEntity header = response.getHeader();
						
						if (!header.getSucceed()) {
							showToast(header.getErrMsg());
							return;
						}
						ShopOrderModel.BodyEntity body = response.getBody();
						
						// The order fields go into the shared bundle alongside the shop details
						// from launch. billNoApi then forwards that bundle.
						bundle.putString("amount", body.getAmount());
						bundle.putString("sum", sum);
						bundle.putString("accountName", body.getAccountName());
						bundle.putString("merchantName", body.getMerchantNo());
						bundle.putString("orderId", body.getOrderId());
						bundle.putString("mobile", body.getMobile());
						
						// Runs only after a successful order reply, so the two requests always
						// happen in order.
						billNoApi();
						
					}
				});
	}
	private void billNoApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("userName", UserData.getUserDataInSP().getPhone());
		
		OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					
					@Override
					public void onError(Request request, Exception e) {
						dismissProgressDialog();
						showToast(getString(R.string.network_err));
					}
					@Override
					public void onResponse(String response) {
						dismissProgressDialog();
						LogUtils.d("TAG", "response = " + response);
						Gson gson = new Gson();
						JsonHeader result = gson.fromJson(response, JsonHeader.class);
						JsonHeader.HeaderEntity header = result.getHeader();
						
						if (!header.getSucceed()) {
							showToast(header.getErrMsg());
							return;
						}
						
						try {
							JSONObject json = new JSONObject(response);
							JSONObject body = json.getJSONObject("body");
							// The bill number comes from body.orderId and is stored under
							// "billno". The order's own id is already under "orderId".
							String orderId = body.getString("orderId");
							bundle.putString("billno", orderId);
							
							// Opens the order screen only when the bill number was read. A parse
							// failure is printed and the user stays on this screen.
							goActivity(OrderActivity.class, bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
