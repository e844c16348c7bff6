/*
 * Binds each ShopInfo to a grid cell of item_shop_girdview that holds an icon, a name and at most
 * one corner badge. The icon is loaded through Glide when the model has a remote URL, and
 * otherwise comes from a local drawable resource. The badge is picked by a fixed order of checks:
 * numeric count, red dot, remote "new" image, text tag, then remote icon tag. When none of these
 * match, every badge view is hidden. Each branch sets the visibility of the badge views it
 * handles, because cells are reused and may still show the previous item's badge.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.squareup.picasso.Picasso;

public class ShopGirdAdapter extends ABBaseAdapter<ShopInfo> {

    public ShopGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ShopInfo model, int position) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivNew = holder.getView(R.id.iv_new);
        TextView tvRedCountValue = holder.getView(R.id.tv_redNumValue);
        TextView tvNew = holder.getView(R.id.tv_new);
        ImageView ivNewIcon = holder.getView(R.id.iv_new_icon);

        // A remote icon is fitted and scaled to a 40dp square, and it is not stored in Glide's
        // disk cache.
        if (!TextUtils.isEmpty(model.getImgUrl())){
            Glide.with(mContext)
                    .load(model.getImgUrl())
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存到SD卡
                    .override(ABPixelUtil.dp2px(40, mContext), ABPixelUtil.dp2px(40, mContext))
                    .into(ivIcon);
        }else {
            // Clearing the Glide target cancels any load still pending for a reused cell, so a
            // late download cannot overwrite the local drawable set on the next line.
            Glide.clear(ivIcon);
            ivIcon.setImageResource(model.getImg());
        }

        holder.setText(R.id.tv_name, model.getName());

        // The numeric count takes priority over all other flags, so a model with both isNumPoint
        // and isShowRedPoint set shows only the count.
        if (model.isNumPoint()){
            ivNew.setVisibility(View.GONE);
            tvRedCountValue.setVisibility(View.VISIBLE);
            tvRedCountValue.setText(model.getRedPointTvValue());
            tvNew.setVisibility(View.GONE);
            ivNewIcon.setVisibility(View.GONE);
        }else if(model.isShowRedPoint()){
            tvRedCountValue.setVisibility(View.GONE);
            ivNew.setVisibility(View.VISIBLE);
            // Cancels any Picasso load started for this view by an earlier "new" image bind, so
            // that download cannot replace the red dot later.
            Picasso.with(mContext).cancelRequest(ivNew);
            holder.setImageResource(R.id.iv_new, R.drawable.wode_red_img);
            tvNew.setVisibility(View.GONE);
            ivNewIcon.setVisibility(View.GONE);

        }else if (model.isShowNew()){
            // When isShowNew is set but the URL is empty, no badge image is shown.
            if (TextUtils.isEmpty(model.getNewImgUrl())){
                ivNew.setVisibility(View.GONE);
                tvRedCountValue.setVisibility(View.GONE);
            }else{
                ImageView ivNewPic = holder.getView(R.id.iv_new);
                ivNewPic.setVisibility(View.VISIBLE);
                // The bundled drawable acts as a placeholder until Picasso puts the downloaded
                // image into the same view.
                holder.setImageResource(R.id.iv_new, R.drawable.super_card_new);
                Picasso.with(mContext).load(model.getNewImgUrl()).priority(Picasso.Priority.HIGH).into(ivNewPic);
                tvRedCountValue.setVisibility(View.GONE);
            }
            tvNew.setVisibility(View.GONE);
            ivNewIcon.setVisibility(View.GONE);
        }else if ("text".equals(model.getShowType())){
            ivNew.setVisibility(View.GONE);
            tvRedCountValue.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            tvNew.setVisibility(View.VISIBLE);
            tvNew.setText(model.getContent());
            ivNewIcon.setVisibility(View.GONE);
        }else if ("img".equals(model.getShowType())){
            ivNew.setVisibility(View.GONE);
            tvRedCountValue.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            tvNew.setVisibility(View.GONE);
            ivNewIcon.setVisibility(View.VISIBLE);
            // With an empty URL the icon view stays visible, but its Glide target is cleared so a
            // reused cell drops any pending load.
            if (!TextUtils.isEmpty(model.getIconImgUrl())){
                Glide.with(mContext)
                        .load(model.getIconImgUrl())
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存到SD卡
                        .into(ivNewIcon);
            }else{
                Glide.clear(ivNewIcon);
            }
        }else{
            ivNew.setVisibility(View.GONE);
            tvRedCountValue.setVisibility(View.GONE);
            tvNew.setVisibility(View.GONE);
            ivNewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_girdview;
    }
}
