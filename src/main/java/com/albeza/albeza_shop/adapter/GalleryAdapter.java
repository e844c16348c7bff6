/*
 * Feeds a RecyclerView with AcqMerTypeEntity items, each drawn as a name and an icon, and shows
 * selected items in blue and the rest in grey. Each holder stores the position it was last bound
 * to and forwards clicks and long clicks to one optional listener with that position. The data
 * list is shared with the caller rather than copied. setList, addDatas and the click handlers all
 * work on that one list.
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
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AcqMerTypeEntity> datas;

    public GalleryAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
    }

    /**
     * Optional, and when it is null, clicks are only tracked for analytics.
     */
    private OnRecyclerViewListener listener;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public List<AcqMerTypeEntity> getDatas() {
        return datas;
    }
    /**
     * Swaps the list reference without a refresh, so the caller must notify the adapter before the
     * RecyclerView shows the change.
     */
    public void setDatas(List<AcqMerTypeEntity> list) {
        datas = list;
    }

    /**
     * Keeps the caller's list itself and then redraws, so later changes the caller makes to that
     * list appear after the next refresh.
     */
    public void setList(List<AcqMerTypeEntity> list) {
        datas = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently held, which may be one passed in through setDatas or
     * setList.
     */
    public void addDatas(AcqMerTypeEntity model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    public AcqMerTypeEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("TAG", "onCreateViewHolder, i: " + i);
        // With a null parent the inflated view gets no layout params from the RecyclerView, so
        // wrap-content params are set on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_one_text_one_img, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG", "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // The bound position is what the click handlers report. It stays right while changes go
        // through notifyDataSetChanged, which rebinds every visible row.
        myViewHolder.position = i;
        myViewHolder.tv_name.setText(datas.get(i).getSys_name());
        // The colour is set in both branches, so a recycled holder never keeps the highlight of an
        // earlier item.
        if (datas.get(i).isSelected()) {
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
        }
        myViewHolder.iv.setImageResource(datas.get(i).getResId());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tv_name;
        public ImageView iv;
        public View rootView;

        /**
         * Written by onBindViewHolder and read by onClick and onLongClick.
         */
        public int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            //初始化ViewHolder
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            rootView = itemView.findViewById(R.id.recycler_view_item_view);
            // The holder handles both gestures for the whole row, not only for the text or the
            // icon.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so the view can still deliver a
            // normal click when the finger lifts.
            return false;
        }
    }
}
