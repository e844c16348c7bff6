/*
 * Lists after-sale orders in a grouped RecyclerView that has one group and no header or footer,
 * with one child row per entry in mDatas. Callers fill the list with setList or addAll and empty
 * it with removeAll. Each of these calls refreshes the whole view. A row whose status still allows
 * cancelling shows a button. That button opens a confirm dialog created once and reused, and on
 * confirm the order goes to the OnPurClick callback given at construction.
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
import com.albeza.albeza_shop.model.AfterSaleInfo;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleAdapter extends GroupedRecyclerViewAdapter {

    /**
     * The one backing list for all rows. getDatas and getList both return this same live list, so
     * changes made through them show only after the next notify.
     */
    private List<AfterSaleInfo.BodyBean.ContentBean> mDatas = new ArrayList<>();

    private OnPurClick onPurClick ;
    
    /**
     * Created on first use in showApplyDialog and kept for later calls, so all rows share one
     * dialog.
     */
    private CustomDialog customDialog;
    private String flag = "";


    public AfterSaleAdapter(Context context, String flag, OnPurClick onPurClick) {
        super(context);
        this.flag = flag;
        this.onPurClick = onPurClick;
    }

    public List<AfterSaleInfo.BodyBean.ContentBean> getDatas() {
        return mDatas;
    }

    /**
     * Appends a page of results. A null page is ignored and does not trigger a refresh.
     */
    public void addAll(List<AfterSaleInfo.BodyBean.ContentBean> subDatas) {
        if (subDatas != null) {
            mDatas.addAll(subDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all rows. A null argument leaves the current rows unchanged rather than clearing
     * them.
     */
    public void setList(List<AfterSaleInfo.BodyBean.ContentBean> subDatas) {
        if (subDatas != null) {
            mDatas.clear();
            mDatas.addAll(subDatas);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<AfterSaleInfo.BodyBean.ContentBean> getList() {
        return mDatas;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    /**
     * With one group, childPosition maps straight to an index in mDatas.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas.size();
    }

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
        final AfterSaleInfo.BodyBean.ContentBean orderInfo = mDatas.get(childPosition);

        TextView stvOrderNo = ((TextView) holder.get(R.id.stv_order_no));
        stvOrderNo.setText("售后编号：" + orderInfo.getAfter_sale_order_no());
        TextView tvOrderNoStatus = (TextView) holder.get(R.id.tv_order_no_status);
        holder.setText(R.id.tv_order_content, orderInfo.getGoods_name());
        holder.setText(R.id.tv_order_price, "\u00a5" + orderInfo.getPrice());
        holder.setText(R.id.tv_order_amount, "x" + orderInfo.getNum());
        Button btnOrderOpera = (Button) holder.get(R.id.btn_order_opera);
        String status = "", afterStatus = "";
        // A null status becomes an empty string because switch on a null String throws
        // NullPointerException. An empty string then falls to the default case and shows as
        // cancelled.
        String s1 = (orderInfo.getStatus()==null)?"":orderInfo.getStatus();
        // Codes "0" and "1" set a cancel label and show the button. "2", "3" and any other code
        // leave afterStatus empty and hide it. For example, "2" shows the processed text with no
        // button.
        switch (s1) {
            case "0":
                status = "待处理";
                afterStatus = "取消售后";
                btnOrderOpera.setVisibility(View.VISIBLE);
                break;
            case "1":
                status = "售后中";
                afterStatus = "取消售后";
                btnOrderOpera.setVisibility(View.VISIBLE);
                break;
            case "2":
                status = "已处理";
                btnOrderOpera.setVisibility(View.GONE);
                break;
            case "3":
            default:
                status = "已取消";
                btnOrderOpera.setVisibility(View.GONE);
                break;
        }
        tvOrderNoStatus.setText("售后状态：" + status);
        ImageLoaderUtils.loadBitmap(orderInfo.getMain_img(), (ImageView) holder.get(R.id.iv_order_device));
        // The listener is set only when the button is visible, so hidden buttons on recycled rows
        // are never clicked.
        if (!TextUtils.isEmpty(afterStatus)) {
            btnOrderOpera.setText(afterStatus);
            btnOrderOpera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tips = "您正在进行取消售后申请，是否继续操作？";
                    showApplyDialog(tips, orderInfo);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Each call puts a fresh message and new buttons on the shared dialog, so the confirm button
     * always acts on the order passed in this call.
     */
    public void showApplyDialog(final String tips, final AfterSaleInfo.BodyBean.ContentBean orderInfo){
        if(customDialog == null){
            customDialog = new CustomDialog(mContext);
            customDialog.setTitles("").setMsgGravity(Gravity.CENTER);
        }
        if(customDialog != null){
            customDialog.setMessage(tips);
            // The negative button only dismisses the dialog. The positive button hands the order
            // to onPurClick and does not dismiss the dialog itself.
            customDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setPositiveButton(mContext.getResources().getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPurClick.onClick(orderInfo);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                    }).show();
        }
        // The chain above already calls show(), so this call runs only if the dialog is still not
        // showing after that.
        if(!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Because it extends View.OnClickListener, an implementer must also supply onClick(View)
     * besides the order callback.
     */
    public interface OnPurClick extends View.OnClickListener {
        void onClick(AfterSaleInfo.BodyBean.ContentBean orderInfo);
    }
}
