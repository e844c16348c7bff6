/*
 * Backs an expandable list of per-month trade totals, where each group row shows a month's date,
 * trade count and amount and its children are that month's individual trade summaries. Groups live
 * in groupList, and each group carries its own child list, which getChildrenCount, getChild and
 * getChildView read directly. One paging pair, mPageNum and mTatalPages, is shared by all groups.
 * addAllGroup, setChild and addAllchild update that pair, and getChildView uses it to enlarge the
 * last child and show a load-more strip. Taps are not acted on here but forwarded to the
 * OnClickListener given at construction.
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
import com.albeza.albeza_shop.model.MerTotalGroupInfo;
import com.albeza.albeza_shop.model.MerTotalMonthInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:商家统计交易详情
 */

public class MerTotalTrandsAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<MerTotalGroupInfo.BodyBean.PerMonthTradeListBean> groupList;
    /**
     * Starts as an empty list, but getChildView replaces it with whatever the last rendered
     * group's getMonthInfoList returned, so addcChild and removeAll then act on that list.
     */
    private List<MerTotalMonthInfo.BodyBean.MonthTradeList> childList;
    private LayoutInflater inflater;
    private MerTotalMonthInfo.BodyBean.MonthTradeList merInfo = null;
    /**
     * Receives every group and child tap; nothing in this adapter expands or collapses a group
     * itself.
     */
    private OnClickListener listener;
    private int payType = 1;
    /**
     * Both start at 1, so no load-more strip appears until a paging call reports more total pages
     * than the current page.
     */
    private int mPageNum = 1;
    private int mTatalPages = 1;

    public MerTotalTrandsAdapter(Context context, OnClickListener listener) {
        mContext = context;
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public int getGroupCount() {
        return groupList.size();
    }

    public int getChildrenCount(int groupPosition) {
        // A group's month list must be non-null before the list asks for this count; setChild
        // supplies it.
        return groupList.get(groupPosition).getMonthInfoList().size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getMonthInfoList().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Reuses the holder kept in a recycled row's tag; a row is inflated and tagged only when
        // there is nothing to recycle.
        if (convertView != null) {
            groupHolder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_mer_total_trands, null);
            groupHolder = new GroupHolder();
            groupHolder.merStarTotalItemRl = (RelativeLayout) convertView.findViewById(R.id.rl_mer_total_trands_item);
            groupHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            groupHolder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            groupHolder.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(groupHolder);
        }
        // Both branches set colours and icon, which matters because a recycled row otherwise keeps
        // the look of its last binding.
        if (isExpanded) {
            groupHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            groupHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            groupHolder.icon.setBackgroundResource(R.drawable.dropdown_blue);
        } else {
            groupHolder.dateTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            groupHolder.moneyTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            groupHolder.icon.setBackgroundResource(R.drawable.arrow_right);
        }
        String moneyInfo;
        MerTotalGroupInfo.BodyBean.PerMonthTradeListBean data = groupList.get(groupPosition);
        // An empty date is cleared explicitly so a recycled row does not keep a previous month's
        // date.
        if (!TextUtils.isEmpty(data.getCreateTime())) {
            groupHolder.dateTv.setText(data.getCreateTime());

        } else {
            groupHolder.dateTv.setText("");
        }
        if (!TextUtils.isEmpty(data.getTotalAmount())) {
            moneyInfo = MathUtil.twoNumber(data.getTotalAmount());

        } else {
            moneyInfo = "0.00";
        }
        // With count 3 and an empty total amount the row reads 3笔/0.00元; a non-empty amount is
        // formatted by MathUtil.twoNumber instead.
        groupHolder.moneyTv.setText(data.getCount() + "笔/" + moneyInfo + "元");
        // Re-set on every bind so the callback gets this position and the isExpanded value from
        // bind time; the listener decides whether to expand or collapse.
        groupHolder.merStarTotalItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupClick(groupPosition, isExpanded);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // Children are read from the rendered group's own list, and both the size check and the
        // load-more test below use it.
        childList = groupList.get(groupPosition).getMonthInfoList();

        LinearLayout.LayoutParams params;
        // Worked case: currentPage 1, totalPages 3 and 20 children give child 19 a 90dp row with
        // room for the load-more strip, and every other child 50dp; because the page pair is
        // shared, this applies to whichever group is rendered.
        if (mTatalPages > mPageNum && childPosition == childList.size() - 1) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90, mContext));//dp
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(50, mContext));//dp
        }
        // A new row is inflated on every call and convertView is ignored, so no text or listener
        // carries over; a field left unset shows the layout's default.
        convertView = inflater.inflate(R.layout.item_child_star_layout, null);
        convertView.setLayoutParams(params);
        ChildHolder childHolder = new ChildHolder();
        childHolder.childTypeIv = (ImageView) convertView.findViewById(R.id.iv_mer_trands_type);
        childHolder.childTypeTv = (TextView) convertView.findViewById(R.id.tv_type);
        childHolder.childMoneyTv = (TextView) convertView.findViewById(R.id.tv_money);
        childHolder.childTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
        childHolder.childCheckTv = (TextView) convertView.findViewById(R.id.tv_check);
        childHolder.childMoreLL = (LinearLayout) convertView.findViewById(R.id.ll_mer_star_mort);
        convertView.setTag(childHolder);

        if (childList != null && childList.size() > 0) {
            String charge;
            merInfo = childList.get(childPosition);
            if (merInfo != null) {
                // Comparing from the literal keeps a null profit type from throwing and sends it,
                // like any value other than posTrade, to the second icon and label.
                if ("posTrade".equals(merInfo.getProfitType())) {
                    childHolder.childTypeIv.setBackgroundResource(R.drawable.mer_pos_tran);
                    childHolder.childTypeTv.setText("商户刷卡交易");
                } else {
                    childHolder.childTypeIv.setBackgroundResource(R.drawable.mer_card_tran);
                    childHolder.childTypeTv.setText("商户无卡交易");
                }
                if (!TextUtils.isEmpty(merInfo.getTotalAmount())) {
                    charge = MathUtil.twoNumber(merInfo.getTotalAmount());
                } else {
                    charge = "0.00";
                }
                childHolder.childMoneyTv.setText(merInfo.getCount() + "笔/" + charge + "元");
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    childHolder.childTimeTv.setText(merInfo.getCreateTime());
                }
                //详情
                childHolder.childCheckTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChildViewClick(groupPosition, childPosition);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                childHolder.childMoreLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes -1 as the child position so the listener can tell the load-more
                        // strip apart from a detail tap on a real child.
                        listener.onChildViewClick(groupPosition, -1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                //是否还有下一页
                if (mTatalPages > mPageNum && childPosition == childList.size() - 1) {
                    childHolder.childMoreLL.setVisibility(View.VISIBLE);
                } else {
                    childHolder.childMoreLL.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces all groups but keeps the current paging state.
     */
    public void setGroupList(List<MerTotalGroupInfo.BodyBean.PerMonthTradeListBean> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of groups and records the page position the caller reports.
     */
    public void addAllGroup(int currentPage, int totalPages, List<MerTotalGroupInfo.BodyBean.PerMonthTradeListBean> newTradeList) {
        mPageNum = currentPage;
        mTatalPages = totalPages;
        this.groupList.addAll(newTradeList);
        notifyDataSetChanged();
    }

    /**
     * Same as setGroupList: clears and refills groups without touching paging.
     */
    public void addGroupPostionChild(List<MerTotalGroupInfo.BodyBean.PerMonthTradeListBean> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(MerTotalGroupInfo.BodyBean.PerMonthTradeListBean data) {
        groupList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces one group's child list and resets paging to that list's pages; run it before
     * addAllchild for a group whose list is still null.
     */
    public void setChild(int currentPage, int totalPages, int groupPosition, List<MerTotalMonthInfo.BodyBean.MonthTradeList> childList) {
        mPageNum = currentPage;
        mTatalPages = totalPages;
        groupList.get(groupPosition).setMonthInfoList(childList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to a group's existing child list, which must already be non-null,
     * typically from setChild.
     */
    public void addAllchild(int currentPage, int totalPages, int groupPosition, List<MerTotalMonthInfo.BodyBean.MonthTradeList> newTradeList) {

        mPageNum = currentPage;
        mTatalPages = totalPages;
        groupList.get(groupPosition).getMonthInfoList().addAll(newTradeList);
        notifyDataSetChanged();
    }

    /**
     * Adds to whatever childList references: the adapter's own empty list until a child is
     * rendered, and afterwards the list last taken from a group.
     */
    public void addcChild(MerTotalMonthInfo.BodyBean.MonthTradeList data) {
        childList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Besides the groups, empties whichever list childList references at this point.
     */
    public void removeAll() {
        groupList.clear();
        childList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a group row's views in its tag so recycled rows skip findViewById.
     */
    class GroupHolder {
        RelativeLayout merStarTotalItemRl;
        TextView dateTv;
        TextView moneyTv;
        TextView icon;
    }

    /**
     * Built fresh for every child row, since getChildView never reuses convertView.
     */
    class ChildHolder {
        ImageView childTypeIv;
        TextView childTypeTv;
        TextView childMoneyTv;
        TextView childTimeTv;
        TextView childCheckTv;
        LinearLayout childMoreLL;
    }

    /**
     * onGroupClick gets a group position and its expanded state at bind time; onChildViewClick
     * gets a child position, or -1 for the load-more strip.
     */
    public interface OnClickListener {
        void onGroupClick(int position, boolean isExpanded);

        void onChildViewClick(int groupPosition, int childPosition);

    }
}
