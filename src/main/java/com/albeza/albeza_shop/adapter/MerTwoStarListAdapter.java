/*
 * Backs an expandable list of merchants grouped by status, where each group row shows a title and
 * date and its children are the merchants in that status. Groups come from groupList and children
 * from the data map, keyed by each group's getMerStatus value, so every group needs a matching map
 * entry before its children are counted or rendered. getChildView chooses one of two row layouts
 * from the child's own status and binds phone, name and date into it. setData and setGroupList
 * replace content, addData and addAllGroup extend it, and removeAll clears both.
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

public class MerTwoStarListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Maps a status string to the merchants in that status; its keys must cover every group's
     * status.
     */
    private Map<String, List<SuperMerInfo>> data;
    /**
     * Reassigned on each getChildView call to the list for the group being rendered.
     */
    private List<SuperMerInfo> childList;
    private List<SuperMerInfo> groupList;
    private LayoutInflater inflater;
    /**
     * Keeps the child last bound by getChildView.
     */
    SuperMerInfo merInfo = null;


    public MerTwoStarListAdapter(Context context) {
        this.mContext = context;
        data = new HashMap<>();
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Example: a group with status CREATE reports the size of the list stored under CREATE in
        // data; a status with no entry has no list to size.
        return data.get(groupList.get(groupPosition).getMerStatus()).size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupList.get(groupPosition).getMerStatus()).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        // The id is the status hash, or 0 for a null status, so two groups with the same status
        // share an id.
        String status = groupList.get(groupPosition).getMerStatus();
        return status == null ? 0 : status.hashCode();
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // A recycled row keeps its holder in the tag; only a new row is inflated and tagged.
        if (convertView != null) {
            groupHolder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_mer_star_title, null);
            groupHolder = new GroupHolder();
            groupHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            groupHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            groupHolder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(groupHolder);
        }
        groupHolder.titleTv.setText(groupList.get(groupPosition).getTitle());
        groupHolder.dateTv.setText(groupList.get(groupPosition).getData());
        // The arrow is set on every bind so a recycled row shows this group's expand state.
        if (isExpanded) {
            groupHolder.icon.setBackgroundResource(R.drawable.dropdown);
        } else {
            groupHolder.icon.setBackgroundResource(R.drawable.arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Children are looked up by the group's status, while the layout below is chosen by the
        // child's own status.
        childList = data.get(groupList.get(groupPosition).getMerStatus());
        if (childList != null && childList.size() > 0) {
            merInfo = childList.get(childPosition);
        }
        ChildHolder holder = null;
        // The first switch inflates and wires a holder for the child's status and the second binds
        // data into it, so a status added to one switch needs the matching case in the other.
        switch (merInfo.getMerStatus()) {
            // PAY_SUCCESS and CHECK_IN share the compact layout holding a name line and a date.
            case "PAY_SUCCESS":
                convertView = inflater.inflate(R.layout.item_mer_list_create, null);
                // Every row is inflated anew with a fixed 60dp height; convertView is never
                // reused.
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(60, mContext)));//dp
                holder = new ChildHolder();
                holder.creatNameTv = (TextView) convertView.findViewById(R.id.tv_superMer_name);
                holder.creatDateTv = (TextView) convertView.findViewById(R.id.tv_superMer_date);
                convertView.setTag(holder);
                break;
            case "CHECK_IN":
                convertView = inflater.inflate(R.layout.item_mer_list_create, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(60, mContext)));//dp
                holder = new ChildHolder();
                holder.creatNameTv = (TextView) convertView.findViewById(R.id.tv_superMer_name);
                holder.creatDateTv = (TextView) convertView.findViewById(R.id.tv_superMer_date);
                convertView.setTag(holder);
                break;
            case "CREATE":
                convertView = inflater.inflate(R.layout.item_star_two_merchant, null);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(60, mContext)));//dp
                holder = new ChildHolder();
                holder.fromTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
                holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
                convertView.setTag(holder);
                break;
        }
        switch (merInfo.getMerStatus()) {
            case "PAY_SUCCESS":
                // The phone text from Util.getHideText is wrapped in a label; an empty phone or
                // creation time leaves the layout's default text.
                if (!TextUtils.isEmpty(merInfo.getPhone())) {
                    holder.creatNameTv.setText("商户（" + Util.getHideText(merInfo.getPhone()) + ")");
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    // Creation times are reformatted by TimeUtil.dateStrToString with the MM-dd
                    // pattern.
                    holder.creatDateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
                }
                break;
            case "CHECK_IN":
                if (!TextUtils.isEmpty(merInfo.getPhone())) {
                    holder.creatNameTv.setText("商户（" + Util.getHideText(merInfo.getPhone()) + ")");
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    holder.creatDateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
                }
                break;
            // CREATE rows show the merchant name, the phone text from Util.getHideText and the
            // MM-dd date, each only when non-empty.
            case "CREATE":
                if (!TextUtils.isEmpty(merInfo.getMerchantName())) {
                    holder.fromTv.setText(merInfo.getMerchantName());

                }
                if (!TextUtils.isEmpty(merInfo.getPhone())) {
                    holder.phoneTv.setText(Util.getHideText(merInfo.getPhone()));

                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    holder.dateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(), "MM-dd"));
                }
                break;
        }

        return convertView;
    }

    /**
     * putAll replaces an existing status key rather than extending it: {CREATE:[a]} merged with
     * {CREATE:[b]} leaves CREATE holding [b].
     */
    public void addData(Map<String, List<SuperMerInfo>> data) {
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    /**
     * Drops all statuses first, then copies in the given entries.
     */
    public void setData(Map<String, List<SuperMerInfo>> data) {
        this.data.clear();
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    public void setGroupList(List<SuperMerInfo> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Appends groups; their statuses still need entries in the data map.
     */
    public void addAllGroup(List<SuperMerInfo> groupList) {
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(SuperMerInfo superMerInfo) {
        groupList.add(superMerInfo);
        notifyDataSetChanged();
    }

    /**
     * Clears both groups and the status map so group and child counts fall to zero together.
     */
    public void removeAll() {
        groupList.clear();
        data.clear();
        notifyDataSetChanged();
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    class GroupHolder {
        TextView titleTv;
        TextView dateTv;
        TextView icon;
    }

    class ChildHolder {
        TextView creatNameTv;
        TextView creatDateTv;
        TextView fromTv;
        TextView addTv;
        TextView dateTv;
        TextView phoneTv;
    }
}
