/*
 * Shows the merchant's recharge total, available coupon count and coupon record list, each loaded
 * by its own asynchronous request. Setup starts all three, and the money total is fetched again on
 * every resume. Clicks open the buy or sell record screens, open GulijinActivity with a tag, or
 * show one of two tip dialogs. Failures of the two count requests are silent. The list request
 * shows a progress dialog and switches between the empty view and the list. On destroy, the list
 * and money requests are cancelled by their URLs.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * moneyTv shows the recharge amount through setTextAnimation. quanTv shows the coupon count as
     * plain text.
     */
    private AnimationTextView moneyTv, quanTv;
    protected ListView listView;
    RechargeAdapter rebateAdapter;
    LinearLayout ll_empty;
    LinearLayout id_swipe_ly;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        rebateAdapter = new RechargeAdapter(mContext);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        listView = (ListView) getViewById(R.id.listView);
        id_swipe_ly = (LinearLayout) getViewById(R.id.id_swipe_ly);
        listView.setAdapter(rebateAdapter);
        moneyTv = (AnimationTextView) getViewById(R.id.tv_rebate_money);
        quanTv = (AnimationTextView) getViewById(R.id.tv_diyongquan_money);
        getViewById(R.id.layout_gmjl).setOnClickListener(this);
        getViewById(R.id.layout_dkjl).setOnClickListener(this);
        getViewById(R.id.tv_explain).setOnClickListener(this);
        getViewById(R.id.tv_explain2).setOnClickListener(this);
        getViewById(R.id.layout_left).setOnClickListener(this);
        getViewById(R.id.layout_right).setOnClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        // The three requests start one after another without waiting for each other. Each callback
        // updates only its own views, so their arrival order does not matter.
        selectCollectionRecord();
        getRechargeCount();
        getAvailableCouponNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gmjl:
                goActivity(RechargeBuyActivity.class);
                break;
            case R.id.layout_dkjl:
                goActivity(RechargeSellActivity.class);
                break;
            case R.id.tv_explain:
                RechargeTipDialog dialog = new RechargeTipDialog(mContext);
                dialog.setTitle("温馨提示");
                dialog.setMsg(getString(R.string.dialoa_recharge_alert));
                dialog.show();
                break;
            case R.id.layout_right:
            // layout_left and layout_right share this case and open the same screen with the same
            // tag.
            case R.id.layout_left: {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "activities_diyongjin");
                goActivity(GulijinActivity.class, bundle);
                break;
            }
            case R.id.tv_explain2:
                RechargeTipDialog dialog2 = new RechargeTipDialog(mContext);
                dialog2.setTitle("温馨提示");
                dialog2.setMsg(getString(R.string.dialoa_diyong_quan_hint));
                dialog2.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fetches the money total. A network error, a failed header or a bad body leaves moneyTv
     * unchanged and tells the user nothing.
     */
    private void getRechargeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    JSONObject body = json.getJSONObject("body");
                    // getInt throws if money is missing or not numeric. The catch below only
                    // prints the stack trace.
                    int moneyCount = body.getInt("money");
                    moneyTv.setTextAnimation(moneyCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取可用抵用券信息
     */
    private void getAvailableCouponNum() {
        Map<String, String> params = ApiUtil.getParams();
        // This request names the merchant parameter merNo, while the other two use mer_no.
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("type", "3");
        OkHttpClientManager.postAsyn(ApiUtil.availableCouponNum_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        return;
                    }

                    JSONObject json = new JSONObject(response);
                    JSONObject body = json.getJSONObject("body");

                    // optString does not throw when count is absent, unlike getInt in
                    // getRechargeCount.
                    String count = body.optString("count");
                    quanTv.setText(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the coupon record list behind a progress dialog, then chooses between the empty view
     * and the list container by whether the adapter has rows.
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // On a network error the empty view depends on rows the adapter already holds.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast((header.getHeader().getErrMsg()));
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // The body array is serialised back to text and parsed with a TypeToken, so
                    // Gson builds Recharge objects for the list.
                    ArrayList<Recharge> recordInfos = gson.fromJson(json.getJSONArray("body").toString(), new TypeToken<ArrayList<Recharge>>() {
                    }.getType());
                    // addAll appends. The visibility check below uses the adapter's total count,
                    // not just this response's rows.
                    rebateAdapter.addAll(recordInfos);
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        id_swipe_ly.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        id_swipe_ly.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse failure still sets visibility from whatever rows the adapter already
                    // holds.
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        id_swipe_ly.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        id_swipe_ly.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by URL stops pending list and money requests whose callbacks would touch this
        // screen's views.
        OkHttpClientManager.cancel(ApiUtil.get_rechargeCouponList);
        OkHttpClientManager.cancel(ApiUtil.get_rechargecount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The money total is fetched again whenever the screen returns to the foreground.
        getRechargeCount();
    }
}
