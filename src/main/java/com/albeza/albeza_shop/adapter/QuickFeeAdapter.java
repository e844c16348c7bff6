/*
 * RecyclerView adapter that shows a row of rate options as text labels, each taken from
 * getRateName, and highlights one chosen index. The caller fills the data through setList or
 * addDatas, picks the highlighted index with setSelectItem, and hears taps through
 * OnRecyclerViewListener, which is given the row index. A tap never changes the highlight on its
 * own. The caller has to call setSelectItem and then refresh the adapter for the colors to move.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickFeeAdapter extends RecyclerView.Adapter{

    private Context mContext;
    private OnRecyclerViewListener listener;
    private List<QuickFeeChoseInfo.BodyBean> datas;      //采用ArrayList管理数据，有序的集合

    /**
     * An index into datas. The default of 0 highlights the first row, and a value outside
     * 0..size-1 highlights no row.
     */
    private int selectItem=0;//默认选择第一项

    public QuickFeeAdapter(Context mContext){
        this.mContext = mContext;
        datas = new ArrayList<>();
    }

    /**
     * Only stores the index and does not notify, so rows already on screen keep their old colors
     * until something triggers a rebind.
     */
    public void setSelectItem(int selectItem){
        this.selectItem=selectItem;
    }

    public int getSelectItem(){
        return selectItem;
    }

    /**
     * 设置回调监听
     * @param listener
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener){
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * up on the next bind. A null list makes getItemCount throw a NullPointerException.
     */
    public void setList(List<QuickFeeChoseInfo.BodyBean> list){
        datas = list;
        notifyDataSetChanged();
    }

    public void addDatas(QuickFeeChoseInfo.BodyBean entity){
        datas.add(entity);
        notifyDataSetChanged();
    }

    /**
     * Follows List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public QuickFeeChoseInfo.BodyBean getItem(int position){
        return datas.get(position);
    }

    /**
     * 返回自定义的MyViewHolder
     * @param viewGroup
     * @param i
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("TAG", "onCreateViewHolder, i: "+i);
        // Inflating with a null parent drops the layout params of the XML root, so the next two
        // lines set wrap_content params explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_quick_fee, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new MyViewHolder(view);
    }

    /**
     * 绑定每个item显示的数据，有两个参数，一个是MyViewHolder，一个是当前item下标
     * @param viewHolder
     * @param i
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG", "onBindViewHolder, i: "+i+", viewHolder: "+viewHolder);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The holder keeps the index it was last bound to, so its click handlers report the row it
        // currently shows.
        holder.position = i;
        holder.tv_name.setText(datas.get(i).getRateName());
        //所选择tv改变颜色，其他的保持原样
        if(selectItem==i){
            //对选中的条目进行字体颜色，背景的更改
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_name.setBackgroundResource(R.drawable.blue_shape_bg);
        }else {
            // Both branches set the color and background because holders are recycled. Without
            // this branch, a reused row would keep the highlight of the row it showed before.
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
            holder.tv_name.setBackgroundResource(R.drawable.gray_shape_bg);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 自定义的MyViewHolder，用来初始化item资源，和点击监听
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView tv_name;
        public ImageView iv;
        public View rootView;
        /**
         * Set in onBindViewHolder and read by onClick and onLongClick.
         */
        public int position;//当前的item下标位置

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            rootView =itemView.findViewById(R.id.recycler_view_item_view);

            // The whole item view receives taps, not just the text label.
            itemView.setOnClickListener(this);      //为每一个item设置点击监听器
            itemView.setOnLongClickListener(this);
        }

        /**
         * 单击事件
         * @param v
         */
        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemClick(position);
            }
            // Hands the clicked view to the Sensors Data auto-track helper after the listener has
            // run.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 长按事件
         * @param v
         * @return
         */
        @Override
        public boolean onLongClick(View v) {
            if(listener != null){
                listener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so Android also delivers the
            // normal click when the finger lifts and onItemClick fires too.
            return false;
        }
    }

    /**
     * 点击监听回调接口
     */
    public interface OnRecyclerViewListener{
        public void onItemClick(int position);//单击事件
        public void onItemLongClick(int position);//长按事件
    }

}
