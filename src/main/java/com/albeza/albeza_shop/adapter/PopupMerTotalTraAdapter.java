/*
 * Renders a list of strings as single TextView rows for a popup. The row at the current index gets
 * a highlight colour that differs from the rest.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a drop-down choice list (merchant groups, after-sale types): one text each, the
 * current choice ({@link #setCurrentItem(int)}) in the highlight colour.
 */
public class PopupMerTotalTraAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    /**
     * -1 matches no position, so no row is highlighted until setCurrentItem is called.
     */
    private int mCurrentItem = -1;

    public PopupMerTotalTraAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    /**
     * This does not refresh the list itself. The new colour shows only when rows are next drawn,
     * for example after notifyDataSetChanged.
     */
    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView are only reached for positions that
        // were counted.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        tv.setMinHeight((int) (44 * density));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText(mList.get(position));
        // The colour is set on every bind because a recycled view may still carry the highlight
        // from another position.
        tv.setTextColor(position == mCurrentItem ? Color.parseColor("#1A73E8") : Color.parseColor("#333333"));
        return tv;
    }
}
