/*
 * Fills a grid with colour choices given as strings and marks exactly one as selected with a blue
 * text colour and a pressed background, leaving the rest grey. tempItem holds the chosen index,
 * and the value -1 means nothing is chosen yet, which highlights the first item. setTempItem
 * stores a new index and redraws the grid.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import java.util.List;

/**
 * 商品详情界面的颜色选择
 */
public class DevSubmitColorGirdAdapter extends BaseAdapter {
    private Context         context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept, not copied, so it must be changed only together with a refresh.
     */
    private List<String>    list;
    /**
     * Holds only the most recently bound cell, since each getView call overwrites it.
     */
    private TextView textView;

    /**
     * -1 means no explicit choice, and then position 0 is shown as selected.
     */
    private int tempItem = -1;

    public DevSubmitColorGirdAdapter(Context context,List<String> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    public View getView (final int pos,View convertView,ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no state carries
        // over from a recycled cell.
        convertView = layoutInflater.inflate(R.layout.item_dev_submit_gird,null);
        textView = (TextView) convertView.findViewById(R.id.tv_grade_info);
        textView.setText(list.get(pos));
        // For example, with tempItem at -1 only position 0 is blue. After setTempItem(2), only
        // position 2 is blue.
        if (tempItem == -1) {
            if (pos == 0) {
                textView.setTextColor(context.getResources().getColor(R.color.color_56B9F0));
                textView.setBackgroundResource(R.drawable.btn_submit_select_bg_pre);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.gray_color_333333));
                textView.setBackgroundResource(R.drawable.btn_submit_select_bg_not);
            }
        } else {
            if (pos == tempItem) {
                textView.setTextColor(context.getResources().getColor(R.color.color_56B9F0));
                textView.setBackgroundResource(R.drawable.btn_submit_select_bg_pre);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.gray_color_333333));
                textView.setBackgroundResource(R.drawable.btn_submit_select_bg_not);
            }
        }
        return convertView;
    }

    /**
     * 设置选择哪一项
     * @param pos
     */
    public void setTempItem(int pos) {
        this.tempItem = pos;
        notifyDataSetChanged();
    }
}
