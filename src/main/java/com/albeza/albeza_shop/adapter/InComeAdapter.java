/*
 * Backs an expandable list with two linked structures: an ordered list of group keys, and a map
 * from each key to its child rows. Group views show the key and child views show the row's
 * transaction date. Both reuse a plain TextView styled by row(). Each setter replaces one
 * structure and refreshes, so callers set the group list and the map that matches it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.albeza.albeza_shop.model.SuperProfitInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The super-push income list: one group per month ("2024年05月", the keys of the group list) with
 * that month's profit rows under it (the map's list for that key). The lists given are kept, not
 * copied, so the caller's later additions show after notifyDataSetChanged.
 */
public class InComeAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Both start empty, so the counts are zero before any data is set.
     */
    private List<String> mGroupList = new ArrayList<>();
    private Map<String, List<SuperProfitInfo>> mData = new HashMap<>();

    public InComeAdapter(Context context) {
        mContext = context;
    }

    /**
     * The order of this list is the display order of the groups. It must not be null, because
     * getGroupCount reads its size.
     */
    public void setGroupList(List<String> groupList) {
        mGroupList = groupList;
        notifyDataSetChanged();
    }

    public void setData(Map<String, List<SuperProfitInfo>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Empties the list (the caller's lists are left alone). */
    public void removeAll() {
        // New empty containers replace the current ones instead of clearing them, because the
        // current lists belong to the caller.
        mGroupList = new ArrayList<>();
        mData = new HashMap<>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose key has no map entry shows no children instead of failing. For example,
        // key "2024年05月" with no list gives 0.
        List<SuperProfitInfo> list = mData.get(mGroupList.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This is only reached for positions below getChildrenCount, so the key's list exists
        // here.
        return mData.get(mGroupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift whenever the data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are 36dp tall with a grey background and grey text. Child rows are 50dp on
        // white with dark text.
        TextView tv = row(convertView, 36);
        tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setText(mGroupList.get(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 50);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.parseColor("#333333"));
        SuperProfitInfo info = (SuperProfitInfo) getChild(groupPosition, childPosition);
        tv.setText(info.getTransDate());
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses convertView only if it is a TextView. Size, gravity, padding and 14sp text are
     * applied again on every call. For example, at density 2.0 a 50dp row gets a 100px minimum
     * height and 30px side padding.
     */
    private TextView row(View convertView, int heightDp) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        tv.setMinHeight((int) (heightDp * density));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }
}
