/*
 * Shows the amount due on an order, lets the user pick one of three pay-type codes and starts
 * payment with it. For "KJ", the order number and amount go to UnionpayQuickAct and this screen
 * closes. For "WX" or "ZFB", it sets isPay and calls PayUtil.reqActPlayInfo. The next onResume
 * sees isPay, clears it and calls reqPayQuery, whose answer opens PayResultAct, sets a failure
 * result through setResult, or goes back to PurchaseOrderAct, and then closes this screen. The
 * close icon and the back key share one rule: intentType "0" opens PurchaseOrderAct, and any other
 * value finishes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppManager;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PayUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择支付方式界面
 */

public class PayModeAct extends BaseActivity {


    /**
     * PayModeAct_ViewBinding assigns these fields from the layout ids below, and its unbind sets
     * them back to null.
     */
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_wechat_pay)
    TextView tvWechatPay;
    @BindView(R.id.iv_wechat_pay)
    ImageView ivWechatPay;
    @BindView(R.id.rl_wechat_pay)
    RelativeLayout rlWechatPay;
    @BindView(R.id.tv_alipay)
    TextView tvAlipay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.tv_unionpay)
    TextView tvUnionpay;
    @BindView(R.id.rl_unionpay)
    ImageView ivUnionpay;
    @BindView(R.id.ri_unionpay)
    RelativeLayout riUnionpay;
    @BindView(R.id.btn_submit_pay)
    Button btnSubmitPay;

    private Map<String, String> params = new HashMap<>();
    /**
     * isPay is set only on a "WX" or "ZFB" submit and is cleared at the start of onResume, so the
     * status query runs once per submit and not on every return to the screen.
     */
    private boolean isPay = false,isPayIng = true;
    /**
     * payType starts as "WX", so pressing submit without tapping a row requests payment with that
     * code. If the bundle lacks intentType, getString gives null and "0".equals(null) is false, so
     * close and back just finish.
     */
    private String mIntentType = "0", mMoney = "", mOrderNumber = "", payType = "WX";


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_mode;
    }

    @Override
    public void initView() {
        AppManager.addActivity(this);

        mIntentType = bundle.getString("intentType");
        mOrderNumber = bundle.getString("orderNumber");
        mMoney = bundle.getString("price");
        // The formatted value is only for display; the raw mMoney string is what gets forwarded to
        // UnionpayQuickAct.
        tvPayMoney.setText("¥" + MoneyTools.string2BigDecimal(mMoney));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void eventOnClick() {

    }

    @OnClick({R.id.iv_close, R.id.rl_wechat_pay, R.id.rl_alipay, R.id.ri_unionpay, R.id.btn_submit_pay})
    public void onViewClicked(View view) {
        // Each of the three row cases follows one pattern: the chosen row gets color 333333 text
        // and the check_sel icon, the other two get 666666 and check_nor, and then payType is set.
        // Only payType affects what submit does.
        switch (view.getId()) {
            case R.id.iv_close:
                // This is the same rule as onKeyDown: with intentType "0", PurchaseOrderAct opens
                // with intentType "0" and this screen is not finished here.
                if ("0".equals(mIntentType)) {
                    bundle = new Bundle();
                    bundle.putString("intentType", "0");
                    goActivity(PurchaseOrderAct.class, bundle);
                } else {
                    AppManager.finishCurrentActivity();
                }
                break;
            case R.id.rl_wechat_pay:
                tvWechatPay.setTextColor(mContext.getResources().getColor(R.color.gray_color_333333));
                tvAlipay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                tvUnionpay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                ivWechatPay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_sel));
                ivAlipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                ivUnionpay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                payType = "WX";
                break;
            case R.id.rl_alipay:
                tvWechatPay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                tvAlipay.setTextColor(mContext.getResources().getColor(R.color.gray_color_333333));
                tvUnionpay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                ivWechatPay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                ivAlipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_sel));
                ivUnionpay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                payType = "ZFB";
                break;
            case R.id.ri_unionpay:
                tvWechatPay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                tvAlipay.setTextColor(mContext.getResources().getColor(R.color.gray_color_666666));
                tvUnionpay.setTextColor(mContext.getResources().getColor(R.color.gray_color_333333));
                ivWechatPay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                ivAlipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
                ivUnionpay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_sel));
                payType = "KJ";
                break;
            case R.id.btn_submit_pay:
                // The "KJ" path never sets isPay and finishes right after launching
                // UnionpayQuickAct, so no status query follows it.
                if ("KJ".equals(payType)){
                    bundle = new Bundle();
                    bundle.putString("orderNumber", mOrderNumber);
                    bundle.putString("mMoney", mMoney);
                    goActivity(UnionpayQuickAct.class,bundle);
                    AppManager.finishCurrentActivity();
                }else {
                    // The flag is set before the request so that when the user comes back,
                    // onResume knows a payment was started and queries its status.
                    isPay = true;
                    PayUtil.reqActPlayInfo(mContext, mOrderNumber, payType);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isPay){
            isPay = false;
           if (!"KJ".equals(payType)){
               reqPayQuery();
           }
        }
    }

    /**
     * 查询支付结果
     */
    private void reqPayQuery() {
        // This is a new map from ApiUtil.getParams, separate from the params field.
        Map<String, String> params = ApiUtil.getParams();
        params.put("service_order_no", mOrderNumber);

        OkHttpClientManager.postAsyn(ApiUtil.cjt_pay_query_order, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // On a network error only a toast is shown. isPay was already cleared in onResume,
                // so nothing queries again until submit is pressed anew.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getMerListApi : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // When the header reports failure, the server message is shown and the method
                    // returns before finishCurrentActivity, leaving this screen open.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // The body is read with org.json. getString throws JSONException on a missing
                    // key, and the catch below only prints it, which leaves the screen open.
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    body.getString("result");
                    String transStatus = body.getString("trans_status");
                    // Status "2" opens PayResultAct with the amount and time the server reports,
                    // not with the local mMoney.
                    if ("2".equals(transStatus)) {

                        String transAmount = body.getString("trans_amount");
                        String transTime = body.getString("trans_time");

                        // These keys are added to whatever bundle currently holds, not to a new
                        // Bundle, so any keys already in it travel along.
                        bundle.putString("money", transAmount);
                        bundle.putString("order", mOrderNumber);
                        bundle.putString("trans_time", transTime);
                        goActivity(PayResultAct.class, bundle);
                        mOrderNumber = "";
                        isPay = false;
                    } else if ("3".equals(transStatus)) {
                        showToast("支付失败请重新支付");
                        mOrderNumber = "";

                        // The failure text becomes this activity's result, which reaches a caller
                        // only if this screen was started for a result.
                        Intent intent = new Intent();
                        bundle = new Bundle();
                        bundle.putSerializable("payType", "支付失败");
                        intent.putExtras(bundle);
                        // The caller receives "payType" with the failure text.
                        setResult(RESULT_OK,intent);
                    }else {
                        // Any other status, including an unknown code, returns to PurchaseOrderAct
                        // with intentType "0".
                        bundle = new Bundle();
                        bundle.putString("intentType", "0");
                        goActivity(PurchaseOrderAct.class, bundle);
                    }
                    // This is reached after each of the three status branches; the early return
                    // and any exception skip it.
                    AppManager.finishCurrentActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled. Returning true consumes it, so the
        // default back handling does not also finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ("0".equals(mIntentType)) {
                bundle = new Bundle();
                bundle.putString("intentType", "0");
                goActivity(PurchaseOrderAct.class, bundle);
            } else {
                AppManager.finishCurrentActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish so that every finish() of this screen plays the
        // bottom-in/bottom-out transition.
        this.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }


}
