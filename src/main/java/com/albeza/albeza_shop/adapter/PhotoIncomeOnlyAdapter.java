/*
 * A variant of the income-photo grid that uses the same cell layout but wires only the
 * question-mark button. Each cell gets an example image chosen by item id. When a file path
 * exists, that example is replaced by a compressed 140 by 140 bitmap of the user's file. Images
 * are set directly on the holder rather than loaded through Glide. The item name is never written
 * into the cell.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PhotoIncomeOnlyAdapter extends ABBaseAdapter<PhotoInfo.Body> {

    public PhotoIncomeOnlyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_income_upload_photos_newgv;
    }

    /**
     * Only onPhotoQuestItemClick is ever called on it, and it must be set before a question button
     * is tapped.
     */
    private OnIncomePhotoListener listener;

    public void setOnIncomePhotoListener(OnIncomePhotoListener listener) {
        this.listener = listener;
    }

    /**
     * The example is written first and the local bitmap last, so a picked file wins over the
     * example whether or not the id is listed.
     */
    @Override
    public void convert(ABViewHolder holder, final PhotoInfo.Body itemData, int position) {
        //此处设置图片的规则
        switch (itemData.getItem_id()) {//照片指南第1张照片-手持
            case 8:
                holder.setImageResource(R.id.iv_demand, R.mipmap.icon_income_idcard_hander);
                break;
            //照片指南第2张照片,身份证正面
            case 9:
                holder.setImageResource(R.id.iv_demand, R.mipmap.icon_income_idcard_front);
                break;
            //照片指南第3张照片,身份证反面
            case 10:
                holder.setImageResource(R.id.iv_demand, R.mipmap.icon_income_idcard_back);
                break;
            //照片指南第四张照片-银行卡正面
            case 11:
                holder.setImageResource(R.id.iv_demand, R.mipmap.icon_income_bankcard_front);
                break;
            //照片指南第5张照片-营业执照
            case 12:
                holder.setImageResource(R.id.iv_demand, R.mipmap.yyzz);
                break;
            //照片指南第6张照片-门头照
            case 13:
                holder.setImageResource(R.id.iv_demand, R.mipmap.mtz);
                break;
            //照片指南第7张照片-店内照
            case 14:
                holder.setImageResource(R.id.iv_demand, R.mipmap.dnz);
                break;
            case 16:
                holder.setImageResource(R.id.iv_demand, R.mipmap.icon_income_huotiz);
                break;
            case 23:
                holder.setImageResource(R.id.iv_demand, R.mipmap.khxkz);
                break;
            case 30:
                holder.setImageResource(R.id.iv_demand,  R.mipmap.dphyz);
                break;
            case 31:
                holder.setImageResource(R.id.iv_demand, R.drawable.htz);
                break;
            // Unlisted ids pass resource 0 instead of an example image.
            default:
                holder.setImageResource(R.id.iv_demand, 0);
                break;
        }

        // Only null skips this step. An empty path is still handed to Bimp.compressBitmap.
        if (itemData.getFilaPath() != null) {
            //压缩图片
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(itemData.getFilaPath(), 140, 140));
        }
        // Captured once per bind, so the click reports the row's position as of its latest bind.
        final int getPosition = holder.getPosition();
        holder.getView(R.id.iv_income_photo_quest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoQuestItemClick(itemData, getPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * This interface is separate from PhotoIncomeAdapter's listener and carries only the question
     * callback.
     */
    public interface OnIncomePhotoListener {
        void onPhotoQuestItemClick(PhotoInfo.Body itemData,int position);
    }
}
