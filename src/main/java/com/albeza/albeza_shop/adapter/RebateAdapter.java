/*
 * ListView adapter that shows two groups of GiveMoney records in one list, with a divider row
 * between them. The groups are staged with addEf_List and addIn_List, and setAllList then joins
 * them into the displayed list and refreshes it, so the usual order is clearALL, add both groups,
 * setAllList. Each record's getItemType picks its row kind: 0 and 1 are record rows that differ in
 * icon set and in the amount shown, and 2 is a divider that cannot be clicked. getView inflates
 * and fills a separate layout for each type, caching the child views in a per-type holder stored
 * in the view's tag.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RebateAdapter extends ABBaseAdapter<GiveMoney> {

    /**
     * Built in the constructor from the base class's mContext and used by getView for every
     * inflate.
     */
    private LayoutInflater inflater = null;
    /**
     * Staging lists. Nothing in them is displayed until setAllList copies them into list.
     */
    private ArrayList<GiveMoney> ef_list = new ArrayList<>();
    private ArrayList<GiveMoney> in_list = new ArrayList<>();

    public RebateAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getLayoutId() {
        // No single layout fits every row type, so rows are built per type in getView rather than
        // from this id.
        return -1;
    }

    /**
     * Left empty because getView fills every row itself.
     */
    @Override
    public void convert(ABViewHolder holder, GiveMoney model, int position) {

    }

    @Override
    public void setList(List<GiveMoney> list) {
        // Copies the items into the base list, replacing what was there, and refreshes. The
        // staging lists are untouched, so a later setAllList overwrites this content.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without refreshing. Calling it twice without clearALL in between shows the same
     * records twice.
     */
    public void addEf_List(List<GiveMoney> list) {
        ef_list.addAll(list);
    }

    public void addIn_List(List<GiveMoney> list) {
        in_list.addAll(list);
    }

    /**
     * Empties the staging lists and the displayed list without notifying. A following setAllList
     * or setList refreshes the view.
     */
    public void clearALL() {
        ef_list.clear();
        in_list.clear();
        list.clear();
    }

    /**
     * Builds the displayed order: the ef_list records, then one divider only if in_list is
     * non-empty, then the in_list records. For example, 3 and 2 records give 6 rows with the
     * divider at index 3, while 3 and 0 give 3 rows with no divider.
     */
    public void setAllList() {
        list.clear();
        list.addAll(ef_list);
        if (in_list.size() > 0) {
            // 分割线条目
            GiveMoney giveMoney = new GiveMoney();
            // Type 2 marks the divider. Its other fields stay unset, which is fine because
            // getView's case 2 reads none of them.
            giveMoney.setItemType(2);
            list.add(giveMoney);
        }
        list.addAll(in_list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the types 0, 1 and 2 used here. ListView requires every getItemViewType value
        // to lie in 0..getViewTypeCount-1 for its view recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public boolean isEnabled(int position) {
        // The divider row cannot be selected or clicked, while rows of types 0 and 1 can.
        return getItem(position).getItemType() == 2 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiveMoney giveMoney = getItem(position);
        // ListView only passes back a convertView of the same view type, so the tag read below
        // holds the matching holder kind.
        int type = getItemViewType(position);
        Holder0 holder0 = null;
        Holder1 holder1 = null;
        Holder2 holder2 = null;
        switch (type) {
            case 0:

                if (convertView == null) {
                    holder0 = new Holder0();
                    // Inflated with a null parent, so the root's layout params from XML are not
                    // applied.
                    convertView = inflater.inflate(R.layout.item_tebate_0, null);
                    holder0.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
                    holder0.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
                    holder0.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
                    holder0.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
                    holder0.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
                    convertView.setTag(holder0);
                } else {
                    holder0 = (Holder0) convertView.getTag();
                }

                String coupon_name = giveMoney.getCoupon_name();
                // A null or empty name becomes "" so that setText in the branches below gets a
                // non-null value.
                if (TextUtils.isEmpty(coupon_name)) {

                    coupon_name = "";
                }

                // Codes "1" and "2" get fixed titles. Codes "6", "12" and "13" show coupon_name
                // with their own icons, and any other code, null included, falls back to the topup
                // icon.
                if ("1".equals(giveMoney.getCoupon_code())) {
                    // 注册送
                    holder0.tv_rebate_name.setText("注册送鼓励金");
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_zcglj_hold);
                } else if ("2".equals(giveMoney.getCoupon_code())) {
                    // 签到送
                    holder0.tv_rebate_name.setText("签到送鼓励金");
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_hold);
                } else if ("6".equals(giveMoney.getCoupon_code())) {
                    holder0.tv_rebate_name.setText(coupon_name);
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_gmglj_hold);
                } else if ("12".equals(giveMoney.getCoupon_code())) {
                    holder0.tv_rebate_name.setText(coupon_name);
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_bksglj_hold);
                } else if ("13".equals(giveMoney.getCoupon_code())) {
                    holder0.tv_rebate_name.setText(coupon_name);
                    holder0.iv_rebate_head.setImageResource(R.mipmap.icon_dksglj_hold);
                } else {
                    holder0.tv_rebate_name.setText(coupon_name);
                    holder0.iv_rebate_head.setImageResource(R.mipmap.topup);
                }
                // Type 0 rows show the balance, while type 1 rows show the face value instead.
                holder0.tv_rebate_price.setText(MathUtil.twoNumber(giveMoney.getBalance()));

                // Keeps the first ten characters of each time string. A null time throws a
                // NullPointerException, and a string shorter than ten characters throws
                // StringIndexOutOfBoundsException.
                String start_time = giveMoney.getStart_time().substring(0, 10);
                String end_time = giveMoney.getEnd_time().substring(0, 10);

                holder0.tv_rebate_date.setText(start_time + "-" + end_time);

                // An exact 0 hides the note with INVISIBLE, which keeps its space in the layout.
                // Any other value shows used and remaining amounts, both formatted by
                // MathUtil.twoNumber.
                if (0d == giveMoney.getRem()) {
                    holder0.tv_rebate_bz.setVisibility(View.INVISIBLE);
                } else {
                    double rem = giveMoney.getRem();
                    double balance = giveMoney.getBalance();
                    String str = "已用" + MathUtil.twoNumber(rem) + ",剩余" + MathUtil.twoNumber(balance);
                    holder0.tv_rebate_bz.setText(str);
                    // Visibility is set back to VISIBLE because a recycled row may have been
                    // hidden by an earlier bind.
                    holder0.tv_rebate_bz.setVisibility(View.VISIBLE);
                }
                break;
            case 1:

                if (convertView == null) {
                    holder1 = new Holder1();
                    convertView = inflater.inflate(R.layout.item_tebate_1, null);
                    holder1.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
                    holder1.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
                    holder1.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
                    holder1.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
                    holder1.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (Holder1) convertView.getTag();
                }

                String coupon_name1 = giveMoney.getCoupon_name();
                if (TextUtils.isEmpty(coupon_name1)) {
                    coupon_name1 = "";
                }

                holder1.tv_rebate_name.setText(coupon_name1);

                if ("1".equals(giveMoney.getCoupon_code())) {
                    // 注册送
                    holder1.tv_rebate_name.setText("注册送鼓励金");
                    // Uses the same code-to-icon mapping as type 0, but with the _huise icon
                    // variants.
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_zcglj_huise);
                } else if ("2".equals(giveMoney.getCoupon_code())) {
                    // 签到送
                    holder1.tv_rebate_name.setText("签到送鼓励金");
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_huise);
                } else if ("6".equals(giveMoney.getCoupon_code())) {
                    holder1.tv_rebate_name.setText(coupon_name1);
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_gmglj_huise);
                } else if ("12".equals(giveMoney.getCoupon_code())) {
                    holder1.tv_rebate_name.setText(coupon_name1);
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_bksglj_huise);
                } else if ("13".equals(giveMoney.getCoupon_code())) {
                    holder1.tv_rebate_name.setText(coupon_name1);
                    holder1.iv_rebate_head.setImageResource(R.mipmap.icon_dksglj_huise);
                } else {
                    holder1.tv_rebate_name.setText(coupon_name1);
                    holder1.iv_rebate_head.setImageResource(R.mipmap.topup_huise);
                }

                // Type 1 rows show the face value rather than the balance.
                holder1.tv_rebate_price.setText(MathUtil.twoNumber(giveMoney.getFace_value()));

                String e_start_time = giveMoney.getStart_time().substring(0, 10);
                String e_end_time = giveMoney.getEnd_time().substring(0, 10);

                holder1.tv_rebate_date.setText(e_start_time + "-" + e_end_time);

                if (0d == giveMoney.getRem()) {
                    holder1.tv_rebate_bz.setVisibility(View.INVISIBLE);
                } else {
                    double rem = giveMoney.getRem();
                    double balance = giveMoney.getBalance();
                    String str = "已用" + MathUtil.twoNumber(rem) + ",剩余" + MathUtil.twoNumber(balance);
                    holder1.tv_rebate_bz.setText(str);
                    holder1.tv_rebate_bz.setVisibility(View.VISIBLE);
                }

                break;
            case 2:// 分割线

                // The divider has no data to bind, so its holder only marks the view as already
                // built.
                if (convertView == null) {
                    holder2 = new Holder2();
                    convertView = inflater.inflate(R.layout.item_tebate_2, null);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (Holder2) convertView.getTag();
                }
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Holders cache the findViewById results in the row's tag, so a reused row skips the lookups.
     */
    public static class Holder0 {
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_date;
        public TextView tv_rebate_bz;
        public ImageView iv_rebate_head;
    }

    public static class Holder1 {
        public TextView tv_rebate_name;
        public TextView tv_rebate_price;
        public TextView tv_rebate_date;
        public TextView tv_rebate_bz;
        public ImageView iv_rebate_head;

    }

    public static class Holder2 {

    }

}
