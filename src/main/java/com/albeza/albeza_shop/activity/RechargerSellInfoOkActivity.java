/*
 * Shows one entry received from the launching screen (its order number, used score count and
 * creation time). Tapping the order row fetches that entry's collection record detail and opens
 * RecordDetailActivity with it. The request posts the merchant number and the entry's tid, and the
 * reply is parsed twice: once to check the header, once into the full model. The detail rows go
 * out as a label-to-value map plus a separate list that fixes their order, and the rows chosen
 * depend on the payment method. initView must run before any tap, because it sets giveMoney and
 * the request reads it.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargerSellInfoOkActivity extends BaseActivity{

    /**
     * Entry passed in under "tag". Its order number and create time fill the screen, and its tid
     * becomes the orderNo of the detail request.
     */
    CouponInfo.BodyBean.ListBean giveMoney;

    @Override
    protected void initView() {
        // Expects the launcher to have put a CouponInfo.BodyBean.ListBean in the bundle under the
        // key "tag".
        giveMoney= (CouponInfo.BodyBean.ListBean) bundle.getSerializable("tag");
        // Appending an empty string passes the order number's string form to setText, whatever
        // type getOrderNo returns.
        setText(R.id.tv_jyddh,giveMoney.getOrderNo()+"");//交易订单号
        setText(R.id.tv_zc,giveMoney.getScoreUsedCount());//总充
        // The create time is text that is parsed as a long and formatted with
        // DateUtils.FORMAT_FULL. An empty value or the literal word "null" leaves the field blank
        // instead, so neither of them reaches Long.parseLong.
        if (!TextUtils.isEmpty(giveMoney.getCreateTime())&&!TextUtils.equals("null",giveMoney.getCreateTime()))
            setText(R.id.tv_sysj, DateUtils.getFormatDate(Long.parseLong(giveMoney.getCreateTime()), DateUtils.FORMAT_FULL));//使用时间
        else
            setText(R.id.tv_sysj,"");
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown here and dismissed by whichever callback of the asynchronous
                // request runs first.
                showProgressDialog();
               selectCollectionRecordDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rechargebuyinfook;
    }

    private void selectCollectionRecordDetail() {
        // Starts from the shared parameter map from ApiUtil.getParams. The merchant number comes
        // from the user data that UserData.getUserDataInSP returns.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The server's orderNo parameter receives the entry's tid, not the order number shown on
        // screen.
        params.put("orderNo", giveMoney.getTid());

        showProgressDialog();
        // The final argument is the same value that RecordActivity.onDestroy passes to
        // OkHttpClientManager.cancel.
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the dialog is closed and a generic network error toast is
                // shown; nothing is retried.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

                @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                try {

                    // The first parse reads only the common header. When its succeed flag is
                    // false, the server's message is toasted and no detail page opens.
                    JsonHeader mHeader = new Gson().fromJson(result, JsonHeader.class);
                    if (!mHeader.getHeader().getSucceed()) {
                        showToast(mHeader.getHeader().getErrMsg());
                        return;
                    }
                    // The same reply text is parsed again, this time into the full detail model.
                    RecordDetailInfo recordDetailInfo = new Gson().fromJson(result, RecordDetailInfo.class);


                    //并且存通用参数：
                    String pay_method = recordDetailInfo.getBody().getPay_method();
                    // datas maps each label to its value, and key_datas records the labels in
                    // display order because a HashMap keeps none. Every label put into datas is
                    // also added to key_datas.
                    Map<String, Object> datas = new HashMap<String, Object>();
                    List<String> key_datas = new ArrayList<String>();

                    datas.put("商户名称", recordDetailInfo.getBody().getMerchant_name());// 商户名称
                    datas.put("商户编号", recordDetailInfo.getBody().getMerchant_no());
                    datas.put("终端编号", recordDetailInfo.getBody().getDevice_sn());// 终端编号

                    key_datas.add("商户名称");
                    key_datas.add("商户编号");
                    key_datas.add("终端编号");

                    // Only payment methods "1", "3" and "4" add rows of their own. Any other value
                    // keeps just the three common rows plus the four trailing ones. Counting rows:
                    // "1" gives 3+8+4=15, "3" and "4" each give 3+3+4=10, and anything else gives
                    // 7.
                    if ("1".equals(pay_method)) { // 受卡方式：刷卡。。

                        // The raw account number is masked by CardTools.hideCardNumWithStar before
                        // it is stored for display.
                        datas.put("银行卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));// 银行卡号
                        datas.put("发卡机构", recordDetailInfo.getBody().getBank_name());// 发卡机构
                        datas.put("收单机构", recordDetailInfo.getBody().getAcq_enname());// 收单机构
                        datas.put("交易类型", recordDetailInfo.getBody().getTrans_type_n());
                        datas.put("交易流水号", recordDetailInfo.getBody().getAcq_serial_no());
                        datas.put("批次号", recordDetailInfo.getBody().getAcq_batch_no());
                        datas.put("参考号", recordDetailInfo.getBody().getAcq_reference_no());
                        datas.put("授权号", recordDetailInfo.getBody().getAcq_auth_no());

                        key_datas.add("银行卡号");
                        key_datas.add("发卡机构");
                        key_datas.add("收单机构");
                        key_datas.add("交易类型");
                        key_datas.add("交易流水号");
                        key_datas.add("批次号");
                        key_datas.add("参考号");
                        key_datas.add("授权号");

                    } else if ("3".equals(pay_method)) {

                        datas.put("确认码", recordDetailInfo.getBody().getNonce_str());// 确认码
                        datas.put("订单号", recordDetailInfo.getBody().getOrder_no());
                        datas.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());

                        key_datas.add("确认码");
                        key_datas.add("订单号");
                        key_datas.add("订单状态");
                    } else if ("4".equals(pay_method)) {
                        // Masked the same way as the card branch, but stored under a shorter
                        // label.
                        datas.put("卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));// 银行卡号
                        datas.put("订单号", recordDetailInfo.getBody().getOrder_no());// 订单号
                        datas.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());
                        key_datas.add("卡号");
                        key_datas.add("订单号");
                        key_datas.add("订单状态");
                    }
                    // These four rows are added for every payment method. The transaction time is
                    // formatted as "yyyy-MM-dd HH:mm", and the settlement method is prefixed with
                    // "T", so a value of "1" displays as "T1".
                    datas.put("交易时间", TimeUtil.longToString(recordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                    datas.put("结算方式", "T"+recordDetailInfo.getBody().getSettlement_method());
                    datas.put("结算状态", recordDetailInfo.getBody().getSettle_status_n());
                    datas.put("收款服务", recordDetailInfo.getBody().getBp_name());
                    key_datas.add("交易时间");
                    key_datas.add("结算方式");
                    key_datas.add("结算状态");
                    key_datas.add("收款服务");

                    // Besides the prepared rows, the bundle carries the raw fee and merchant
                    // fields as separate extras for RecordDetailActivity.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", "交易详情");
                    mBundle.putString("pay_method", recordDetailInfo.getBody().getPay_method());
                    mBundle.putString("settlement_method", recordDetailInfo.getBody().getSettlement_method());

                    mBundle.putString("status", "");// 状态
                    mBundle.putString("money", recordDetailInfo.getBody().getTrans_amount() + "");//交易金额
                    // HashMap and ArrayList both implement Serializable, so these casts succeed.
                    mBundle.putSerializable("datas", (Serializable) datas);
                    mBundle.putSerializable("keyDatas", (Serializable) key_datas);

                    mBundle.putSerializable("sign_img",  recordDetailInfo.getBody().getSign_img());
                    mBundle.putString("special",recordDetailInfo.getBody().getSpecial());

                    // Only merchant_fee goes through MathUtil.twoNumber. actual_fee and
                    // deduction_fee are passed as their plain string forms, and the rest are
                    // passed unchanged.
                    mBundle.putString("merchant_fee", MathUtil.twoNumber(recordDetailInfo.getBody().getMerchant_fee()));
                    mBundle.putString("actual_fee", recordDetailInfo.getBody().getActual_fee() + "");
                    mBundle.putString("deduction_fee", recordDetailInfo.getBody().getDeduction_fee()+ "");
                    mBundle.putString("merchant_price", recordDetailInfo.getBody().getMerchant_price());
                    mBundle.putString("deduction_mer_fee", recordDetailInfo.getBody().getDeduction_mer_fee());
                    mBundle.putString("mer_actual_fee", recordDetailInfo.getBody().getMer_actual_fee());
                    mBundle.putString("acq_merchant_name", recordDetailInfo.getBody().getAcq_merchant_name());
                    mBundle.putString("acq_merchant_no", recordDetailInfo.getBody().getAcq_merchant_no());
                    mBundle.putString("acq_terminal_no", recordDetailInfo.getBody().getAcq_terminal_no());
                    mBundle.putString("merchant_name", recordDetailInfo.getBody().getMerchant_name());
                    mBundle.putString("merchant_no", recordDetailInfo.getBody().getMerchant_no());
                    mBundle.putString("unionpay_mer_no", recordDetailInfo.getBody().getUnionpay_mer_no());
                    goActivity(RecordDetailActivity.class, mBundle);
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        },ApiUtil.selectCollectionRecordDetail_url);
    }
}
