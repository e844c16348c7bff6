/*
 * Fills one cell of a photo-upload grid for each PhotoInfo.Body. The cell gets the item name as
 * its caption and an example image picked by item id. Once the user has picked a local file, a
 * compressed copy of that file replaces the example. The example is set first, so a local bitmap,
 * when present, is the last thing written to iv_demand.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoAdapter extends ABBaseAdapter<PhotoInfo.Body> {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder holder, PhotoInfo.Body itemData, int position) {
        //此处设置图片的规则
        if (itemData.getItem_name()!=null) {
            // A null name skips setText, so the caption view keeps whatever text it already had.
            holder.setText(R.id.tv_photo_name, itemData.getItem_name());
        }
        // Ids 8 to 14 and 16 each map to one fixed drawable. Any other id passes resource 0
        // instead of an example image.
        switch (itemData.getItem_id()) {
            //照片指南第1张照片-手持
            case 8:
                holder.setImageResource(R.id.iv_demand, R.drawable.scsfz);
                break;
            //照片指南第2张照片,身份证正面
            case 9:
                holder.setImageResource(R.id.iv_demand, R.drawable.sfzzm);
                break;
            //照片指南第3张照片,身份证反面
            case 10:
                holder.setImageResource(R.id.iv_demand, R.drawable.sfzfm);
                break;
            //照片指南第四张照片-银行卡正面
            case 11:
                holder.setImageResource(R.id.iv_demand, R.drawable.yhkzm);
                break;
            //照片指南第5张照片-营业执照
            case 12:
                holder.setImageResource(R.id.iv_demand, R.drawable.yyzz);
                break;
            //照片指南第6张照片-门头照
            case 13:
                holder.setImageResource(R.id.iv_demand, R.drawable.mtz);
                break;
            //照片指南第7张照片-店内照
            case 14:
                holder.setImageResource(R.id.iv_demand, R.drawable.dnz);
                break;
            case 16:
                holder.setImageResource(R.id.iv_demand, R.drawable.icon_auth_shoushi0);
                break;
            default:
                holder.setImageResource(R.id.iv_demand, 0);
                break;
        }
        // This runs after the switch, so a chosen file replaces the example. For example, id 9
        // with a path shows the user's picture rather than sfzzm. The file is decoded with a 140
        // by 140 target size.
        if (itemData.getFilaPath() != null) {
            //压缩图片
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(itemData.getFilaPath(), 140, 140));
        }
    }

}
