/*
 * Lets a merchant open or renew a VIP subscription and pay for it in one of three ways, with a
 * presenter making every network call and answering through the matching Success callback. Startup
 * fetches the subscription info, then the plan list, which fills the horizontal list and
 * preselects the adapter's current item into mdata. The main button opens a payment popup whose
 * pay button leads to toConmfire, which branches on VIPCHARGE_PAYTYPE_VALUE. Options 1 and 2
 * create an order, open its pay URL in an external viewer, and query the order once the user
 * returns in onResume. Option 3 gets a device SN, requests a gather code, places a card order,
 * then fetches a bill number before handing off to SwipeHintActivity.
 */
package com.albeza.albeza_shop.activity.vipcharge;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.adapter.VipChargeAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.BillNoApiRsBean;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.VIPChargeCreateOrderRsBean;
import com.albeza.albeza_shop.model.VIPListRsBean;
import com.albeza.albeza_shop.model.VipChargeQueryOrderRsBean;
import com.albeza.albeza_shop.model.VipChargeSubNetPayRsBean;
import com.albeza.albeza_shop.model.VipChargeUserSubInfoRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Map;

/**
 * Serves as the popup pay button's click listener and as the View half of VipChargeContract, so
 * each request method here is paired with a Success callback below that performs the next step.
 */
public class VipChargeActivity extends BaseActivity implements
        View.OnClickListener, VipChargeContract.View {

    private static final String TAG = "VipChargeActivity";
    private ImageView iv_vipcharge_avactor;
    private TextView tv_vipcharge_name;
    private TextView tv_vipcharge_time;
    private Button btn_toopen;
    private RecyclerView rv_vipcharg;
    private TextView tv_vipcharge_agrement;
    private List<VIPListRsBean.BodyBean> mDatas;
    private VipChargeAdapter mVipChargeAdapter;
    private PopupWindow popupWindow;
    private VIPListRsBean.BodyBean mdata;
    private TranslateAnimation animation;
    private View popupView;
    private TextView tv_desc;
    /**
     * Reset to "0" each time the popup opens, so a pay type must be chosen again on every attempt.
     * toConmfire rejects "0", and queryOrderSuccess forwards the value as vipyx_pay_type.
     */
    private String VIPCHARGE_PAYTYPE_VALUE = "0";//1微信 2支付宝 3刷卡 0未选中
    private String VIPCHARGE_PAYTYPE_WXPAY = "1";
    private String VIPCHARGE_PAYTYPE_ALIPAY = "2";
    private String VIPCHARGE_PAYTYPE_SHUAKAPAY = "3";
    private String VIPCHARGE_ORDER_RESULT_STATUS_SUCCESS = "SUCCESS";//交易结果
    private String VIPCHARGE_ORDER_RESULT_STATUS_FAILED = "FAILED";//交易结果
    private PayManger payManger = null;
    /**
     * Set only after the external pay URL is launched and cleared in onResume, so each trip to the
     * browser leads to exactly one order query.
     */
    private boolean isPayedFlag = false;
    /**
     * vip_order_no is filled by toPayToNet and read by onResume and queryOrderSuccess. It only has
     * a value once a WXPAY or ALIPAY order has been created.
     */
    private String vip_order_no, realPayValue;
    private String amount;
    private String vip_type_id;
    /**
     * Decides whether choosing a plan rewrites the main button with the price plus 续费. It is true
     * whenever the subscription info came back with a body.
     */
    private boolean isOpen = false; //此变量--是否开通VIP
    private VipChargeContract.Presenter presenter;
    private PayMangerUtil payMangerUtil;
    /**
     * Comes either from the connected PayManger's getKsn or from the "_ksn" extra returned by
     * ConnectDeviceActivity. It is checked in getGatherCodeApi and signed into the card order.
     */
    private String sn;
    /**
     * Started in createOderByCardSuccess and completed with "billno" in billNoApiSuccess, so the
     * bill-number callback relies on the card-order callback having run first.
     */
    private Bundle bundle_vipcharge;

    /**
     * Runs on first start too, but isPayedFlag starts false, so no query is made until a browser
     * payment has been launched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从浏览器支付返回后查询一次支付结果
        if (isPayedFlag) {
            // Cleared before querying so that a later resume, for example after the result screen,
            // does not query the same order again.
            isPayedFlag = false;
            if (vip_order_no == null || TextUtils.isEmpty(vip_order_no)) {
                showBVMsg("订单号不存在");
            } else {
                queryOrder(vip_order_no);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_vipcharge;
    }
    @Override
    protected void initView() {
        presenter = new VipChargePresenter(this);
        iv_vipcharge_avactor = getViewById(R.id.iv_vipcharge_avactor);
        tv_vipcharge_name = getViewById(R.id.tv_vipcharge_name);
        tv_vipcharge_time = getViewById(R.id.tv_vipcharge_time);
        btn_toopen = getViewById(R.id.btn_toopen);
        rv_vipcharg = getViewById(R.id.rv_vipcharge);
        tv_vipcharge_agrement = getViewById(R.id.tv_vipcharge_agrement);
        tv_desc = getViewById(R.id.tv_desc);
        tv_vipcharge_name.setText("" + UserData.getUserDataInSP().getUserName());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Plans are laid out side by side; the adapter tracks which index is selected.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_vipcharg.setLayoutManager(linearLayoutManager);
        mVipChargeAdapter = new VipChargeAdapter(mContext);
        rv_vipcharg.setAdapter(mVipChargeAdapter);
        // Only the subscription-info request starts here; the plan list is requested from its
        // success callback.
        initData();
    }

    private void initData() {
        getUserSubscribeInfo();
    }

    @Override
    protected void eventOnClick() {
        tv_vipcharge_agrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity, passing the URL and the localized
                // title as the "url" and "title" extras.
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.VIPYX_AGREMENT_H5_api_url);
                bundle.putString("title", mContext.getResources().getString(R.string.activity_vipyx));
                goActivity(WebViewActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVipChargeAdapter.setOnRecyclerViewListener(new VipChargeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // 更新数据
                mVipChargeAdapter.setSelectItem(position);
                mVipChargeAdapter.notifyDataSetChanged();
                // The position indexes mDatas, the same list handed to the adapter in
                // getActivityVipList Success, so mdata always matches the highlighted item.
                mdata = mDatas.get(position);
                // Only existing subscribers see the price on the main button; new users keep the
                // 立即开通 label set from the info callback.
                if (isOpen) {
                    btn_toopen.setText("¥" + getRealPriceValue(mdata) + " 续费");
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        btn_toopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mdata stays null until the plan list has arrived, which blocks the popup until a
                // price is known.
                if (mdata == null) {
                    showToast("请选择VIP优享类型");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showPopupWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 10001) {
            sn = data.getStringExtra("_ksn");
            if (sn != null && !TextUtils.isEmpty(sn)) {
                showToast("机具SN::" + sn);
                getGatherCodeApi();//获取收款二维码 接口
            } else {
                showToast("机具SN异常");
            }
        }
    }

    //获取收款二维码 接口
    private void getGatherCodeApi() {
        // Guards both the path from onActivityResult and the path from checkDeviceSN, where getKsn
        // could return an empty value.
        if (sn == null || TextUtils.isEmpty(sn)) {
            showToast("机具SN异常");
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Source "4" matches the pay_source passed to ConnectDeviceActivity. The presenter's
        // answer arrives in getGatherCodeApiSuccess, which goes on to place the card order.
        params.put("source", "4");
        params.put("sn", sn);
        presenter.getGatherCodeApi(this, params);
    }

    private void showPopupWindow() {
        // Because onDismiss routes through closePopupWindow, which nulls popupWindow, the block
        // below runs on every show. The check marks therefore start hidden and the price label
        // reflects the current mdata.
        VIPCHARGE_PAYTYPE_VALUE = "0";
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview_vipcharge, null);
            final RelativeLayout layout_wxpay = popupView.findViewById(R.id.rl_wxpay);
            RelativeLayout layout_alipay = popupView.findViewById(R.id.rl_alipay);
            RelativeLayout layout_shuakapay = popupView.findViewById(R.id.rl_shuakapay);
            final ImageView iv_wxpay_check = popupView.findViewById(R.id.iv_wxpay_check);
            final ImageView iv_alipay_check = popupView.findViewById(R.id.iv_alipay_check);
            final ImageView iv_shuakapay_check = popupView.findViewById(R.id.iv_shuakapay_check);

            Button btn_toopen_pview = popupView.findViewById(R.id.btn_toopen_pview);
            // The label uses the same discounted-or-original rule as the main button, for example
            // "支付 ¥99" when the chosen plan resolves to 99.
            btn_toopen_pview.setText("支付 ¥" + getRealPriceValue(mdata));
            // Handled by this activity's onClick, which applies a fast-click guard before
            // toConmfire.
            btn_toopen_pview.setOnClickListener(this);

            // Each row stores its own pay-type code and shows only its own check mark, so exactly
            // one option looks selected.
            layout_wxpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VIPCHARGE_PAYTYPE_VALUE = VIPCHARGE_PAYTYPE_WXPAY;
                    iv_wxpay_check.setVisibility(View.VISIBLE);
                    iv_alipay_check.setVisibility(View.INVISIBLE);
                    iv_shuakapay_check.setVisibility(View.INVISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            layout_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VIPCHARGE_PAYTYPE_VALUE = VIPCHARGE_PAYTYPE_ALIPAY;

                    iv_wxpay_check.setVisibility(View.INVISIBLE);
                    iv_alipay_check.setVisibility(View.VISIBLE);
                    iv_shuakapay_check.setVisibility(View.INVISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            layout_shuakapay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VIPCHARGE_PAYTYPE_VALUE = VIPCHARGE_PAYTYPE_SHUAKAPAY;

                    iv_wxpay_check.setVisibility(View.INVISIBLE);
                    iv_alipay_check.setVisibility(View.INVISIBLE);
                    iv_shuakapay_check.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            getWindowManager().getDefaultDisplay();
            // Dims the activity window to 0.6 alpha behind the popup; closePopupWindow restores it
            // to 1.
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // A background drawable, focus and outside touch together let a tap outside the popup
            // or the back key dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setFocusable(true);

            popupWindow.setOutsideTouchable(true);

            // Every way the popup closes passes through closePopupWindow, so the dim is always
            // undone and the window rebuilt next time.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });
            //动画效果
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Anchored to btn_toopen only to get a window token; the popup appears at the bottom
        // centre of the screen.
        popupWindow.showAtLocation(btn_toopen, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    /**
     * Nulling the field after dismiss is what forces showPopupWindow to inflate a fresh view on
     * the next open.
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the popup's pay button is dispatched here. Every path calls trackViewOnClick
        // exactly once, including the early return.
        switch (v.getId()) {
            case R.id.btn_toopen_pview:
                // Proceeds only when ClickUtils.isFastClick() returns true; otherwise the tap is
                // tracked and ignored.
                if (!ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                toConmfire();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Checks the plan first, then the pay type, then branches. For example, "3" from the card row
     * goes to checkDeviceSN, while "1" or "2" places a network-pay order at once.
     */
    private void toConmfire() {
        if (mdata == null) {
            showToast("请选择VIP优享类型");
            return;
        }
        if ("0".equals(VIPCHARGE_PAYTYPE_VALUE)) {
            showToast("请选择支付方式");
            return;
        }
        //--下单FOR微信
        if (VIPCHARGE_PAYTYPE_VALUE.equals(VIPCHARGE_PAYTYPE_WXPAY)) {
            createOderByWxPay();
        }//--下单FOR支付宝
        else if (VIPCHARGE_PAYTYPE_VALUE.equals(VIPCHARGE_PAYTYPE_ALIPAY)) {
            createOderByAliPay();
        }else if (VIPCHARGE_PAYTYPE_VALUE.equals(VIPCHARGE_PAYTYPE_SHUAKAPAY)) {
            checkDeviceSN();
        }
    }

    private void checkDeviceSN() {
        // Uses the application-wide PayMangerUtil, so a device connected elsewhere in the app is
        // reused here without reconnecting.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            sn = payManger.getKsn();
            getGatherCodeApi();//获取收款二维码 接口
        } else {
            Bundle args = new Bundle();
            args.putString("pay_source", "4");
            args.putString("intent_flag","connect_dev_auto");
            // The SN comes back asynchronously through onActivityResult with request code 10001,
            // which then calls getGatherCodeApi.
            goActivityForResult(ConnectDeviceActivity.class, args, 10001);
        }

    }

    //获取VIP列表
    private void getActivityVipList() {
        Map<String, String> params = ApiUtil.getParams();
        // The random nonce is added before signing so that it is covered by the signature. "sign"
        // must be the last key added, since checkSign only covers the entries present when it
        // runs.
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        params.put("sign",
                Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===getActivityVipList:params：：" + params);
        LogUtils.d(TAG, "===getActivityVipList:params：：" + new Gson().toJson(params));
        // The answer comes back in getActivityVipListSuccess.
        presenter.getActivityVipList(this, params);

    }

    private void getUserSubscribeInfo() {
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number is sent as user_id.
        params.put("user_id", UserData.getUserDataInSP().getMerchantNo());
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        params.put("sign",
                Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===:params：：" + params);
        LogUtils.d(TAG, "===:params：：" + new Gson().toJson(params));
        // The answer comes back in getUserSubscribeInfoSuccess, which then requests the plan list,
        // so isOpen is known before the list arrives.
        presenter.getUserSubscribeInfo(this, params);

    }

    //刷卡优享充值 下单
    private void createOderByCard() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("sn", sn);
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The chosen plan id is kept in vip_type_id as well as being sent, just as in the other
        // two order builders.
        vip_type_id = mdata.getId();
        params.put("vip_type", vip_type_id);
        params.put("sign", Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===params：：" + params);
        LogUtils.d(TAG, "===params：：" + new Gson().toJson(params));
        // Expects sn to have been set by checkDeviceSN or onActivityResult. The answer arrives in
        // createOderByCardSuccess.
        presenter.createOderByCard(this, params);
    }

    //刷卡优享充值 提交开通

    private void commitVipSub(VIPChargeCreateOrderRsBean.BodyBean mBodyBean) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        // Sends only the order number from a card order's body, signed together with a fresh
        // nonce.
        params.put("vip_order_no", mBodyBean.getOrder_no());
        params.put("sign",
                Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===:params：：" + params);
        LogUtils.d(TAG, "===:params：：" + new Gson().toJson(params));
        presenter.commitVipSub(this, params);

    }

    //支付宝充值 下单
    private void createOderByAliPay() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        vip_type_id = mdata.getId();
        params.put("vip_type", vip_type_id);
        params.put("sign", Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===params：：" + params);
        LogUtils.d(TAG, "===params：：" + new Gson().toJson(params));
        // Builds the same request as createOderByWxPay; only the presenter call differs, and both
        // success callbacks go through toPayToNet.
        presenter.createOdeByAliPay(this, params);
    }

    //微信充值 下单
    private void createOderByWxPay() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("nonceStr", Md5.encode(Utils.getUUID()));
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        vip_type_id = mdata.getId();
        params.put("vip_type", vip_type_id);
        params.put("sign", Util.checkSign(params, "YOUR_SIGN_KEY"));
        LogUtils.d(TAG, "===params：：" + params);
        LogUtils.d(TAG, "===params：：" + new Gson().toJson(params));
        presenter.createOdeByWxPay(this, params);
    }

    //查询充值结果
    private void queryOrder(String order_no) {
        // Unlike the other requests, no nonce is added, so the signature covers only the base
        // params and order_no.
        Map<String, String> params = ApiUtil.getParams();
        params.put("order_no", order_no);
        params.put("sign",
                Util.checkSign(params, "YOUR_SIGN_KEY"));
        presenter.queryOrder(this, params);
    }

    @Override
    public void getActivityVipListSuccess(List<VIPListRsBean.BodyBean> mSuccessDatas) {

        // The same list object backs both mDatas and the adapter, keeping item positions
        // consistent with onItemClick.
        mDatas = mSuccessDatas;
        mVipChargeAdapter.setList(mDatas);
        mVipChargeAdapter.notifyDataSetChanged();
        // Reads back the adapter's selected index, so a plan is chosen as soon as the list shows
        // and the pay button works without a tap.
        mdata = mDatas.get(mVipChargeAdapter.getSelectItem());
        if (isOpen) {
            btn_toopen.setText("¥" + getRealPriceValue(mdata) + " 续费");
        }
    }

    @Override
    public void getUserSubscribeInfoSuccess(VipChargeUserSubInfoRsBean mVipChargeUserSubInfoRsBean) {

        // A null bean shows an error and stops, so the plan list is never requested in that case.
        if (mVipChargeUserSubInfoRsBean == null) {
            showBVMsg("获取VIP详情数据异常");
            return;
        }
        // A non-null body is treated as an active subscription, and its validity_end is formatted
        // by TimeUtil into the expiry line.
        if (mVipChargeUserSubInfoRsBean.getBody() != null) {
            // Renders grey leading text followed by a red expiry date and 到期, turned into styled
            // text by Html.fromHtml.
            String subInfoHtml = "<font color='#4A4A4A'>服务将于</font><font color='#FC3D3D'>" +
                    TimeUtil.getYMDTIME("" + mVipChargeUserSubInfoRsBean.getBody().getValidity_end()) +
                    "到期</font>";
            tv_vipcharge_time.setText(Html.fromHtml(subInfoHtml));
            isOpen = true;
            btn_toopen.setText("续费");
        } else {
            tv_vipcharge_time.setText(getResources().getString(R.string.activity_vipyx_no_msg));
            isOpen = false;
            btn_toopen.setText("立即开通");
        }
        if (mVipChargeUserSubInfoRsBean.getData() != null) {
            tv_desc.setText(mVipChargeUserSubInfoRsBean.getData().getVipRemark());
        }
        // The plan list is requested only after the subscription state is set, which lets
        // getActivityVipListSuccess decide whether to show the renewal price.
        getActivityVipList();


    }

    @Override
    public void commitVipSubSuccess() {

    }

    @Override
    public void createOderByCardSuccess(VIPChargeCreateOrderRsBean.BodyBean mBodyBean) {
        // Collects the card order's details for SwipeHintActivity; the bill number is added later
        // in billNoApiSuccess.
        bundle_vipcharge = new Bundle();
        bundle_vipcharge.putString("orderId", mBodyBean.getOrderId());
        bundle_vipcharge.putString("order_no", mBodyBean.getOrder_no());
        bundle_vipcharge.putString("amount", mBodyBean.getAmount());
        bundle_vipcharge.putString("merchantName", mBodyBean.getMerchantNo());
        bundle_vipcharge.putString("mobile", mBodyBean.getMobile());
        bundle_vipcharge.putString("receive_flag", "receive");
        bundle_vipcharge.putString("intent_flag", "flag_vipcharge");
        // The device name is read again from the shared PayManger rather than taken from the sn
        // field.
        bundle_vipcharge.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
        bundle_vipcharge.putString("receiveType", "0");//VIP充值为0

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());
        // Requests a bill number with the merchant number and the user's phone; the answer arrives
        // in billNoApiSuccess.
        presenter.billNoApi(this,params);

    }


    @Override
    public void billNoApiSuccess(BillNoApiRsBean.BodyBean mBodyBean) {

        bundle_vipcharge.putString("billno",mBodyBean.getOrderId());//传递订单号 （接口请求成功后获取）
        // Hands the completed bundle to the swipe screen and finishes this one, so returning from
        // there skips this screen.
        goActivity(SwipeHintActivity.class,bundle_vipcharge);

        finish();
    }

    @Override
    public void queryOrderSuccess(VipChargeQueryOrderRsBean mVipChargeQueryOrderRsBean) {
        // A null response leaves the user here with no message.
        if (mVipChargeQueryOrderRsBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // orderId and amount come from the fields toPayToNet stored when the browser payment
        // started.
        bundle.putString("orderId", vip_order_no);
        bundle.putString("amount", amount);
        bundle.putString("receive_flag", "");
        bundle.putString("intent_flag", "flag_vipcharge");
        bundle.putString("sum", "");
        bundle.putString("receiveType", "");
        bundle.putString("settleMent", "");
        bundle.putString("sum", "");
        bundle.putString("vipyx_pay_type", VIPCHARGE_PAYTYPE_VALUE);
        bundle.putString("vipyx_vip_type_value", "");

        // Maps subscribe_status to trade_status: "SUCCESS" gives success, "INIT" gives error, and
        // any other value, including null, gives failed. The server's result text is passed in
        // every case.
        if (VIPCHARGE_ORDER_RESULT_STATUS_SUCCESS.equals(mVipChargeQueryOrderRsBean.getBody().getSubscribe_status())) {
            bundle.putString("trade_status", "success");
            bundle.putString("trade_msg", mVipChargeQueryOrderRsBean.getBody().getResult());
        } else if ("INIT".equals(mVipChargeQueryOrderRsBean.getBody().getSubscribe_status())) {
            bundle.putString("trade_status", "error");
            bundle.putString("trade_msg", mVipChargeQueryOrderRsBean.getBody().getResult());
        } else {
            bundle.putString("trade_status", "failed");
            bundle.putString("trade_msg", mVipChargeQueryOrderRsBean.getBody().getResult());
        }

        // The result screen replaces this one whatever the outcome.
        goActivity(VipChargePayedActivity.class, bundle);
        finish();
    }

    @Override
    public void createOdeByAliPaySuccess(VipChargeSubNetPayRsBean mVipChargeSubNetPayRsBean) {
        toPayToNet(mVipChargeSubNetPayRsBean);
    }

    private void toPayToNet(VipChargeSubNetPayRsBean mVipChargeSubNetPayRsBean) {
        // Stores the order number and amount before leaving the app, because onResume and
        // queryOrderSuccess read them after the user returns.
        vip_order_no = mVipChargeSubNetPayRsBean.getBody().getOrder_no();
        amount = mVipChargeSubNetPayRsBean.getBody().getAmount();
        // The pay URL is the shared vipcharge_topay_url endpoint with the order number appended as
        // the vip_order_no query parameter.
        toPayByDefaultCore(ApiUtil.vipcharge_topay_url + "?vip_order_no=" + mVipChargeSubNetPayRsBean.getBody().getOrder_no());
    }

    @Override
    public void createOdeByWxPaySuccess(VipChargeSubNetPayRsBean mVipChargeSubNetPayRsBean) {
        toPayToNet(mVipChargeSubNetPayRsBean);
    }

    @Override
    public void getGatherCodeApiSuccess(GatherCodeInfo gatherCodeInfo) {
        if (gatherCodeInfo == null) {
            showBVMsg("数据异常");
        }
        // Goes on to place the card order with the sn already held in the field.
        createOderByCard();
    }

    @Override
    public void showBVMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void showBVProgressDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissBVProgressDialog() {
        dismissProgressDialog();
    }

    public String getRealPriceValue(VIPListRsBean.BodyBean mdata) {
        // A null plan gives "0", so a price label can still be built before any plan exists.
        if (mdata == null) {
            return "0";
        }
        // The discount price wins when it is non-empty. For example, a discount of "" with an
        // original of "99" uses the original, passed through MathUtil.truncInt.
        if (mdata.getDiscount_price() == null || TextUtils.isEmpty(mdata.getDiscount_price())) {
            return "" + MathUtil.truncInt(mdata.getOriginal_price());
        } else {
            return "" + MathUtil.truncInt(mdata.getDiscount_price());
        }
    }

    /**
     * 调用手机安装的浏览器支付
     *
     * @param url
     */
    private void toPayByDefaultCore(String url) {

        // A VIEW intent hands the URL to whichever installed app handles it, normally the browser.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        // Set after startActivity, so the flag is armed only once the external app has been
        // launched.
        isPayedFlag = true;
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests for each endpoint this screen uses, passing the endpoint
        // URL as the cancel key.
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.VipList_api_url);
        OkHttpClientManager.cancel(ApiUtil.getUserSubscribeInfo_api_url);
        OkHttpClientManager.cancel(ApiUtil.applyForVipSubscribeByCard_api_url);
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);
        OkHttpClientManager.cancel(ApiUtil.vipcharge_queryOrder_url);
        OkHttpClientManager.cancel(ApiUtil.vipcharge_applyForVipSubscribeAliPay_url);
        OkHttpClientManager.cancel(ApiUtil.vipcharge_applyForVipSubscribeWeChat_url);
        OkHttpClientManager.cancel(ApiUtil.vipcharge_topay_url);
        OkHttpClientManager.cancel(ApiUtil.vipcharge_queryOrder_url);
        OkHttpClientManager.cancel(ApiUtil.get_gather_code_url);
    }
}
