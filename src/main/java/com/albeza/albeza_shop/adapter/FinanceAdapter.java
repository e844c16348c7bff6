/*
 * Fills a grid of finance entries, each with an icon and a title, through the shared
 * ABBaseAdapter. Tapping an entry opens a web page titled after the entry, or shows a
 * not-yet-available toast when the entry has no remark. One title gets its address built from the
 * user's merchant number instead of the remark.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FinanceAdapter extends ABBaseAdapter<FinanceInfo> {

    public FinanceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.finance_grid_item;
    }

    @Override
    public void convert(ABViewHolder holder, final FinanceInfo info, int position) {
        holder.setImageResource(R.id.iv_item, info.getResID());
        holder.setText(R.id.tv_item, info.getSys_value());

        // The listener is set again on every bind, so a recycled cell always acts on its current
        // entry.
        holder.getView(R.id.rlayout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = info.getRemark();
                // An empty or null remark means the feature is not ready, and only the toast is
                // shown.
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(mContext, "该功能尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", info.getSys_value());
                    // For this one title the address comes from a fixed base plus the saved
                    // merchant number, so the remark decides only whether the page opens at all.
                    if ("一号夺宝".equals(info.getSys_value())){
                        bundle.putString("url", "http://m.yyyb.yibao88.com/index.html?uid=V2" + UserData.getUserDataInSP().getMerchantNo() + "&publicKey=YOUR_PUBLIC_KEY");
                    }else {
                        bundle.putString("url", remark);
                    }
                    // The -1 passed here is forwarded to ScreenSwitch along with the bundle.
                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                }
                // The click is recorded for analytics in both branches, after the toast or the
                // screen switch.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
