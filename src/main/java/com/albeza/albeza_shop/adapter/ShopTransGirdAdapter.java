/*
 * Binds each ShopInfo to an item_shop_trans_girdview cell showing a local icon resource, a name
 * and at most one badge. The badge is chosen in a fixed order: numeric count, then red dot, then
 * remote "new" image, and otherwise none. This grid has no remote icon and no text or image tag.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.squareup.picasso.Picasso;

public class ShopTransGirdAdapter extends ABBaseAdapter<ShopInfo> {

    public ShopTransGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ShopInfo model, int position) {

        holder.setImageResource(R.id.iv_icon, model.getImg());
        holder.setText(R.id.tv_name, model.getName());
        // The count wins over the other flags; only iv_new and tv_redNumValue are touched in this
        // branch.
        if (model.isNumPoint()){
            holder.getView(R.id.iv_new).setVisibility(View.GONE);
            holder.getView(R.id.tv_redNumValue).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_redNumValue, model.getRedPointTvValue());
        }else if(model.isShowRedPoint()){
            // Cancels a Picasso download that may still be pending for this reused view, so it
            // cannot replace the red dot once it finishes.
            Picasso.with(mContext).cancelRequest((ImageView) holder.getView(R.id.iv_new));
            holder.getView(R.id.tv_redNumValue).setVisibility(View.GONE);
            holder.getView(R.id.iv_new).setVisibility(View.VISIBLE);
            holder.setImageResource(R.id.iv_new, R.drawable.wode_red_img);
        }else if (model.isShowNew()){
            if (TextUtils.isEmpty(model.getNewImgUrl())){
                holder.getView(R.id.iv_new).setVisibility(View.GONE);
                holder.getView(R.id.tv_redNumValue).setVisibility(View.GONE);
            }else{
                ImageView imageView = (ImageView)holder.getView(R.id.iv_new);
                imageView.setVisibility(View.VISIBLE);
                // The bundled drawable shows until Picasso replaces it with the image from
                // getNewImgUrl.
                holder.setImageResource(R.id.iv_new, R.drawable.super_card_new);
                Picasso.with(mContext).load(model.getNewImgUrl()).priority(Picasso.Priority.HIGH).into(imageView);
                holder.getView(R.id.tv_redNumValue).setVisibility(View.GONE);
            }

        }else{
            holder.getView(R.id.iv_new).setVisibility(View.GONE);
            holder.getView(R.id.tv_redNumValue).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_trans_girdview;
    }
}
