/*
 * Backs an expandable list of merchants grouped by status. Each group entry is a SuperMerInfo
 * whose getMerStatus value is the key into a map from status to that status's merchants. Groups
 * come from setGroupList, addAllGroup or addGroup and the map from setData or addData, and the two
 * must agree, since child counts and children are looked up through a group's status key. Each
 * child row takes one of two layouts, picked by the merchant's own status, "CREATE" or "CHECK_IN".
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<SuperMerInfo> groupList;
    private List<SuperMerInfo> childList;
    /**
     * Maps a status string to the merchants with that status; group entries reach their children
     * only through this map.
     */
    private Map<String, List<SuperMerInfo>> data;
    private LayoutInflater inflater;
    /**
     * Holds the merchant bound most recently and keeps that value between getChildView calls.
     */
    SuperMerInfo merInfo = null;

    public MerListAdapter(Context context) {
        this.mContext = context;
        data = new HashMap<>();
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group's status must have an entry in data before the list asks for its children.
        return data.get(groupList.get(groupPosition).getMerStatus()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupList.get(groupPosition).getMerStatus()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        GroupHolder holder;
        if (convertView != null) {
            // Group rows are recycled through the tag, unlike child rows, which are inflated anew
            // for each bind.
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_income_title, null);
            holder = new GroupHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        }
        holder.dateTv.setText(groupList.get(groupPosition).getTitle());
        if (isExpanded) {
            holder.icon.setBackgroundResource(R.drawable.dropdown);
        }else {
            holder.icon.setBackgroundResource(R.drawable.pullarrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // The merchant is picked only from a non-empty list; otherwise merInfo still holds the one
        // from the previous call.
        childList = data.get(groupList.get(groupPosition).getMerStatus());
        if (childList != null && childList.size() > 0) {
            merInfo = childList.get(childPosition);
        }
        // The first switch inflates the layout and builds its holder, and the second fills it. For
        // a status other than the two cases neither switch matches and the passed-in convertView
        // is returned unchanged.
        switch (merInfo.getMerStatus()) {
            case "CREATE":
                convertView = inflater.inflate(R.layout.item_my_merchant, null);
                // Both layouts are forced to full width and 60dp high.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(60,mContext)));
                holder = new ChildHolder();
                holder.fromTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
                holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
                break;
            case "CHECK_IN":
                convertView = inflater.inflate(R.layout.item_mer_list_create,null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(60,mContext)));
                holder = new ChildHolder();
                holder.creatNameTv = (TextView) convertView.findViewById(R.id.tv_superMer_name);
                holder.creatDateTv = (TextView) convertView.findViewById(R.id.tv_superMer_date);
                convertView.setTag(holder);
                break;
        }
        switch (merInfo.getMerStatus()) {
            case "CREATE":
                if (!TextUtils.isEmpty(merInfo.getMerchantName())) {
                    holder.fromTv.setText(merInfo.getMerchantName());
                }
                if (!TextUtils.isEmpty(merInfo.getPhone())) {
                    holder.phoneTv.setText(Util.getHideText(merInfo.getPhone()));
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    // The creation time is reformatted to the "MM-dd" pattern by
                    // TimeUtil.dateStrToString.
                    holder.dateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
                }
                break;
            case "CHECK_IN":
                if (!TextUtils.isEmpty(merInfo.getPhone())) {
                    // Check-in rows have no name field and show the masked phone in the label
                    // instead.
                    holder.creatNameTv.setText("商户（" + Util.getHideText(merInfo.getPhone()) + ")");
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    holder.creatDateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * putAll merges into the existing map, so a status key present in both is replaced by the new
     * list.
     */
    public void addData(Map<String, List<SuperMerInfo>> linkedHashMap){
        this.data.putAll(linkedHashMap);
        notifyDataSetChanged();
    }

    /**
     * Clearing first drops statuses missing from the new map, unlike addData.
     */
    public void setData (Map<String, List<SuperMerInfo>> linkedHashMap){
        data.clear();
        this.data.putAll(linkedHashMap);
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's list.
     */
    public void setGroupList(List<SuperMerInfo> groupList){
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addAllGroup(List<SuperMerInfo> groupList){
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(SuperMerInfo group){
        groupList.add(group);
        notifyDataSetChanged();
    }

    /**
     * Groups and the status map are both cleared, so no child lookup can reach a stale map entry
     * afterwards.
     */
    public void removeAll(){
        groupList.clear();
        data.clear();
        notifyDataSetChanged();
    }

    class GroupHolder {
        TextView dateTv;
        TextView icon;
    }


    class ChildHolder {
        TextView fromTv;
        TextView dateTv;
        TextView phoneTv;
        TextView creatNameTv;
        TextView creatDateTv;
        TextView addTv;
    }
}
