/*
 * Binds merchant messages into ABBaseAdapter rows: a title, an optional image, an optional HTML
 * body, an optional link row and a timestamp. Each optional part is shown or hidden by whether its
 * field is empty, so a recycled row does not keep a part that the new message lacks. Tapping the
 * link row opens WebViewActivity on the message's link.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MessageAdapter extends ABBaseAdapter<MerMessage.Content> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }

    @Override
    public void convert(ABViewHolder holder, final MerMessage.Content model, int position) {
        holder.setText(R.id.message_key, model.getTitle());
        ImageView icon = (ImageView) holder.getView(R.id.iv_img);
        if (TextUtils.isEmpty(model.getMessage_img())) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(model.getMessage_img(), icon);
        }
        CommonWebView tvcontent = (CommonWebView) holder.getView(R.id.tv_content);
        if (!TextUtils.isEmpty(model.getContent())) {
            tvcontent.setVisibility(View.VISIBLE);
            // The body is loaded as HTML text with a null base URL and UTF-8 encoding rather than
            // fetched from an address.
            tvcontent.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
        } else {
            tvcontent.setVisibility(View.GONE);
        }
        TextView tvNext = (TextView) holder.getView(R.id.tv_next);
        TextView tvrightarrow = (TextView) holder.getView(R.id.tv_right_arrow);
        if (TextUtils.isEmpty(model.getLink())) {
            tvNext.setVisibility(View.GONE);
            tvrightarrow.setVisibility(View.GONE);
        } else {
            tvrightarrow.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
            // Set only when a link exists; passes the link and a fixed page title as the url and
            // title extras.
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("url", model.getLink());
                    b.putString("title", "消息详情");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(b);
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // An issued time of 0 falls back to the creation time: issued 0 with creation time t shows
        // t, while any non-zero issued time is shown instead.
        if (model.getIssued_time() == 0) {
            holder.setText(R.id.tv_time, TimeUtil.longToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        } else {
            holder.setText(R.id.tv_time, TimeUtil.longToString(model.getIssued_time(), "yyyy-MM-dd HH:mm"));
        }
    }
}
