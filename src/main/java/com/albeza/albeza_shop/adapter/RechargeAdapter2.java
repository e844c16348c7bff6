/*
 * Fills item_recharge2 rows for Recharge offers and, on a buy tap, checks the offer with
 * get_checkCouponNum before opening RechargeBuyDialog2. It works like RechargeAdapter, with these
 * differences: the coupon explanation is always shown, the backgrounds differ, taps pass through
 * ClickUtils.isFastClick, and "gulijin" is set as the activity type. Any exception while parsing
 * the response is caught and ignored, so the progress dialog closes and no toast appears.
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
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter2 extends ABBaseAdapter<Recharge> {

    public RechargeAdapter2(Context context) {
        super(context);
    }


    @Override
    public void convert(ABViewHolder holder, final Recharge model, int position) {
        holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
        holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
        holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
        holder.setText(R.id.tv_alert, model.getCoupon_explain());

        final TextView tv_buy = (TextView) holder.getView(R.id.tv_buy);
        LinearLayout layoutMain = (LinearLayout) holder.getView(R.id.layout_main);
        ImageView icon = (ImageView) holder.getView(R.id.iv_tag);
        // Only the string "0" shows the row as taken and disables the button. Any other value,
        // null included, makes the row buyable.
        if ("0".equals(model.getCoupon_sellout())) {
            //已领取
            tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
            layoutMain.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
            icon.setVisibility(View.VISIBLE);
            tv_buy.setEnabled(false);

        } else {
            tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
            // An entry type other than "1" or "2" sets no background in this branch.
            if (TextUtils.equals(model.getCoupon_entry_type(), "1")) {
                layoutMain.setBackgroundResource(R.drawable.ticket_bounty);
            } else if (TextUtils.equals(model.getCoupon_entry_type(), "2")) {
                layoutMain.setBackgroundResource(R.drawable.ticket_guliquan);
            }
            icon.setVisibility(View.INVISIBLE);
            tv_buy.setEnabled(true);
            tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only when isFastClick returns true, while the Sensors
                    // Data tracking below runs on every tap.
                    if (ClickUtils.isFastClick()) {
                        getRechargeCount(model);
                    }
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
                try {
                    Gson gson = new Gson();
                    JsonHeader base = gson.fromJson(response, JsonHeader.class);
                    if (base.getHeader().getSucceed()) {
                        // Changes the model object held in the list itself before handing it to
                        // the dialog.
                        model.setActivity_type("gulijin");
                        new RechargeBuyDialog2(mContext, model).show();
                    } else {
                        ((BaseActivity) mContext).showToast(base.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge2;
    }
}
