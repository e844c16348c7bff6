/*
 * Shows the photos the server holds, one ServerPhotoInfo item per cell, each with a name, a status
 * style and an image. Status "2" gives a red caption and a visible upload label. Every other
 * status gives a black caption with the label hidden. The image comes from a local file when one
 * is set. Failing that, it is loaded from the server URL with the example as fallback, and with no
 * URL the example alone is shown.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoServerAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.ItemPhotoBean> {
    /**
     * Passed in by the caller. Only the value "fail" makes the rejected marker visible.
     */
    private String type;
    public PhotoServerAdapter(Context context, String type) {
        super(context);
        this.type=type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.ItemPhotoBean itemData, int position) {
        //此处设置图片的规则
        if (itemData.getItem_name()!=null) {
            holder.setText(R.id.tv_photo_name, itemData.getItem_name());
        }
        TextView tv_upload = (TextView) holder.getView(R.id.tv_upload);
        TextView tv_photo_name = (TextView) holder.getView(R.id.tv_photo_name);
        // The marker is hidden on every bind and shown again only for status "2" when type is
        // "fail". This stops a row that was bound earlier as rejected from keeping the marker.
        holder.getView(R.id.ivew_status).setVisibility(View.GONE);
        //照片状态 0：初始、 1:暂存、 2：拒绝
        if ("0".equals(itemData.getStatus())) {
            tv_upload.setVisibility(View.GONE);//若状态为初始隐藏上传按钮
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));//状态为初始隐藏 样式上表现为正常无需上传状态
        } else if ("1".equals(itemData.getStatus())) {
            tv_upload.setVisibility(View.GONE);//隐藏上传按钮
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));//样式上表现为正常无需上传状态
        } else if("2".equals(itemData.getStatus())) {
            // Status "2" with type "fail" shows both the marker and the upload label. With any
            // other type, only the label and the red caption appear.
            ImageView ivew_status = (ImageView) holder.getView(R.id.ivew_status);
            if ("fail".equals(type)){ //只有审核失败，才显示驳回的状态
                ivew_status.setVisibility(View.VISIBLE);
            }
            tv_upload.setVisibility(View.VISIBLE);//状态为2，显示上传字样
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.red_text_color));//拒绝图片文本变为红色
        } else {
            tv_upload.setVisibility(View.GONE);//隐藏上传按钮
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));//样式上表现为正常无需上传状态
        }
        // A local file takes priority over everything else. For example, status 2 with a newly
        // picked path shows that photo even though content still holds the server URL.
        if (TextUtils.isEmpty(itemData.getFilaPath())) {
            //无本地图片时显示服务端图片或示例图
            if (TextUtils.isEmpty(itemData.getContent())) {
                holder.setImageResource(R.id.iv_demand, itemData.getExample_photo());
            } else {
                holder.setImageByUrl(R.id.iv_demand, itemData.getContent(),itemData.getExample_photo());
            }
        } else {
            //压缩图片
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(itemData.getFilaPath(), 140, 140));
        }
    }

}
