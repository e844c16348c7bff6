/*
 * Shows the detail screen for one transaction or settlement record, built from the activity's
 * bundle extras. initView first calls setIsZjxView so the insurance flags are set before
 * setRechargeFee reads them. It then picks a header icon, writes the amount and fee text, and adds
 * one key/value row per entry of keyDatas. eventOnClick wires the ticket button and the insurance
 * row. Tapping the row posts the stored order number and, on a successful reply, opens the
 * insurance detail screen with the response body.
 */
package com.albeza.albeza_shop.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDetailActivity extends BaseActivity {
    private ImageView iv_insurance;//投保图片
    private TextView tv_insurance_value;//投保状态
    private ImageView iv_head;
    private TextView tv_money;
    private TextView tv_daozhangType;
    private TextView tv_fee;
    private Button btn_getTicket;
    TitleBar titleBar;

    Resources resource;

    ColorStateList csl;
    String strStatus;

    LinearLayout layout_content;

    private RelativeLayout layout_insurance_msg;//保险信息布局

    /**
     * Order number sent by the insurance request. setIsZjxView may set it to null, and the row's
     * click handler only sends a request when it is non-empty.
     */
    private String zjxAboutOrderNo = "";
    private String zjxBxTypeValue = "";
    private String zjxBxTypeValueMsg = "";
    /**
     * Read only by setRechargeFee, so it stays 0 on the settlement path, which uses setDiscount
     * instead.
     */
    private float zjxOrderNPrm = 0;//保费
    private String isOrderIsZjxValue;
    /**
     * Either this flag or isOrderIsZjxValue being "1" shows the insurance row and can add the
     * premium suffix to the fee text.
     */
    private String zjxIsGiveValue = "0";

    @Override
    protected void initView() {
        resource = getBaseContext().getResources();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_head = (ImageView) getViewById(R.id.iv_head);
        tv_money = (TextView) getViewById(R.id.tv_money);
        tv_daozhangType = (TextView) getViewById(R.id.tv_daozhangType);
        tv_fee = (TextView) getViewById(R.id.tv_fee);
        btn_getTicket = (Button) getViewById(R.id.btn_get_ticket);
        layout_content = (LinearLayout) getViewById(R.id.record_detail_content);

        layout_insurance_msg = (RelativeLayout) getViewById(R.id.layout_insurance_msg);
        tv_insurance_value = (TextView) getViewById(R.id.tv_insurance_value);
        iv_insurance = (ImageView) getViewById(R.id.iv_insurance);

        String titletext = bundle.getString("title");
        titleBar.setTitleText(titletext);
        //判断订单是否是足迹交易
        setIsZjxView();

        // The title alone chooses the layout mode. "到账详情" gives a settlement view: the icon comes
        // from settle_type ("1", "2", anything else), the ticket button is hidden and the fee
        // comes from setDiscount. Any other title is treated as a payment record.
        if ("到账详情".equals(titletext)) {
            String settleTyle = bundle.getString("settle_type");
            if ("1".equals(settleTyle)) {
                iv_head.setImageResource(R.drawable.t0_big_img);
            } else if ("2".equals(settleTyle)) {
                iv_head.setImageResource(R.drawable.tx_big_img);
            } else {
                iv_head.setImageResource(R.drawable.t1_big_img);
            }

            btn_getTicket.setVisibility(View.GONE);
            setDiscount();
        } else {
            // pay_method codes map to icons, and only card swipe ("1") shows the ticket button.
            String payType = bundle.getString("pay_method");
            if ("3".equals(payType)) {//微信
                iv_head.setImageResource(R.drawable.weixin_big_img);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("1".equals(payType)) {//刷卡
                iv_head.setImageResource(R.drawable.shuaka_big_img);
                btn_getTicket.setVisibility(View.VISIBLE);
            } else if ("4".equals(payType)) {//快捷支付
                iv_head.setImageResource(R.drawable.quick_img);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("2".equals(payType)) {//支付宝
                iv_head.setImageResource(R.drawable.alipay_120x120_icon);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("5".equals(payType)) {//银联扫码
                iv_head.setImageResource(R.drawable.yl_big_img);
                btn_getTicket.setVisibility(View.GONE);
            } else {
                iv_head.setImageResource(R.drawable.default_img);
                btn_getTicket.setVisibility(View.GONE);
            }
            // Must run after setIsZjxView, because the premium suffix depends on the two flags
            // that method fills.
            setRechargeFee();
        }


        // The raw money string goes through MathUtil.twoNumber and gets a 元 suffix.
        tv_money.setText(MathUtil.twoNumber(bundle.getString("money")) + "元");


        // keyDatas gives the row labels and their order, and datas gives each value by label. A
        // label missing from datas passes null to setTextValue, and a null keyDatas fails at
        // size().
        HashMap<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
        List<String> keyDatas = (List<String>) bundle.getSerializable("keyDatas");

        for (int i = 0, s = keyDatas.size(); i < s; i++) {
            KeyValueView view = new KeyValueView(mContext);
            view.setTextKey(keyDatas.get(i));
            // Only the settlement card number row is masked through CardTools.hideCardNumWithStar;
            // every other value is shown as stored.
            if ("结算卡号".equals(keyDatas.get(i))) {
                view.setTextValue(CardTools.hideCardNumWithStar(datas.get(keyDatas.get(i))));
            } else {
                view.setTextValue(datas.get(keyDatas.get(i)));
            }
            layout_content.addView(view);
        }
    }

    /**
     * With a nonzero verification_fee, lists the original fee (if nonzero) and the incentive
     * deduction, each ending in a full-width comma. Otherwise it shows "手续费:" plus merchant_fee.
     * Example: merchant_fee "0.60", verification_fee "0.60" gives "原手续费0.60元，鼓励金抵扣手续费0.60元".
     */
    public void setDiscount() {
        StringBuffer feeString = new StringBuffer();
        final String merchantfee = bundle.getString("merchant_fee");
        final String juanmafee = bundle.getString("verification_fee");
        final String youhuifee = bundle.getString("merchant_price");
        final String shijifee = bundle.getString("settle_fee");
        tv_fee.setTextColor(getResColor(R.color.discount_text_color));
        if (!TextUtils.isEmpty(juanmafee) && Double.valueOf(juanmafee) != 0) {
            if (!TextUtils.isEmpty(merchantfee) && Double.valueOf(merchantfee) != 0) {
                feeString.append("原手续费").append(merchantfee).append("元，");
            }

            if (!TextUtils.isEmpty(juanmafee) && Double.valueOf(juanmafee) != 0) {
                feeString.append("鼓励金抵扣手续费").append(juanmafee).append("元，");
            }
            // Drops the last character to remove the trailing comma. The enclosing check
            // guarantees the deduction part was appended, so the buffer is never empty here.
            tv_fee.setText(feeString.toString().substring(0, feeString.toString().length() - 1));
        } else {

            StringBuffer buffer = feeString.append("手续费:").append(merchantfee);
            tv_fee.setText(buffer.toString());

        }
    }

    /**
     * Chooses one of four fee texts from the deduction fee and the preferential fee, then writes
     * the "T" settlement label.
     */
    private void setRechargeFee() {
        final String feemerchant = bundle.getString("merchant_fee");//商户手续费
        final String feedicount = bundle.getString("deduction_fee");//抵用手续费
        final String feeactual = bundle.getString("actual_fee");//实际手续费
        final String feeyouhui = bundle.getString("merchant_price");//优惠手续费
        final String feeleijia = bundle.getString("deduction_mer_fee");//累加手续费
        final String feereactual = bundle.getString("mer_actual_fee");//累加实际手续费
        zjxOrderNPrm = bundle.getFloat("zjxOrder_nPrmKey");//保费
        String feeType = bundle.getString("settlement_method");

        StringBuffer feeString = new StringBuffer();
        tv_fee.setTextColor(getResColor(R.color.recharge_fee_text_color));


        // Deduction nonzero and preferential fee absent or zero. Example: merchant_fee "0.60",
        // deduction_fee "0.60", actual_fee "0" gives "交易手续费0.60元，抵用金抵扣0.60元，实际0元".
        if ((!TextUtils.isEmpty(feedicount) && Double.valueOf(feedicount) != 0) && (TextUtils.isEmpty(feeyouhui) || Double.valueOf(feeyouhui) == 0)) {//全抵用
            feeString.append("交易手续费").append(feemerchant + "元");
            // The premium is shown for a flagged order with a positive premium, or whenever
            // insurance was given. With isGive "1" and no premium stored, the float concatenates
            // as "(含保费0.0元)".
            if (("1".equals(isOrderIsZjxValue) && zjxOrderNPrm > 0) || "1".equals(zjxIsGiveValue)) {
                feeString.append("(含保费" + zjxOrderNPrm + "元)");
            }
            feeString.append("，抵用金抵扣" + feedicount).append("元，实际").append(feeactual).append("元");
            tv_fee.setText(feeString.toString());
        } else if ((!TextUtils.isEmpty(feedicount) && Double.valueOf(feedicount) != 0) && (!TextUtils.isEmpty(feeyouhui) && Double.valueOf(feeyouhui) != 0)) {//抵用+优惠
            feeString.append("交易手续费").append(feemerchant + "元");
            if (("1".equals(isOrderIsZjxValue) && zjxOrderNPrm > 0) || "1".equals(zjxIsGiveValue)) {
                feeString.append("(含保费" + zjxOrderNPrm + "元)");
            }
            feeString.append("，抵用金抵扣" + feedicount).append("元，实际").append(feeactual).append("元；");
            feeString.append("优享手续费").append(feeyouhui).append("元");
            if (!TextUtils.isEmpty(feeleijia) && Double.valueOf(feeleijia) != 0) {//是否有累加
                feeString.append("，鼓励金抵扣").append(feeleijia).append("元，实际").append(feereactual).append("元");
            }
            tv_fee.setText(feeString.toString());
        } else if ((!TextUtils.isEmpty(feedicount) && Double.valueOf(feedicount) != 0)
                || (TextUtils.isEmpty(feeyouhui) || Double.valueOf(feeyouhui) == 0)) {
            // Reached only when neither fee is nonzero, because every nonzero deduction is taken
            // by the first two branches. The text is a plain "手续费:" plus merchant_fee.
            feeString.append("手续费:").append(feemerchant);
            if (("1".equals(isOrderIsZjxValue) && zjxOrderNPrm > 0) || "1".equals(zjxIsGiveValue)) {
                feeString.append("(含保费" + zjxOrderNPrm + "元)");
            }
            tv_fee.setText(feeString.toString());
        } else {
            // Remaining case: preferential fee nonzero with no deduction, optionally followed by
            // the accumulated deduction.
            feeString.append("交易手续费").append(feemerchant).append("元");
            if (("1".equals(isOrderIsZjxValue) && zjxOrderNPrm > 0) || "1".equals(zjxIsGiveValue)) {
                feeString.append("(含保费" + zjxOrderNPrm + "元)");
            }
            feeString.append(",优享手续费").append(feeyouhui).append("元");
            if (!TextUtils.isEmpty(feeleijia) && Double.valueOf(feeleijia) != 0) {//是否有累加
                feeString.append("，鼓励金抵扣").append(feeleijia).append("元，实际").append(feereactual).append("元");
            }
            tv_fee.setText(feeString.toString());
        }

        // settlement_method is put between "T" and "到账", so "1" becomes "T1到账".
        tv_daozhangType.setText("T" + feeType + "到账");
        tv_fee.setText(feeString.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_detail;
    }

    @Override
    protected void eventOnClick() {
        // Opens TicketActivity with this screen's whole bundle. initView makes the button visible
        // only for card-swipe payments.
        btn_getTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(TicketActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        layout_insurance_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty also treats null as empty, so a missing order number makes the
                // tap do nothing but track the click.
                if (zjxAboutOrderNo != null && !TextUtils.isEmpty(zjxAboutOrderNo)) {
                    toGetInsuranceData();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Holds the body of the last successful insurance detail reply, which is also passed on to the
     * next screen.
     */
    private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;

    //获取保险详情的接口
    private void toGetInsuranceData() {
        // Base parameters from ApiUtil.getParams, plus the order number and a fixed newInsurance
        // marker.
        Map<String, String> params = ApiUtil.getParams();
        params.put("orderNo", zjxAboutOrderNo);
        params.put("newInsurance", "newInsurance");
        OkHttpClientManager.postAsyn(ApiUtil.get_zjxTransOrderDetail, params, new OkHttpClientManager.ResultCallback<ZjxTransOrderDetailRsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure closes the progress dialog and shows the network error
                // message.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ZjxTransOrderDetailRsBean response) {
                LogUtils.d("get_zjxTransOrderDetail response = " + response);
                dismissProgressDialog();
                try {
                    if (response != null) {
                        // A failed header shows the server's error message and stops. A null
                        // response or a null body opens nothing. Any exception while reading the
                        // reply is caught below and shows the data error message.
                        if (!response.getHeader().isSucceed()) {
                            showToast(response.getHeader().getErrMsg());
                            return;
                        }
                        mBodyBean = response.getBody();
                        if(mBodyBean != null) {
                            // This local Bundle shadows the field, so the next screen gets only
                            // the body, stored under ZJX_DETAIL_KEY_FLAG.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ZJX_DETAIL_KEY_FLAG", mBodyBean);
                            goActivity(RecordInsuranceDetailActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("get_zjxTransOrderDetail  数据有误");
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_zjxTransOrderDetail);
    }

    //判断订单是否是足迹交易
    protected void setIsZjxView() {
        try {
            // Bundle.getString with a default returns "0" when the key is absent or mapped to
            // null, so both flags default to not insured.
            isOrderIsZjxValue = bundle.getString("ZJX_ORDER_DETAIL_FLAG", "0");
            zjxIsGiveValue = bundle.getString("isGive", "0");//是否赠送保险：1 是 0 否
            zjxAboutOrderNo = bundle.getString("ZJX_ORDER_NO_FLAG");
            // The insurance status code is read only when either flag is "1"; otherwise it stays
            // empty.
            if ("1".equals(isOrderIsZjxValue) || "1".equals(zjxIsGiveValue)) {
                zjxBxTypeValue = bundle.getString("zjxOrder_bxType_Key");
            }
        } catch (Exception e) {
            // If reading the extras throws, the order is treated as not flagged, though isGive may
            // already have been read.
            isOrderIsZjxValue = "0";
        }
        // The row stays hidden unless a flag is "1". When shown, its label comes from
        // getInsuranceStatusMsg.
        if (!("1".equals(isOrderIsZjxValue)) && !"1".equals(zjxIsGiveValue)) {
            layout_insurance_msg.setVisibility(View.GONE);
        } else {
            layout_insurance_msg.setVisibility(View.VISIBLE);
            tv_insurance_value.setText(getInsuranceStatusMsg(zjxBxTypeValue));
        }
    }

    //判断投保的状态值
    private String getInsuranceStatusMsg(String bxType) {
        // Maps SUCCESS, FAILED, INIT and OVERLIMIT to Chinese labels, and any other or null code
        // to a single space. The result is also stored in zjxBxTypeValueMsg.
        if ("SUCCESS".equals(bxType)) {
            zjxBxTypeValueMsg = "投保成功";
        } else if ("FAILED".equals(bxType)) {
            zjxBxTypeValueMsg = "投保失败";
        } else if ("INIT".equals(bxType)) {
            zjxBxTypeValueMsg = "初始化";
        } else if ("OVERLIMIT".equals(bxType)) {
            zjxBxTypeValueMsg = "已退保";
        } else {
            zjxBxTypeValueMsg = " ";
        }
        return zjxBxTypeValueMsg;
    }
}
