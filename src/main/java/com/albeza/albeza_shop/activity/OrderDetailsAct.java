/*
 * Shows one purchase order's details. initView takes the order number from the launching bundle
 * and posts it to the order-detail endpoint. A successful response body is stored in orderInfo,
 * and setData fills the views and picks the status text, the logistics block, the confirm button
 * label and the countdown. Clicks do nothing until orderInfo is set. After that, the confirm
 * button either queries the pay mode (status 0) or opens the after-sale dialog (status 2). Each
 * network callback hides the progress dialog and toasts either a network error or the server's
 * error message.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PurOrderDetailInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PayUtil;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.CountDownView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情页
 */

public class OrderDetailsAct extends BaseActivity {

    /**
     * These fields are assigned by OrderDetailsAct_ViewBinding from the layout and are set back to
     * null by its unbind, so they are only usable while the binding is live.
     */
    @BindView(R.id.tv_receiver) TextView receiverTv;
    @BindView(R.id.tv_userPhone) TextView userPhoneTv;
    @BindView(R.id.tv_userAddress) TextView userAddTv;
    @BindView(R.id.iv_device_icon) ImageView deviceIv;
    @BindView(R.id.tv_content) TextView titleTv;
    @BindView(R.id.tv_dev_color) TextView devColorTv;
    @BindView(R.id.tv_dev_size) TextView devSizeTv;
    @BindView(R.id.tv_price) TextView priceTv;
    @BindView(R.id.tv_amount) TextView amountTv;
    @BindView(R.id.tv_order_status) TextView statusTv;
    @BindView(R.id.tv_seller_info) TextView sellerInfoTv;
    @BindView(R.id.tv_seller_phone) TextView sellerPhoneTv;
    @BindView(R.id.rl_logistics) RelativeLayout expressLayout;
    @BindView(R.id.tv_express_company) TextView expCompanyTv;
    @BindView(R.id.tv_logistics_no) TextView postNoTv;
    @BindView(R.id.tv_orderNo) TextView orderNoTv;
    @BindView(R.id.tv_payWay) TextView payWayTv;
    @BindView(R.id.tv_orderTime) TextView orderTimeTv;
    @BindView(R.id.stv_total) SuperTextView totalStv;
    @BindView(R.id.stv_actual_payment) SuperTextView actPayStv;
    @BindView(R.id.btn_confirm) Button confirmBtn;
    @BindView(R.id.countDownView) CountDownView countDownView;
    @BindView(R.id.tv_order_type) TextView tvOrderType;
    @BindView(R.id.tv_pay_time) TextView tvPayTime;

    /**
     * Created on the first showApplyDialog call and reused afterwards; only its message and
     * buttons are reset on each call.
     */
    private CustomDialog customDialog;
    /**
     * Stays null until the order-detail response parses successfully; onViewClicked checks for
     * null before use, while countDown and updateOrderStatus read it directly.
     */
    private PurOrderDetailInfo.BodyBean orderInfo;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_super_order_details;
    }
    @Override
    public void eventOnClick() { }

    @Override
    public void initView() {
        AppManager.addActivity(this);
        // The caller must put the order number under "order_no"; the request is asynchronous, so
        // the views keep their layout defaults until onResponse runs.
        orderDetailsApi(bundle.getString("order_no"));
        countDownView.showDay(8);
    }

    @OnClick({R.id.tv_copy_logistics_no, R.id.tv_copy_order_no, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // Before the details arrive, taps on the two copy labels and the confirm button are all
        // ignored.
        if (orderInfo == null) return;
        switch (view.getId()) {
            case R.id.tv_copy_logistics_no: // 复制物流单号
                Utils.copy2Clipboard(orderInfo.getLogistics_order_no());
                break;
            case R.id.tv_copy_order_no: // 复制订单号
                Utils.copy2Clipboard(orderInfo.getOrder_no());
                break;
            case R.id.btn_confirm:
                // Only statuses 0 and 2 act here, matching the cases where setData makes the
                // button visible: always for 0, and for 2 only when afterStatus is "1". Any other
                // status does nothing.
                switch (orderInfo.getOrder_status()) {
                    case 0:
                        queryPayMode(orderInfo);
                        break;
                    case 2:
                        showApplyDialog("您正在进行售后申请，是否继续操作？");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The positive button packs orderInfo and the flag "purchase_order" into a new bundle and
     * starts ApplyAfterSaleAct with request code 0; a RESULT_OK from it hides the confirm button
     * in onActivityResult.
     */
    public void showApplyDialog(final String tips) {
        if (customDialog == null) {
            customDialog = new CustomDialog(mContext);
            customDialog.setTitles("").setMsgGravity(Gravity.CENTER);
        }
        if (customDialog != null) {
            customDialog.setMessage(tips);
            customDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setPositiveButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bundle = new Bundle();
                    bundle.putSerializable("order_info", orderInfo);
                    bundle.putString("intent_flag", "purchase_order");
                    goActivityForResult(ApplyAfterSaleAct.class,bundle,0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Asks the server how this order may be paid, keyed by "service_order_no". If the server fixes
     * the transaction type, payment starts directly with that trans_type through PayUtil.
     * Otherwise PayModeAct opens with the order number and total price and slides in from the
     * bottom.
     */
    public void queryPayMode(final PurOrderDetailInfo.BodyBean orderInfo) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("service_order_no", orderInfo.getOrder_no());
        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_query_order, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                // The header is checked first, so a failed response only shows errMsg and never
                // reaches the body parsing below.
                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                if (!header.getHeader().getSucceed()) {
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                try {
                    // A missing "body", "can_choose_trans_type" or "trans_type" key throws here,
                    // and the exception is only printed, so the user sees no change.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                    if(!jsonObject.getBoolean("can_choose_trans_type")) {//不可选择
                        String transType = jsonObject.getString("trans_type");
                        PayUtil.reqActPlayInfo(mContext,orderInfo.getOrder_no(),transType);
                    }else {//可选择
                        bundle = new Bundle();
                        bundle.putString("orderNumber",orderInfo.getOrder_no());
                        bundle.putString("price",orderInfo.getTotal_price());
                        goActivity(PayModeAct.class,bundle);
                        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK hides the confirm button whatever the requestCode; the only request
        // started from this activity is code 0 from the after-sale dialog.
        if (RESULT_OK == resultCode) {
            confirmBtn.setVisibility(View.GONE);
        }
    }

    // 更新订单状态 接口
    private void updateOrderStatus() {
        // Both callbacks below dismiss this progress dialog, whichever way the request ends.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored by UserData, and the order number
        // from the loaded orderInfo.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("order_no", orderInfo.getOrder_no());
        OkHttpClientManager.postAsyn(ApiUtil.cjt_update_order_status, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                if (!header.getHeader().getSucceed()) {
                    showToast(header.getHeader().getErrMsg());
                } else {
                    // On success the button is hidden, so the same order cannot be confirmed twice
                    // from this screen.
                    showToast("确认收货成功");
                    confirmBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    // 查询订单详情 接口
    private void orderDetailsApi(final String orderNo) {
        // Same merchant and order parameters as updateOrderStatus, plus an "hmac" field.
        Map params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        // The hmac value is Md5.encode applied to the order number followed by a fixed suffix
        // string.
        params.put("hmac", Md5.encode(orderNo + "YOUR_ORDER_HMAC_KEY"));
        OkHttpClientManager.postAsyn(ApiUtil.cjt_order_detail_by_id, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // A failed header closes the activity after the toast, since there is nothing
                    // to show.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        finish();
                        return;
                    }
                    PurOrderDetailInfo info = gson.fromJson(response, PurOrderDetailInfo.class);
                    // Parsing errors and a null header land in the catch below. They are only
                    // printed, which leaves orderInfo null and keeps every click inert.
                    if (info != null) {
                        orderInfo = info.getBody();
                        setData(orderInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies the order fields into the views. Color and size are set only when non-empty, so
     * otherwise the layout defaults stay. Price gets a "¥" prefix and quantity an "x" prefix, so
     * price "99.00" with num 2 shows "¥99.00" and "x2".
     */
    private void setData(PurOrderDetailInfo.BodyBean orderInfo) {
        receiverTv.setText(orderInfo.getReceiver());
        userPhoneTv.setText(orderInfo.getReceiver_phone());
        userAddTv.setText("收货地址："+orderInfo.getReceive_address());
        ImageLoaderUtils.loadBitmap(orderInfo.getMainImg0(),deviceIv);
        titleTv.setText(orderInfo.getGoods_name());
        if(!TextUtils.isEmpty(orderInfo.getColor())) {
            devColorTv.setText(orderInfo.getColor());
        }
        if(!TextUtils.isEmpty(orderInfo.getSize())){
            devSizeTv.setText(orderInfo.getSize());
        }
        priceTv.setText("¥"+orderInfo.getPrice());
        amountTv.setText("x"+orderInfo.getNum());
        sellerInfoTv.setText(orderInfo.getSaleMerName());
        sellerPhoneTv.setText(orderInfo.getSaleMerPhone());
        tvPayTime.setText(orderInfo.getTrans_time());
        if(!TextUtils.isEmpty(String.valueOf(orderInfo.getOrder_status()))){
            // Status codes: 0 is unpaid (pay button plus countdown), 1 is awaiting shipment (no
            // button), 2 is shipped (logistics shown), 4 is closed. Any other code hides logistics
            // and the button but leaves the status text unchanged.
            switch (orderInfo.getOrder_status()) {
                case 0:
                    statusTv.setText("待付款");
                    expressLayout.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setText("立即付款");
                    countDownView.setVisibility(View.VISIBLE);
                    countDown();
                    break;
                case 1:
                    statusTv.setText("待发货");
                    expressLayout.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    expressLayout.setVisibility(View.VISIBLE);
                    expCompanyTv.setText(orderInfo.getLogistics_company());
                    postNoTv.setText(orderInfo.getLogistics_order_no());
                    try {
                        statusTv.setText("已发货");
                        // "1" is compared as a string. Any other afterStatus value, including
                        // null, hides the after-sale button.
                        if("1".equals(orderInfo.getAfterStatus())) {
                            confirmBtn.setText("申请售后");
                            confirmBtn.setVisibility(View.VISIBLE);
                        }else {
                            confirmBtn.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:// 已关闭
                    statusTv.setText("已关闭");
                    expressLayout.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);
                    break;
                default:
                    expressLayout.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);
                    break;
            }
        }
        // The delivery type is always shown as express delivery; no order field is read for it.
        tvOrderType.setText("快递配送");
        orderNoTv.setText(orderInfo.getOrder_no());
        // Only the codes KJ, WX and ZFB get a label; an empty or unrecognised trans_type leaves
        // payWayTv as the layout set it.
        if (TextUtils.isEmpty(orderInfo.getTrans_type())) {
        } else {
            switch (orderInfo.getTrans_type()) {
                case "KJ":
                    payWayTv.setText("快捷支付");
                    break;
                case "WX":
                    payWayTv.setText("微信");
                    break;
                case "ZFB":
                    payWayTv.setText("支付宝");
                    break;
            }
        }
        orderTimeTv.setText(orderInfo.getCreate_time());
        // Both the total row and the actual-payment row show total_price.
        totalStv.setRightString("¥"+orderInfo.getTotal_price());
        actPayStv.setRightString("¥"+orderInfo.getTotal_price());
    }
    /**
     * Runs only when expire_hour is non-empty. The deadline is create_time, parsed as "yyyy-MM-dd
     * HH:mm:ss", plus expire_hour hours in milliseconds. Example: created at 10:00:00 with
     * expire_hour "24", checked at 09:00:00 the next day, gives 3,600,000 ms left. Once the
     * deadline has passed, 0 is passed instead. A non-numeric expire_hour throws inside setData,
     * reaches the catch in orderDetailsApi's callback, and skips the rest of setData.
     */
    public void countDown() {
        long time = 0;
        if (!TextUtils.isEmpty(orderInfo.getExpire_hour())) {
            time = TimeUtil.stringToLong(orderInfo.getCreate_time(), "yyyy-MM-dd HH:mm:ss") + Integer.parseInt(orderInfo.getExpire_hour())*60*60*1000;
            if (System.currentTimeMillis() < time) {
                time = time - System.currentTimeMillis();
            } else {
                time = 0;
            }
            countDownView.startCountDown(time, new CountDownView.TimerOnFinish() {
                @Override
                public void onFinish() {
                    // When time runs out the screen shows the order as closed and removes the pay
                    // button, without asking the server again.
                    countDownView.setVisibility(View.GONE);
                    statusTv.setText("已关闭");
                    confirmBtn.setVisibility(View.GONE);
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer started by countDown when the activity is destroyed.
        if(countDownView != null) {
            countDownView.stopCountDown();
        }
    }
}
