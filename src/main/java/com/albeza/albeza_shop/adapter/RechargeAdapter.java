/*
 * Fills item_recharge rows for Recharge offers. Tapping the buy button asks the server, via
 * get_checkCouponNum, whether the offer can still be taken, and opens RechargeBuyDialog2 if it
 * can. The progress dialog is shown before the request and dismissed in both the error and
 * response callbacks. mContext has to be a BaseActivity, because the click path casts it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter extends ABBaseAdapter<Recharge> {

    public RechargeAdapter(Context context) {
        super(context);
    }


    @Override
    public void convert(ABViewHolder holder, final Recharge model, int position) {
        holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
        holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
        holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
        // Both counts must parse as integers, though the parsed values are discarded. If either is
        // null or not numeric, a NumberFormatException replaces the coupon explanation with fixed
        // placeholder text.
        try {
            Integer.parseInt(model.getCount_recharge());
            //礼品数量
            Integer.parseInt(model.getGift_recharge());

            holder.setText(R.id.tv_alert, model.getCoupon_explain());
        } catch (Exception e) {
            //如果转换失败
            e.printStackTrace();
            holder.setText(R.id.tv_alert, "得--抵用金可抵--元交易手续费");
        }

        final TextView tv_buy = (TextView) holder.getView(R.id.tv_buy);
        LinearLayout layoutMain = (LinearLayout) holder.getView(R.id.layout_main);
        ImageView icon = (ImageView) holder.getView(R.id.iv_tag);
        // Only the string "0" shows the row as taken: tag icon visible and buy button disabled.
        // Any other value, null included, makes the row buyable.
        if ("0".equals(model.getCoupon_sellout())) {
            //已领取
            tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
            layoutMain.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
            icon.setVisibility(View.VISIBLE);
            // A disabled view does not fire onClick, so a listener left from an earlier bind of
            // this recycled row cannot send a request.
            tv_buy.setEnabled(false);

        } else {

            tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
            if (TextUtils.equals(model.getCoupon_entry_type(), "1")) {
                layoutMain.setBackgroundResource(R.mipmap.icon_jifenuquan_bg);
            } else if (TextUtils.equals(model.getCoupon_entry_type(), "2")) {
                layoutMain.setBackgroundResource(R.drawable.ticket_diyongquan);
            }

            icon.setVisibility(View.INVISIBLE);
            tv_buy.setEnabled(true);
            // A new listener is set on every bind and captures this row's model, so a recycled
            // button always acts on the row it currently shows.
            tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRechargeCount(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    private void getRechargeCount(final Recharge model) {
        ((BaseActivity) mContext).showProgressDialog();
        Map<String, String> param = ApiUtil.getParams();
        param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The offer is identified by the model id turned into a string, and the merchant by the
        // merchant number from the user data in shared preferences.
        param.put("activityEntityId", model.getId() + "");
        OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, param, new OkHttpClientManager.ResultCallback<String>() {
            // A network failure only dismisses the progress dialog and shows no message.
            @Override
            public void onError(Request request, Exception e) {
                ((BaseActivity) mContext).dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                ((BaseActivity) mContext).dismissProgressDialog();
                // Failures in parsing or header access are caught and reported with a toast, after
                // the progress dialog has been dismissed.
                try {
                    Gson gson = new Gson();
                    JsonHeader base = gson.fromJson(response, JsonHeader.class);
                    if (base.getHeader().getSucceed()) {
                        // Changes the model object held in the list itself before handing it to
                        // the dialog.
                        model.setActivity_type("activities_diyongjin");
                        new RechargeBuyDialog2(mContext, model).show();
                    } else {
                        ((BaseActivity) mContext).showToast(base.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((BaseActivity) mContext).showToast(mContext.getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge;
    }
}
