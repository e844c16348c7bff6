/*
 * Drives a three-group expandable merchant list: each group header shows a count from
 * MerCountInfo's body, and expanding a group lists the merchant rows held in that same body (group
 * 0 the check-in list, group 1 the create list, anything else the binding list). The host passes
 * the data in through setMerCountInfo, then replaces a group's rows with setChild or appends a
 * page with addAllchild, which also records paging. Each setter ends with notifyDataSetChanged.
 * Header, "more" and filter-tab clicks are not acted on here but forwarded through
 * OnClickListener. The third group also keeps a filter state, payType, that colours its tabs and
 * decides whether a status badge shows.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerChildListInfo;
import com.albeza.albeza_shop.model.MerCountInfo;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户星级列表展示 展示一级
 */

public class MerOneStarListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private OnClickListener listener;
    private Context mContext;
    private MerCountInfo merCountInfo;
    /**
     * The row being bound by the latest getChildView call. It is reassigned at the start of every
     * call, so it means something only inside that call.
     */
    private MerChildListInfo.BodyBean.MerchantListBean merInfo = null;
    /**
     * Starts as the adapter's own empty list, but getChildView repoints it at the body list of
     * whichever group it last drew. removeAll's clear() therefore empties that body list.
     */
    List<MerChildListInfo.BodyBean.MerchantListBean> childList;
    /**
     * Set only by the three filter tabs of group 2. It is read when colouring the tabs and
     * choosing badge visibility, and it is sent back as the second argument of onChildViewClick.
     */
    private int payType = 0;//0 全部 1 已补贴 2未补贴
    /**
     * Written to -1 by the "more" clicks in groups 0 and 1, to the tab index by the group 2 tabs,
     * and to 1 or 0 by setChild.
     */
    private int mCheckType = 0;
    /**
     * mPageNum and mTatalPages are the last loaded page and the total number of pages, both set
     * only by addAllchild and shared by all three groups. While total > page, the last row of a
     * group is 90dp tall instead of 50dp.
     */
    private int mPageNum = 1;
    private int mTatalPages = 1;


    /**
     * The inflater is built once from the context, and every click in the list goes to the
     * listener, so neither may be null.
     */
    public MerOneStarListAdapter(Context mContext, OnClickListener listener) {
        this.mContext = mContext;
        this.childList = new ArrayList<>();
        this.inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    /**
     * Child counts are the sizes of the loaded lists; the server totals show in the group headers.
     * Without merCountInfo every group reports no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (merCountInfo == null) {
            return 0;
        }
        if (groupPosition == 0) {
            return merCountInfo.getBody().getCheckInCountList().size();
        } else if (groupPosition == 1) {
            return merCountInfo.getBody().getCreateCountList().size();
        } else {
            return merCountInfo.getBody().getBindingCountList().size();
        }

    }

    /**
     * Returns the header count for the group, not its list. Unlike getChildrenCount it
     * dereferences merCountInfo without a null check.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition == 0) {
            return merCountInfo.getBody().getCheckInCount();
        } else if (groupPosition == 1) {
            return merCountInfo.getBody().getCreateCount();
        } else {
            return merCountInfo.getBody().getBindingCount();
        }
    }

    /**
     * Reads the list of groupPosition, chosen as in getChildView.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        MerCountInfo.BodyBean body = merCountInfo.getBody();
        return (groupPosition == 0 ? body.getCheckInCountList()
                : groupPosition == 1 ? body.getCreateCountList() : body.getBindingCountList()).get(childPosition);
    }

    /**
     * Ids are plain positions: a row's id is its index within its group and is not tied to a
     * particular merchant.
     */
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
        return true;
    }

    /**
     * Recycles convertView through the GroupHolder kept in its tag. The colours and arrow follow
     * isExpanded. The count text is set only while merCountInfo exists, so after removeAll a
     * recycled header keeps the count it last showed.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();

        } else {
            convertView = inflater.inflate(R.layout.item_mer_star_title, null);
            holder = new GroupHolder();
            holder.merStarTitleItemRl = convertView.findViewById(R.id.rl_mer_star_title_item);
            holder.titleTv = convertView.findViewById(R.id.tv_title);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.icon = convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        }
        if (isExpanded) {
            holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            holder.icon.setBackgroundResource(R.drawable.dropdown_blue);
        } else {
            holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.titlebar_title_txt_color));
            holder.icon.setBackgroundResource(R.drawable.arrow_right);
        }
        if (groupPosition == 0) {
            holder.titleTv.setText("待完善资料");
            if (merCountInfo != null) {
                holder.dateTv.setText(merCountInfo.getBody().getCheckInCount() + "家");
            }
        } else if (1 == groupPosition) {
            holder.titleTv.setText("审核通过");
            if (merCountInfo != null) {
                holder.dateTv.setText(merCountInfo.getBody().getCreateCount() + "家");
            }
        } else {
            holder.titleTv.setText("绑定机具成功");
            if (merCountInfo != null) {
                holder.dateTv.setText(merCountInfo.getBody().getBindingCount() + "家");
            }
        }
        // The listener is set again on every bind so that it captures this bind's groupPosition
        // and isExpanded. The adapter never expands or collapses a group itself; the host decides
        // that in onGroupClick.
        holder.merStarTitleItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGroupClick(groupPosition, isExpanded);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return convertView;
    }

    /**
     * Ignores convertView and inflates a new row on every call, so the holder, layout params and
     * click listeners are rebuilt each time. Groups 0 and 1 share one row layout, and group 2 uses
     * one that also carries a filter tab bar and a "more" link.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup view) {
        if (groupPosition == 0) {
            childList = merCountInfo.getBody().getCheckInCountList();
        } else if (1 == groupPosition) {
            childList = merCountInfo.getBody().getCreateCountList();
        } else {
            childList = merCountInfo.getBody().getBindingCountList();
        }
        // merInfo becomes null when the list is null, empty, or shorter than childPosition. The
        // binding step below then leaves the row's texts as the layout supplies them.
        if (childList != null && childList.size() > 0) {
            if (childPosition < childList.size()) {
                merInfo = childList.get(childPosition);
            } else {
                merInfo = null;
            }
        } else {
            merInfo = null;
        }
        final ChildHolder holder;
        if (groupPosition == 0) {
            convertView = inflater.inflate(R.layout.item_star_one_create, null);
            // Example: with pageNum 1, totalPage 3 and 10 loaded rows, row 9 gets 90dp and rows 0
            // to 8 get 50dp. Once pageNum reaches totalPage, every row is 50dp.
            if (mTatalPages > mPageNum && childPosition == childList.size() - 1) {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90, mContext)));
            } else {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(50, mContext)));
            }
            holder = new ChildHolder();
            holder.phoneTv = convertView.findViewById(R.id.tv_phone);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.merStarMoreTv = convertView.findViewById(R.id.tv_mer_star_mort);
            holder.merStarMoreLL = convertView.findViewById(R.id.ll_mer_star_mort);
            holder.merStarMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "more" link in groups 0 and 1 reports the group with -1 for both of the
                    // other arguments.
                    mCheckType = -1;
                    listener.onChildViewClick(0, -1, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            convertView.setTag(holder);
        } else if (groupPosition == 1) {
            convertView = inflater.inflate(R.layout.item_star_one_create, null);
            if (mTatalPages > mPageNum && childPosition == childList.size() - 1) {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90, mContext)));
            } else {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(50, mContext)));
            }
            holder = new ChildHolder();
            holder.phoneTv = convertView.findViewById(R.id.tv_phone);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.merStarMoreTv = convertView.findViewById(R.id.tv_mer_star_mort);
            holder.merStarMoreLL = convertView.findViewById(R.id.ll_mer_star_mort);
            holder.merStarMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCheckType = -1;
                    listener.onChildViewClick(1, -1, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            convertView.setTag(holder);

        } else {
            convertView = inflater.inflate(R.layout.item_star_one_pay_success, null);
            // Row 0 of group 2 is always 90dp because it carries the visible tab bar (see
            // childPosition == 0 below). The paging rule for the last row applies as in the other
            // groups.
            if (childPosition == 0) {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90, mContext)));
            } else if (mTatalPages > mPageNum && childPosition == childList.size() - 1) {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(90, mContext)));
            } else {
                convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ABPixelUtil.dp2px(50, mContext)));
            }
            holder = new ChildHolder();
            holder.merStarLL = convertView.findViewById(R.id.ll_mer_star);
            holder.merStarMoreLL = convertView.findViewById(R.id.ll_mer_star_mort);
            holder.allTv = convertView.findViewById(R.id.tv_all);
            holder.subsidyTv = convertView.findViewById(R.id.tv_subsidy);
            holder.notSubsidyTv = convertView.findViewById(R.id.tv_not_subsidy);
            holder.merStarMoreTv = convertView.findViewById(R.id.tv_mer_star_mort);
            // The row is newly inflated on every call, so the tab colours have to be restored from
            // payType each time.
            if (payType == 0) {
                holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
            } else if (payType == 1) {
                holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
            } else {
                holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
            }

            // Each tab updates payType and recolours the three tabs at once, then reports (2,
            // payType, tab index). For tabs 0 to 2 the second and third arguments are the same
            // number.
            holder.allTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCheckType = 0;
                    payType = 0;
                    holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                    holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    listener.onChildViewClick(2, payType, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.subsidyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCheckType = 1;
                    payType = 1;
                    holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                    holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    listener.onChildViewClick(2, payType, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.notSubsidyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCheckType = 2;
                    payType = 2;
                    holder.allTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    holder.subsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_646464));
                    holder.notSubsidyTv.setTextColor(mContext.getResources().getColor(R.color.color_56B9F0));
                    listener.onChildViewClick(2, payType, 2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Reports 3 as the third argument, together with the current filter, so the host can
            // tell this "more" apart from the tab clicks.
            holder.merStarMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChildViewClick(2, payType, 3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            holder.phoneTv = convertView.findViewById(R.id.tv_phone);
            holder.dateTv = convertView.findViewById(R.id.tv_date);
            holder.stateTv = convertView.findViewById(R.id.tv_state);
            if (childPosition == 0) {
                holder.merStarLL.setVisibility(View.VISIBLE);
                holder.merStarMoreLL.setVisibility(View.GONE);
            } else {
                // In group 2 the "more" link appears only on the row at index 3, whatever the
                // paging state. Example: with 5 rows, row 0 shows the tab bar, row 3 shows the
                // link, and rows 1, 2 and 4 show neither.
                if (childPosition == 3) {
                    holder.merStarLL.setVisibility(View.GONE);
                    holder.merStarMoreLL.setVisibility(View.VISIBLE);
                } else {
                    holder.merStarLL.setVisibility(View.GONE);
                    holder.merStarMoreLL.setVisibility(View.GONE);
                }
            }
            convertView.setTag(holder);
        }
        // Phone numbers are masked through Util.getHideText before display. An empty phone or time
        // leaves the layout's own text in place.
        if (groupPosition == 0) {
            if (merInfo != null) {
                if (!TextUtils.isEmpty(merInfo.getMobilephone())) {
                    holder.phoneTv.setText(Util.getHideText(merInfo.getMobilephone()));
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    holder.dateTv.setText(merInfo.getCreateTime());
                }
            }
        } else if (groupPosition == 1) {
            if (merInfo != null) {
                if (!TextUtils.isEmpty(merInfo.getMobilephone())) {
                    holder.phoneTv.setText(Util.getHideText(merInfo.getMobilephone()));
                }
                if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                    holder.dateTv.setText(merInfo.getCreateTime());
                }
            }
        } else {
            // The tab labels are written on every group 2 row, though only row 0 shows the bar.
            // They take the binding, profit and no-profit counts from the body.
            holder.allTv.setText("全部(" + merCountInfo.getBody().getBindingCount() + ")");
            holder.subsidyTv.setText("已补贴(" + merCountInfo.getBody().getProfitCount() + ")");
            holder.notSubsidyTv.setText("未补贴(" + merCountInfo.getBody().getNoProfitCount() + ")");
            if (merInfo != null) {
                // Under the "all" filter the badge shows, and merStatus "2" or "3" picks its
                // background; any other status keeps the layout's background. Under filters 1 and
                // 2 the badge is INVISIBLE, so it still keeps its space.
                if (payType == 0) {

                    holder.stateTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(merInfo.getMobilephone())) {
                        holder.phoneTv.setText(Util.getHideText(merInfo.getMobilephone()));
                    }
                    holder.stateTv.setVisibility(View.VISIBLE);
                    if ("2".equals(merInfo.getMerStatus())) {
                        holder.stateTv.setBackgroundResource(R.drawable.mer_subsidy_bg);
                    } else if ("3".equals(merInfo.getMerStatus())) {
                        holder.stateTv.setBackgroundResource(R.drawable.mer_not_subsidy_bg);
                    }
                    if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                        holder.dateTv.setText(merInfo.getCreateTime());
                    }
                } else {
                    holder.stateTv.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(merInfo.getMobilephone())) {
                        holder.phoneTv.setText(Util.getHideText(merInfo.getMobilephone()));
                    }
                    holder.stateTv.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(merInfo.getCreateTime())) {
                        holder.dateTv.setText(merInfo.getCreateTime());
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The count is fixed at 3 even when merCountInfo is null; headers then draw without counts,
     * and getChildrenCount reports no rows.
     */
    @Override
    public int getGroupCount() {
        return 3;
    }


    /**
     * Cached in a header view's tag so a recycled header skips the findViewById lookups.
     */
    class GroupHolder {
        RelativeLayout merStarTitleItemRl;
        TextView titleTv;
        TextView dateTv;
        TextView icon;
    }

    /**
     * Filled per layout: rows of groups 0 and 1 leave merStarLL and the tab and state fields null.
     * Group 2 rows fill them all.
     */
    class ChildHolder {
        TextView phoneTv;
        TextView dateTv;
        TextView merStarMoreTv;
        LinearLayout merStarLL;
        LinearLayout merStarMoreLL;
        TextView allTv;
        TextView subsidyTv;
        TextView notSubsidyTv;
        TextView stateTv;
    }

    /**
     * Replaces the whole data set. The body's three lists become the rows of the three groups.
     */
    public void setMerCountInfo(MerCountInfo merCountInfo) {
        this.merCountInfo = merCountInfo;
        this.notifyDataSetChanged();
    }


    /**
     * Replaces one group's list inside the current body, so merCountInfo must already be set. Any
     * groupPosition other than 0 or 1 writes the binding list. The page fields are left unchanged.
     */
    public void setChild(int groupPosition, List<MerChildListInfo.BodyBean.MerchantListBean> childList) {
        if (groupPosition == 2) {
            mCheckType = 1;
        } else {
            mCheckType = 0;
        }
        if (groupPosition == 0) {
            merCountInfo.getBody().setCheckInCountList(childList);
        } else if (1 == groupPosition) {
            merCountInfo.getBody().setCreateCountList(childList);
        } else {
            merCountInfo.getBody().setBindingCountList(childList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page to the group's existing body list in place, so that list must be non-null and
     * accept addAll. The page numbers it records govern the last-row height of every group, not
     * just this one.
     */
    public void addAllchild(int pageNum, int totalPage, int groupPosition, List<MerChildListInfo.BodyBean.MerchantListBean> childList) {
        this.mPageNum = pageNum;
        this.mTatalPages = totalPage;
        if (groupPosition == 0) {

            merCountInfo.getBody().getCheckInCountList().addAll(childList);
        } else if (1 == groupPosition) {
            merCountInfo.getBody().getCreateCountList().addAll(childList);
        } else {
            merCountInfo.getBody().getBindingCountList().addAll(childList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears the counts. setMerCountInfo must run again before the list next asks for groups.
     */
    public void removeAll() {
        merCountInfo = null;
        if (childList != null) {
            childList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * onGroupClick receives the expanded state captured at bind time. The third argument of
     * onChildViewClick is -1 for "more" in groups 0 and 1, 0 to 2 for the group 2 tabs, and 3 for
     * "more" in group 2.
     */
    public interface OnClickListener {
        public void onGroupClick(int groupPosition, boolean isExpanded);

        public void onChildViewClick(int groupPosition, int payType, int isCheck);
    }
}
