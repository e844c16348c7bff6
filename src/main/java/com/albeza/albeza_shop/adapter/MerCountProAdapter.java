/*
 * Backs a two-level expandable list of monthly profit totals, where each month row expands into
 * that month's individual profit records. Month rows come from setGroupList, addAllGroup,
 * addGroupPostionChild or addGroup. Each month object carries its own record list: setChild
 * attaches it and addAllchild extends it, and both also store the current page and total page
 * count. Those two counters are shared by every group and decide whether the last record of a
 * group shows a "more" row. Clicks on a month row and on that "more" row go to the caller's
 * OnClickListener, and the adapter itself neither expands groups nor fetches pages.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ProfitChildInfo;
import com.albeza.albeza_shop.model.ProfitGraphInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MerCountProAdapter extends BaseExpandableListAdapter{
    private Context mContext;
    /**
     * Each month bean holds its own record list, read through getProfitChildList, so children are
     * never stored apart from their month.
     */
    private List<ProfitGraphInfo.BodyBean.PerMonthProfitListBean> groupList;
    /**
     * Reassigned in getChildView to the list of the group being drawn, so after a child is
     * rendered it is the same list object as that group's records.
     */
    private List<ProfitChildInfo.BodyBean.MonthProfitListBean> childList;
    private ProfitChildInfo.BodyBean.MonthProfitListBean merInfo = null;
    private LayoutInflater inflater;
    private OnClickListener listener;
    private int payType = 1;
    /**
     * Both start at 1, so no "more" row appears until setChild or addAllchild supplies a total
     * page count above the current page.
     */
    private int mPageNum = 1,mTatalPages = 1;


    public MerCountProAdapter(Context context,OnClickListener listener) {
        this.mContext = context;
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come straight from the month object's record list, so a group needs a record
        // list, for example from setChild, before the list asks for its children.
        return groupList.get(groupPosition).getProfitChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getProfitChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids carry no identity once groups
        // are added or replaced.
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
    public View getGroupView(final int groupPosition, final  boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_mer_total_trands, null);
            holder = new GroupHolder();
            holder.merStarTotalItemRl = (RelativeLayout) convertView.findViewById(R.id.rl_mer_total_trands_item);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        }
        // Both branches set all three views, so a recycled row never keeps the colours or arrow of
        // the month it showed before.
        if (isExpanded) {
            holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            holder.icon.setBackgroundResource(R.drawable.dropdown_blue);
        }else {
            holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            holder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            holder.icon.setBackgroundResource(R.drawable.arrow_right);
        }
        holder.dateTv.setText(groupList.get(groupPosition).getCount_month());
        // TextUtils.isEmpty is true for null as well as "", so a missing total also falls back to
        // "0.00", giving for example a count of 3 shown as "3笔/0.00元".
        String totalProfitAmount = "0.00";
        if (!TextUtils.isEmpty(groupList.get(groupPosition).getTotalProfitAmount())){
            totalProfitAmount = groupList.get(groupPosition).getTotalProfitAmount();
        }
        holder.moneyTv.setText(groupList.get(groupPosition).getCount() + "笔/" + totalProfitAmount + "元");

        // The listener is rebuilt on every bind because it captures this call's groupPosition and
        // isExpanded, and a recycled row would otherwise report the month it used to show.
        holder.merStarTotalItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGroupClick(groupPosition,isExpanded);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        childList = groupList.get(groupPosition).getProfitChildList();
        // A new row is inflated on every call and convertView is never reused, so the holder below
        // is always freshly built.
        convertView = inflater.inflate(R.layout.item_child_pro_layout, null);
        // The last child gets extra height for the "load more" row while more pages remain
        if (mTatalPages > mPageNum && childPosition == childList.size() - 1)
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90,mContext)));
        else {
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(50,mContext)));
        }
            holder = new ChildHolder();
            holder.childTypeIv = (ImageView) convertView.findViewById(R.id.iv_mer_trands_type);
            holder.childTypeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.childMoneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.childTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.childPhoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.childMoreLL = (LinearLayout) convertView.findViewById(R.id.ll_mer_star_mort);
            convertView.setTag(holder);
        // With no records the freshly inflated row is returned with the layout's default text.
        if (childList == null || childList.size() < 1)
            return convertView;
        merInfo = childList.get(childPosition);
        if (merInfo != null) {
           String tradeLabel = "";
           // The profit type picks the icon and headline: "recommend" and "activity" hide the
           // trade-amount line, while "posTrade" and every other type show it with a different
           // label prefix.
           if("recommend".equals(merInfo.getProfitType())){
               holder.childTypeIv.setBackgroundResource(R.drawable.mer_pro_reward);
               holder.childTypeTv.setText("推荐奖励: "+ MathUtil.twoNumber(merInfo.getProfitAmount()) + "元");
               holder.childMoneyTv.setVisibility(View.GONE);
           }else if ("activity".equals(merInfo.getProfitType())){
               holder.childTypeIv.setBackgroundResource(R.drawable.mer_pro_subsidy);
               holder.childTypeTv.setText("活动补贴: "+MathUtil.twoNumber(merInfo.getProfitAmount()) + "元");
               holder.childMoneyTv.setVisibility(View.GONE);
           } else if ("posTrade".equals(merInfo.getProfitType())) {
               holder.childTypeIv.setBackgroundResource(R.drawable.mer_pro_transaction);
               holder.childMoneyTv.setVisibility(View.VISIBLE);
               holder.childTypeTv.setText("交易分润奖: "+MathUtil.twoNumber(merInfo.getProfitAmount()) + "元");
               tradeLabel = "刷卡交易金额: ";
           } else {
               holder.childTypeIv.setBackgroundResource(R.drawable.mer_pro_transaction);
               holder.childTypeTv.setText("交易分润奖: "+MathUtil.twoNumber(merInfo.getProfitAmount()) + "元");
               tradeLabel = "无卡交易金额: ";
               holder.childMoneyTv.setVisibility(View.VISIBLE);
           }
            // Each text is set only when its field is non-empty; since the row is new, a missing
            // field leaves the layout's default text.
            if (!TextUtils.isEmpty(merInfo.getRechargeTime())) {
                holder.childTimeTv.setText(merInfo.getRechargeTime());
            }
            if (!TextUtils.isEmpty(merInfo.getTradeAmount())) {
                holder.childMoneyTv.setText(tradeLabel + MathUtil.twoNumber(merInfo.getTradeAmount()) + "元");
            }
            if (!TextUtils.isEmpty(merInfo.getMobilephone())) {
                // The phone number is shown through Util.getHideText rather than as given.
                holder.childPhoneTv.setText(Util.getHideText(merInfo.getMobilephone()));
            }
            holder.childMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "more" row reports the group and -1 instead of a record index, which
                    // lets the listener tell a page request apart from a record click.
                    listener.onChildViewClick(groupPosition, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Same test as the row height, so the tall row and the visible "more" link always go
            // together: with page 1 of 3 and 10 records, only child 9 gets 90dp and the link.
            if (mTatalPages > mPageNum && childPosition == childList.size() - 1)
                holder.childMoreLL.setVisibility(View.VISIBLE);
            else
                holder.childMoreLL.setVisibility(View.GONE);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the passed list itself, so later addAllGroup or addGroup calls change that same list
     * object.
     */
    public void setGroupList(List<ProfitGraphInfo.BodyBean.PerMonthProfitListBean> groupList){
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    public void addAllGroup(List<ProfitGraphInfo.BodyBean.PerMonthProfitListBean> groupList){
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Unlike setGroupList, this empties the adapter's current list and copies the new months into
     * it.
     */
    public void addGroupPostionChild(List<ProfitGraphInfo.BodyBean.PerMonthProfitListBean> groupList){
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(ProfitGraphInfo.BodyBean.PerMonthProfitListBean group){
        groupList.add(group);
        notifyDataSetChanged();
    }

    /**
     * Replaces the month's record list and the shared paging counters; groupPostion must be a
     * valid index into groupList.
     */
    public void setChild(int pageNum, int tatalPages, int groupPostion, List<ProfitChildInfo.BodyBean.MonthProfitListBean> child){
        this.mPageNum = pageNum;
        this.mTatalPages = tatalPages;
        groupList.get(groupPostion).setProfitChildList(child);
        notifyDataSetChanged();
    }

    /**
     * Appends to the month's existing record list, so setChild must have given that month a list
     * first.
     */
    public void addAllchild(int pageNum, int tatalPages,int groupPostion, List<ProfitChildInfo.BodyBean.MonthProfitListBean> child){
        this.mPageNum = pageNum;
        this.mTatalPages = tatalPages;
        groupList.get(groupPostion).getProfitChildList().addAll(child);
        notifyDataSetChanged();
    }

    /**
     * childList can be the same object as a group's record list after a child was drawn, so
     * clearing it also empties that group's records.
     */
    public void removeAll(){
        groupList.clear();
        childList.clear();
        notifyDataSetChanged();
    }

    /**
     * Cached on group rows through setTag so recycled rows skip the findViewById lookups.
     */
    class GroupHolder {
        RelativeLayout merStarTotalItemRl;
        TextView dateTv;
        TextView moneyTv;
        TextView icon;
    }


    class ChildHolder {
        ImageView childTypeIv;
        TextView childMoneyTv;
        TextView childTypeTv;
        TextView childTimeTv;
        TextView childPhoneTv;
        LinearLayout childMoreLL;
    }

    /**
     * onGroupClick receives the expansion state from when the row was bound, and onChildViewClick
     * receives -1 as the child position from the "more" row.
     */
    public interface OnClickListener{
        void onChildViewClick(int parentPostion, int childPostion);
        void onGroupClick(int groupPosition,boolean isExpanded);
    }
}
