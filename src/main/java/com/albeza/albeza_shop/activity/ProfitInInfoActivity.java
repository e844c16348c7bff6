/*
 * Shows one merchant profit record that the launching bundle passes under "tag". When the record
 * has an order number, tapping the order row fetches the matching collection record from the
 * server. The response is checked through its header. Its body is then turned into a
 * label-to-value map with a separate ordered key list, and these go with many single fields to
 * RecordDetailActivity. The request reads the merchantProfit field that initView sets, so it
 * depends on initView having run first.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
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

public class ProfitInInfoActivity extends BaseActivity {

    MerchantProfit merchantProfit;
    LinearLayout ll_jydd;

    @Override
    protected void initView() {
        // bundle comes from BaseActivity. The cast assumes the caller stored a MerchantProfit
        // under "tag"; if the entry is missing, merchantProfit is null and the getters below
        // throw.
        merchantProfit= (MerchantProfit) bundle.getSerializable("tag");

        ll_jydd=(LinearLayout) getViewById(R.id.ll_jydd);
        setText(R.id.tv_syly,merchantProfit.getProfit_source());
        setText(R.id.tv_sysm,merchantProfit.getProfit_desc());
        // Without an order number there is nothing to look up, so the order row is hidden and its
        // click listener can never fire.
        if (TextUtils.isEmpty(merchantProfit.getOrder_no())) {
            ll_jydd.setVisibility(View.GONE);
        }else{
            setText(R.id.tv_jyddh,merchantProfit.getOrder_no());
        }
        // The same profit amount is shown twice, both times formatted by MathUtil.twoNumber: once
        // with a yuan sign in front and once bare.
        setText(R.id.tv_yhje,"￥"+ MathUtil.twoNumber(merchantProfit.getMerchant_profit()));
        setText(R.id.tv_zc,MathUtil.twoNumber(merchantProfit.getMerchant_profit()));
        setText(R.id.tv_hqsj,merchantProfit.getCreate_time());
    }

    @Override
    protected void eventOnClick() {
        // The listener is attached to a fresh lookup of ll_jydd, which is the same view held in
        // the field.
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                selectCollectionRecordDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 查询收款记录详情
     */
    private void selectCollectionRecordDetail() {
        // ApiUtil.getParams supplies the shared request parameters. The merchant number comes from
        // the stored user data and the order number from the record on screen.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo",merchantProfit.getOrder_no());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // On both the error and the response path the dialog is dismissed first, so it
                // does not stay on screen after a failure.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The response is parsed first as JsonHeader only to read the success flag and
                    // error message. A failed header shows the server's message and stops before
                    // the body is read.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }

                    // The same string is parsed a second time as RecordDetailInfo to reach the
                    // body fields.
                    RecordDetailInfo info=new Gson().fromJson(response, RecordDetailInfo.class);


                    String pay_method = info.getBody().getPay_method();
                    // HashMap does not keep insertion order, so keys records the display order.
                    // Every put is paired with a keys.add of the same label, and the next screen
                    // depends on both matching.
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    List<String> keys = new ArrayList<String>();
                    stringStringHashMap.put("商户名称", info.getBody().getMerchant_name());
                    stringStringHashMap.put("商户编号", info.getBody().getMerchant_no());
                    stringStringHashMap.put("终端编号", info.getBody().getDevice_sn());
                    keys.add("商户名称");
                    keys.add("商户编号");
                    keys.add("终端编号");

                    // Extra rows depend on pay_method. Any value other than "1", "3" or "4" gets
                    // only the three leading rows and the four trailing rows.
                    if ("1".equals(pay_method)) {//刷卡
                        // The card number is masked by CardTools before it goes into the map; the
                        // same happens in the "4" branch.
                        stringStringHashMap.put("银行卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                        stringStringHashMap.put("发卡机构", info.getBody().getBank_name());
                        stringStringHashMap.put("收单机构", info.getBody().getAcq_enname());
                        stringStringHashMap.put("交易类型", info.getBody().getTrans_type_n());
                        stringStringHashMap.put("交易流水号", info.getBody().getAcq_serial_no());
                        stringStringHashMap.put("批次号", info.getBody().getAcq_batch_no());
                        stringStringHashMap.put("参考号", info.getBody().getAcq_reference_no());
                        stringStringHashMap.put("授权号", info.getBody().getAcq_auth_no());
                        keys.add("银行卡号");
                        keys.add("发卡机构");
                        keys.add("收单机构");
                        keys.add("交易类型");
                        keys.add("交易流水号");
                        keys.add("批次号");
                        keys.add("参考号");
                        keys.add("授权号");
                    } else if ("3".equals(pay_method)) {
                        stringStringHashMap.put("确认码", info.getBody().getNonce_str());
                        stringStringHashMap.put("订单号", info.getBody().getOrder_no());
                        stringStringHashMap.put("订单状态", info.getBody().getTrans_status_n());
                        keys.add("确认码");
                        keys.add("订单号");
                        keys.add("订单状态");
                    } else if ("4".equals(pay_method)) {
                        stringStringHashMap.put("卡号", CardTools.hideCardNumWithStar(info.getBody().getAccount_no()));
                        stringStringHashMap.put("订单号", info.getBody().getOrder_no());
                        stringStringHashMap.put("订单状态", info.getBody().getTrans_status_n());
                        keys.add("卡号");
                        keys.add("订单号");
                        keys.add("订单状态");
                    }

                    stringStringHashMap.put("交易时间", TimeUtil.longToString(info.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                    // The settlement method is prefixed with "T", so a value of "1" is shown as
                    // "T1".
                    stringStringHashMap.put("结算方式", "T" + info.getBody().getSettlement_method());
                    stringStringHashMap.put("结算状态", info.getBody().getSettle_status_n());
                    stringStringHashMap.put("收款服务", info.getBody().getBp_name());
                    keys.add("交易时间");
                    keys.add("结算方式");
                    keys.add("结算状态");
                    keys.add("收款服务");

                    // This local Bundle shadows the inherited bundle field, so the extras read in
                    // initView are not changed.
                    Bundle bundle=new Bundle();
                    bundle.putString("title", "交易详情");
                    bundle.putString("pay_method",info.getBody().getPay_method());
                    bundle.putString("settlement_method",info.getBody().getSettlement_method());
                    bundle.putString("status", "");
                    // Amounts are turned into strings by plain concatenation and are not rounded.
                    // For example, 12.5 is sent as "12.5". Only merchant_fee goes through
                    // twoNumber.
                    bundle.putString("money",""+info.getBody().getTrans_amount());
                    bundle.putSerializable("datas", stringStringHashMap);
                    // The cast is needed because putSerializable takes a Serializable: ArrayList
                    // implements it, but the declared List type does not.
                    bundle.putSerializable("keyDatas", (Serializable) keys);
                    bundle.putSerializable("sign_img", info.getBody().getSign_img());
                    bundle.putString("special",info.getBody().getSpecial());
                    bundle.putString("merchant_fee",MathUtil.twoNumber(info.getBody().getMerchant_fee()));
                    bundle.putString("actual_fee",info.getBody().getActual_fee()+"");
                    bundle.putString("deduction_fee",info.getBody().getDeduction_fee()+"");
                    bundle.putString("merchant_price",info.getBody().getMerchant_price());
                    bundle.putString("deduction_mer_fee",info.getBody().getDeduction_mer_fee());
                    bundle.putString("mer_actual_fee",info.getBody().getMer_actual_fee());

                    bundle.putString("acq_merchant_name", info.getBody().getAcq_merchant_name());
                    bundle.putString("acq_merchant_no", info.getBody().getAcq_merchant_no());
                    bundle.putString("acq_terminal_no", info.getBody().getAcq_terminal_no());
                    bundle.putString("merchant_name", info.getBody().getMerchant_name());//商户名称
                    bundle.putString("merchant_no", info.getBody().getMerchant_no());//商户编号
                    bundle.putString("unionpay_mer_no", info.getBody().getUnionpay_mer_no());//银联商户编号

                    goActivity(RecordDetailActivity.class, bundle);


                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profitininfo;
    }
}
