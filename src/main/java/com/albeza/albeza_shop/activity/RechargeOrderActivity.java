/*
 * Confirms the purchase of one Recharge coupon package and starts card-reader payment. initView
 * shows the package and reads the reader's KSN if a reader is connected. Tapping the device row,
 * or paying with no reader connected, opens ConnectDeviceActivity with request code 10001, and its
 * result supplies the KSN. Paying chains two requests: shopOrderApi creates an order and copies
 * its fields into the activity's bundle, then billNoApi adds a bill number and routing flags to
 * that bundle and opens SwipeHintActivity before finishing. The progress dialog stays up across
 * both requests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class RechargeOrderActivity extends BaseActivity {
    /**
     * The package passed under "tag". It is read in initView and again when the order parameters
     * are built.
     */
    Recharge mRecharge;
    private PayMangerUtil payMangerUtil;
    /**
     * Reader KSN sent as "sn" with the order. It is set from the connected reader in initView,
     * from the connect screen's result, or just before ordering.
     */
    private String sn;
    TextView tv_state;
    @Override
    protected void initView() {
        mRecharge = (Recharge) bundle.getSerializable("tag");
        tv_state = (TextView) getViewById(R.id.tv_state);
        setText(R.id.tv_wpmc,mRecharge.getCoupon_name());
        // The same formatted amount fills both the unit price and the total.
        setText(R.id.tv_cjdj,getResources().getString(R.string.coupon_amount, MathUtil.twoNumber(mRecharge.getCoupon_amount())));
        setText(R.id.tv_total,getResources().getString(R.string.coupon_amount, MathUtil.twoNumber(mRecharge.getCoupon_amount())));
        setText(R.id.tv_wpsm,mRecharge.getCoupon_explain());
        setText(R.id.tv_bz,"有效期"+mRecharge.getEffective_days()+"天从购买当天算起");
        // sn is read only when a reader is connected. Otherwise it stays null and tv_state keeps
        // its layout text.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        if (payMangerUtil.isDeviceConnected()) {
            sn=payMangerUtil.getPayManger().getKsn();
            tv_state.setText(sn);
        }
    }
    @Override
    protected void eventOnClick() {
        getViewById(R.id.layout_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                // 10001 is the request code matched in onActivityResult.
                goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reader state is fetched again at tap time, because the connection may have
                // changed since initView.
                payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                if (payMangerUtil.isDeviceConnected()) {
                    shopOrderApi();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag", "connect_swipe");
                    goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_order;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data with this request code is accepted whatever the resultCode, and it
        // replaces both sn and the shown text.
        if (data != null && requestCode == 10001) {
            sn=data.getStringExtra("_ksn");
            tv_state.setText(sn);
        }
    }

    /**
     * First step of the payment chain. On success the progress dialog is left showing so it covers
     * billNoApi as well.
     */
    private void shopOrderApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The amount is the package's coupon_amount turned into a string by concatenation.
        params.put("amount", mRecharge.getCoupon_amount()+"");
        // sn is read from the connected reader if it was connected after initView and no
        // activity result arrived.
        if (TextUtils.isEmpty(sn) && payMangerUtil.isDeviceConnected()) {
            sn = payMangerUtil.getPayManger().getKsn();
        }
        params.put("sn", sn);
        params.put("activityEntityId",mRecharge.getId()+"");
        // The callback receives the response already parsed as a ShopOrderModel.
        OkHttpClientManager.postAsyn(ApiUtil.czf_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                try {
                    JsonHeader.HeaderEntity header = response.getHeader();
                    boolean isSucceed = header.getSucceed();
                    if (isSucceed) { //是否请求成功
                        //获取订单信息
                        ShopOrderModel.BodyEntity body = response.getBody();
                        // The order fields go into the same bundle initView read "tag" from, and
                        // billNoApi later forwards that bundle to SwipeHintActivity.
                        bundle.putString("amount", body.getAmount());
                        bundle.putString("accountName", body.getAccountName());
                        bundle.putString("merchantName", body.getMerchantNo());
                        bundle.putString("orderId", body.getOrderId());
                        bundle.putString("czfOrderId", body.getCzfOrderId());
                        bundle.putString("mobile", body.getMobile());
                        bundle.putString("activityEntityId", mRecharge.getId()+"");
                        // The second request runs only after the order succeeds, with the dialog
                        // still up.
                        billNoApi();
                    } else {
                        showToast( header.getErrMsg());
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }
    /**
     * Fetches a bill number using the merchant number and the user's phone. Each outcome of this
     * request dismisses the dialog, ending the chain.
     */
    private void billNoApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    boolean isSucceed = jsonHeader.getHeader().getSucceed();
                    if (isSucceed) { //是否请求成功
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String billno = body.getString("orderId");
                        // An empty orderId shows a toast and stays on this screen.
                        if (TextUtils.isEmpty(billno)) {
                            showToast("获取数据异常");
                        } else {
                            bundle.putString("billno", billno);
                            bundle.putString("receive_flag", "receive");
                            bundle.putString("intent_flag", "flag_recharge_returns");
                            // deviceName is read from the application's reader again, not from sn.
                            bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                            bundle.putString("receiveType", "1");
                            goActivity(SwipeHintActivity.class, bundle);
                            // Finishing removes this screen from the back stack, so leaving
                            // SwipeHintActivity does not return to the order form.
                            finish();
                        }
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }
}
