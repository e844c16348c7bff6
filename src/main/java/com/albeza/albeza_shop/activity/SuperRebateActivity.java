/*
 * Builds the rebate screen for the stored merchant from three asynchronous POSTs: the bonus
 * amount, the number of available coupons of type "6", and a list of collection records. Each
 * request starts from ApiUtil.getParams plus the merchant number from UserData. initView registers
 * a local broadcast receiver, wires the views and starts the record and coupon requests. onResume
 * refreshes the bonus every time the screen comes forward and caches it in preferences, so the
 * next initView can show the last value before the network answers. A sign-in success broadcast
 * either marks the title bar as signed or refetches the bonus, and the shared counter
 * SignDialogUtil.remaining decides which.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter2;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @parameter 超级返利页面
 */
public class SuperRebateActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    /**
     * ll_empty takes the list's place when no records are held; layout_gmjl and layout_dkjl open
     * the two record screens through onClick.
     */
    private LinearLayout ll_empty,layout_gmjl,layout_dkjl;
    private ListView listView;
    private RechargeAdapter2 rebateAdapter;
    /**
     * Both amounts are filled from network responses; moneyTv animates only for positive values
     * and otherwise shows the plain text.
     */
    private AnimationTextView moneyTv,quanTv;


    @Override
    protected void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.albeza.sign.succ");
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        // The receiver stays registered until onDestroy, which holds the matching unregister call.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);

        titleBar = (TitleBar)getViewById(R.id.title_bar);
        moneyTv = (AnimationTextView) getViewById(R.id.tv_rebate_money);
        quanTv = (AnimationTextView) getViewById(R.id.tv_guliquan_money);


        // Shows the bonus cached by the last successful getBonusCount, defaulting to "0.00" on
        // first launch, so an amount appears before the refresh in onResume. Example: a cached
        // value that parses to 12.5 is positive and is animated, while "0.00" parses to 0 and is
        // set as plain text.
        String money = PreferenceUtils.getStringParam("key_bonuscount", "0.00");
        money = MathUtil.twoNumber(money);
        if(!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0){
            moneyTv.setTextAnimation(Float.parseFloat(money));
        }else{
            moneyTv.setText(money);
        }
        titleBar.setRightTextSize(13);
        // Unless the user's flag equals "1", the title bar's sign-in buttons and tv_get_encourage
        // are hidden.
        if(!"1".equals(UserData.getUserDataInSP().getShowSuperRebate())){
            titleBar.setShowRight(View.INVISIBLE);
            titleBar.setShowSecondRight(false);
            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
        }
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        layout_gmjl = (LinearLayout) getViewById(R.id.layout_gmjl);
        layout_dkjl = (LinearLayout) getViewById(R.id.layout_dkjl);
        layout_gmjl.setOnClickListener(this);
        layout_dkjl.setOnClickListener(this);
        listView = (ListView)getViewById(R.id.listView);
        rebateAdapter = new RechargeAdapter2(mContext);
        listView.setAdapter(rebateAdapter);
        // Records are requested only when AllUtils.isHaveBuyGLJ is true; otherwise
        // tv_get_encourage is hidden and the adapter stays empty.
        if(AllUtils.isHaveBuyGLJ(mContext)){
            selectCollectionRecord();
        }else{
            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
        }
        // The coupon count is fetched whichever branch ran above.
        getAvailableCouponNum();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // A remaining count of zero means no sign-ins are left today, so the click shows a
                // toast and stops; tracking is still recorded before the early return.
                if(SignDialogUtil.remaining == 0){
                    showToast("已达到当日最大签到次数");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Signing starts only for a merchant whose status is "4"; isStatusNormal shows the
                // relevant dialog in every other case.
                if(isStatusNormal()){
                    SignDialogUtil.getInstance().sign(mContext);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        getViewById(R.id.layout_left).setOnClickListener(this);
        getViewById(R.id.layout_right).setOnClickListener(this);
        getViewById(R.id.tv_explain).setOnClickListener(this);
        getViewById(R.id.tv_explain2).setOnClickListener(this);
    }


    /**
     * 查询用户可用的优惠券数量
     */
    private void getAvailableCouponNum() {
        // The parameter map starts from the shared ApiUtil base map; type "6" selects which coupon
        // kind is counted.
        Map<String, String> pramsMap = ApiUtil.getParams();
        pramsMap.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        pramsMap.put("type", "6");
        OkHttpClientManager.postAsyn(ApiUtil.availableCouponNum_url, pramsMap,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            // On a failed header nothing changes, so quanTv keeps its current
                            // text. On success the body's count is shown as received, and
                            // optString yields an empty string if the key is absent.
                            if (!header.getHeader().getSucceed()) {
                            } else {
                                JSONObject object = new JSONObject(response);
                                JSONObject body = object.getJSONObject("body");
                                String gulijinQuan = body.optString("count");
                                quanTv.setText(gulijinQuan);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取领取记录/抵扣记录
     */
    private void selectCollectionRecord() {
        // This request uses mer_no and couponCode, unlike the merNo and type keys of the
        // coupon-count request.
        Map<String, String> pramsMap = ApiUtil.getParams();
        pramsMap.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        pramsMap.put("couponCode", "6");
        // Both callbacks dismiss the progress dialog first, so it closes however the request ends.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, pramsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String s) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(s, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        JSONObject object = new JSONObject(s);
                        JSONArray jsonArray = object.getJSONArray("body");
                        // A TypeToken carries the generic list type, which is erased at runtime,
                        // so Gson can map the body array into Recharge items.
                        ArrayList<Recharge> mData = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Recharge>>() {
                        }.getType());

                        //处理数据
                        rebateAdapter.addAll(mData);
                        // Emptiness is judged from the adapter's count after the add, not from
                        // mData alone. With no items, the empty layout replaces the list and
                        // tv_get_encourage is hidden.
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, such as a body that is not a JSON array, falls back to the
                    // same visibility choice based on whatever the adapter already holds.
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Unlike the other paths, this one leaves the list's own visibility unchanged.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }
        });
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_rebate;
    }

    @Override
    public void onClick(View view) {

        // layout_left and layout_right both open GulijinActivity with tag "gulijin". The two
        // explain views build the same tip dialog with different message resources.
        switch (view.getId()) {
            case R.id.layout_gmjl: //获取记录
                goActivity(GetRecordAct.class);
                break;
            case R.id.layout_dkjl: //抵扣记录
                goActivity(DeductionRecordAct.class);
                break;
            case R.id.layout_right:
            case R.id.layout_left:
                Bundle bundle = new Bundle();
                bundle.putString("tag","gulijin");
                goActivity(GulijinActivity.class,bundle);
                break;
            case R.id.tv_explain: //操作详情
                RechargeTipDialog dialog = new RechargeTipDialog(mContext);
                dialog.setTitle("温馨提示");
                dialog.setMsg(getString(R.string.dialoa_recharge_info3));
                dialog.show();
                break;
            case R.id.tv_explain2://领券说明
                RechargeTipDialog dialog2 = new RechargeTipDialog(mContext);
                dialog2.setTitle("温馨提示");
                dialog2.setMsg(getString(R.string.dialoa_guli_quan_hint));
                dialog2.show();
                break;
        }
        // Tracking runs after the switch for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so returning from the sign flow shows the signed label once
        // remaining has reached zero.
        if(SignDialogUtil.remaining == 0){
            titleBar.setRightTextView("已签到");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the bonus each time the screen returns to the foreground, not
        // only on creation.
        getBonusCount();
    }
    /**
     * On success the money value is passed through twoNumber, cached under key_bonuscount for the
     * next initView, then displayed with the same positive-or-plain rule used there. A failed
     * header leaves the display unchanged, and parse exceptions are only logged.
     */
    private void getBonusCount() {
        Map<String, String> pramsMap = ApiUtil.getParams();
        pramsMap.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, pramsMap, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                try {
                    JsonHeader header = gson.fromJson(result, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                    } else {
                        JSONObject object = new JSONObject(result);
                        JSONObject body = object.getJSONObject("body");
                        String money = MathUtil.twoNumber(body.getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", money);
                        if(!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0){
                            moneyTv.setTextAnimation(Float.parseFloat(money));
                        }else{
                            moneyTv.setText(money);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() "+getString(R.string.exception_getdata));
                }

            }

            @Override
            public void onError(Request request, Exception e) {
            }

        });
    }
    /**
     * Acts on the sign-success action: if remaining is zero, the title bar switches to the signed
     * label; otherwise getBonusCount reloads the amount.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {
                if(SignDialogUtil.remaining == 0){
                    titleBar.setRightTextView("已签到");
                }else{
                    getBonusCount();
                }
            }
        }
    };

    /**
     * Returns true only when merStatus is "4". Otherwise it returns false after showing one of two
     * dialogs: the plain one when no merchant number is stored, or the exam dialog, which receives
     * the status.
     */
    private boolean isStatusNormal(){
        if(!"4".equals(UserData.getUserDataInSP().getMerStatus())){
            if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                AllUtils.showDialog(mContext);
            }else{
                AllUtils.showExamDialog(mContext,UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initView, so broadcasts no longer reach this
        // activity's views after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);

    }
}
