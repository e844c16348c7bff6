/*
 * Feeds a looping RecyclerView of notice strings: it reports a huge item count and folds every
 * position back into the real list by modulo.
 */
package com.albeza.albeza_shop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albeza.albeza_shop.R;

import java.util.List;

public class NoticeRecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NoticeRecyclerViewAdapter(List<String> data) {
        super(R.layout.item_notice_rec_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.it_tv, item);
    }

    //如果使用循环模式，不用理会headerView，通过getData().size()获取到的数据总数就是数据源的长度。
    @Override
    public String getItem(int position) {
        // With 3 notices, position 7 gives 7 % 3 = 1, the second notice; an empty list never
        // reaches here, since the count is then 0.
        int realPosition = position % getData().size();
        return getData().get(realPosition);
    }

    //计算出真实的item
    @Override
    public int getItemViewType(int position) {
        int totalCount = getHeaderLayoutCount() + getData().size();
        // Folds over headers plus data; a total of 0 divides by 1 instead.
        int realPosition = position % (totalCount <= 0 ? 1 : totalCount);
        return super.getItemViewType(realPosition);
    }

    public void setData(List<String> data) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show up here.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Positions can run up to 2147483646, so every lookup relies on the modulo folding above; with
     * no notices there are no positions.
     */
    @Override
    public int getItemCount() {
        //无限大的数，其实并非是无限，java int值是有范围的。
        return getData().isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
