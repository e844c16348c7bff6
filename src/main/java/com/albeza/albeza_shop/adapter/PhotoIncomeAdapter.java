/*
 * Drives the income-photo upload grid. For each PhotoInfo.Body it shows the item name and loads an
 * image through Glide with a centre crop and rounded corners. That image is the user's local file
 * when there is one, and otherwise an example picked by item id. While a local file loads, the
 * example resource also serves as the placeholder and error image. Two buttons per cell report the
 * item and the holder position captured at bind time to a listener. setOnIncomePhotoListener must
 * therefore be called before the user can tap a row.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.utils.GlideRoundTransform;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

public class PhotoIncomeAdapter extends ABBaseAdapter<PhotoInfo.Body> {

    /**
     * Kept because Glide.with needs a Context inside convert.
     */
    private Context mContext;

    public PhotoIncomeAdapter(Context context) {
        super(context);
        mContext =context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_income_upload_photos_newgv;
    }

    /**
     * Receives both the add clicks and the question-mark clicks. Both click handlers call it
     * directly, with no null check.
     */
    private OnIncomePhotoListener listener;

    public void setOnIncomePhotoListener(OnIncomePhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ABViewHolder holder, final PhotoInfo.Body itemData, int position) {
        //此处设置图片的规则
        int exampleResId=0x00;
        // exampleResId starts at 0, so an id outside the listed cases loads resource 0 as its
        // example, placeholder and error image.
        switch (itemData.getItem_id()) {
            //照片指南第1张照片-手持
            case 8:
                exampleResId=R.mipmap.icon_income_idcard_hander;
                break;
            //照片指南第2张照片,身份证正面
            case 9:
                exampleResId=R.mipmap.icon_income_idcard_front;
                break;
            //照片指南第3张照片,身份证反面
            case 10:
                exampleResId=R.mipmap.icon_income_idcard_back;
                break;
            //照片指南第四张照片-银行卡正面
            case 11:
                exampleResId=R.mipmap.icon_income_bankcard_front;
                break;
            //照片指南第5张照片-营业执照
            case 12:
                exampleResId=R.mipmap.yyzz;
                break;
            //照片指南第6张照片-门头照
            case 13:
                exampleResId=R.mipmap.mtz;
                break;
            //照片指南第7张照片-店内照
            case 14:
                exampleResId=R.mipmap.dnz;
                break;
            case 16:
                exampleResId=R.mipmap.icon_income_huotiz;
                break;
            case 23:
                exampleResId=R.mipmap.khxkz;
                break;
            case 30:
                exampleResId=R.mipmap.dphyz;
                break;
            case 31:
                exampleResId=R.drawable.htz;
                break;
        }
        holder.setText(R.id.tv_phone_desc, itemData.getItem_name());
        // A non-empty path means the user picked a file, which is loaded straight from disk with
        // memory and disk caching off. Because of that, a new file written under the same path is
        // still shown fresh. The corner radius here is 8.
        if (StringUtils.isNoEmpty(itemData.getFilaPath())) {
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(itemData.getFilaPath())))
                    .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,8))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(exampleResId)
                    .error(exampleResId)
                    .into((ImageView) holder.getView(R.id.iv_demand));
        } else {
            // Without a file only the example resource is shown, with the smaller corner radius of
            // 4.
            Glide.with(mContext)
                    .load(exampleResId)
                    .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,4))//请求圆角
                    .into((ImageView) holder.getView(R.id.iv_demand));
        }
        // The position is read once per bind and captured by both click handlers. A click
        // therefore reports the position the row had at its latest bind.
        final int getPosition = holder.getPosition();
        holder.getView(R.id.iv_income_photo_quest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoQuestItemClick(itemData, getPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The add button passes the same item and position to onPhotoAddItemClick. The analytics
        // helper records the click after the listener returns.
        holder.getView(R.id.iv_income_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoAddItemClick(itemData, getPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Implemented by the screen that owns the grid. Both methods receive the bound item and its
     * captured position.
     */
    public interface OnIncomePhotoListener {
        void onPhotoAddItemClick(PhotoInfo.Body itemData,int position);
        void onPhotoQuestItemClick(PhotoInfo.Body itemData,int position);
    }
}
