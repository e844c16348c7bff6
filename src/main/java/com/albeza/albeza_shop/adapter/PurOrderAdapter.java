/*
 * Shows purchase orders in a grouped RecyclerView as a single group of child rows with no header
 * or footer. The caller fills mDatas through setList, addAll or removeAll, and each of these
 * triggers a full refresh. Each row shows the order number, a status label, the goods name, price,
 * quantity and image. Only unpaid orders (status 0) get an action button. That button opens a
 * confirmation dialog, and confirming passes the order to the OnPurClick given to the constructor.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PurOrderInfo;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PurOrderAdapter extends GroupedRecyclerViewAdapter {

    /**
     * getDatas and getList both return this same list. A caller that changes it directly must
     * trigger the refresh itself.
     */
    private List<PurOrderInfo.BodyBean.ContentBean> mDatas=new ArrayList<>();
    private OnPurClick onPurClick;
    /**
     * Created on the first showApplyDialog and reused afterwards. Each call resets its message and
     * buttons.
     */
    private CustomDialog customDialog;

    public PurOrderAdapter(Context context,OnPurClick onPurClick) {
        super(context);
        this.onPurClick=onPurClick;
    }

    public List<PurOrderInfo.BodyBean.ContentBean> getDatas() {
        return mDatas;
    }

    /**
     * Appends a page of orders. A null list is ignored and no refresh is sent.
     */
    public void addAll(List<PurOrderInfo.BodyBean.ContentBean> subDatas) {
        if (subDatas != null) {
            mDatas.addAll(subDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents. A null list leaves the current rows untouched rather than clearing
     * them.
     */
    public void setList(List<PurOrderInfo.BodyBean.ContentBean> subDatas) {
        if (subDatas!=null) {
            mDatas.clear();
            mDatas.addAll(subDatas);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<PurOrderInfo.BodyBean.ContentBean> getList() {
        return mDatas;
    }

    @Override
    public int getGroupCount() {
        // Everything sits in group 0, so childPosition in onBindChildViewHolder indexes mDatas
        // directly.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.size();
    }

    /**
     * Neither headers nor footers exist, which is why the header and footer layout methods return
     * 0 and their bind methods are empty.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_purchase_order_listview;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        final PurOrderInfo.BodyBean.ContentBean orderInfo=mDatas.get(childPosition);
        TextView tv_order_no = (TextView) holder.get(R.id.stv_order_no);
        tv_order_no.setText("订单号："+orderInfo.getOrder_no());
        TextView tv_order_no_status = (TextView) holder.get(R.id.tv_order_no_status);
        holder.setText(R.id.tv_order_content, orderInfo.getGoods_name());
        holder.setText(R.id.tv_order_price, "¥"+orderInfo.getPrice());
        holder.setText(R.id.tv_order_amount, "x" + orderInfo.getNum());
        Button btn_order_opera = (Button) holder.get(R.id.btn_order_opera);
        // tips stays empty except for status 0. While it is empty, the button gets no text and no
        // new listener.
        String tips="";
        int order_status = orderInfo.getOrder_status();
        String statusStr="";
        // The button is hidden by default, so any status outside 0 to 4 also shows none. Case 0
        // turns it back on.
        btn_order_opera.setVisibility(View.GONE);
        switch (order_status) {
            case 0:
                btn_order_opera.setVisibility(View.VISIBLE);
                tips="立即付款";
                statusStr="待付款";
                break;
            case 1:
                btn_order_opera.setVisibility(View.GONE);
                statusStr="待发货";
                break;
            case 2:
                btn_order_opera.setVisibility(View.GONE);
                statusStr="已发货";
                break;
            // Status 3 changes nothing, so the button stays hidden and the text after the status
            // prefix is empty.
            case 3:
                break;
            case 4:
                btn_order_opera.setVisibility(View.GONE);
                statusStr="已关闭";
                break;
        }
        tv_order_no_status.setText("订单状态："+statusStr);
        ImageLoaderUtils.loadBitmap(orderInfo.getMain_img(), (ImageView) holder.get(R.id.iv_order_device));
        // Only status 0 reaches this branch. For example, tips "立即付款" builds the message
        // "您正在进行立即付款操作，是否继续操作？".
        if (!TextUtils.isEmpty(tips)) {
            btn_order_opera.setText(tips);
            final String finalTips = "您正在进行" + tips + "操作，是否继续操作？";
            btn_order_opera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showApplyDialog(finalTips,orderInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Shows a centred, untitled confirmation dialog with cancel and confirm buttons. Cancel
     * dismisses the dialog. Confirm hands orderInfo to onPurClick and does not dismiss the dialog
     * itself.
     */
    public void showApplyDialog(String tips,final PurOrderInfo.BodyBean.ContentBean orderInfo) {
        if (customDialog == null) {
            customDialog = new CustomDialog(mContext);
            customDialog.setTitles("").setMsgGravity(Gravity.CENTER);
        }
        if (customDialog != null) {
            // The message and both buttons are rebound on every call, so the confirm handler
            // always refers to the order that was just tapped.
            customDialog.setMessage(tips);
            customDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setPositiveButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPurClick.onClick(orderInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).show();
        }

        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }


    /**
     * This interface extends View.OnClickListener, so an implementer must also provide
     * onClick(View). The adapter only ever calls the order overload.
     */
    public interface OnPurClick extends View.OnClickListener {
        void onClick(PurOrderInfo.BodyBean.ContentBean orderInfo);
    }
}
