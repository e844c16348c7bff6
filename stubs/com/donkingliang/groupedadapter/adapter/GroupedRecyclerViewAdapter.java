// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter, not served): a
// RecyclerView adapter over groups, each laid out as its header (if any), its children, then its
// footer (if any); subclasses give the counts, layouts and binding. Only the members the app calls.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** Tells the list that all its data is gone; subclasses clear their data and call this. */
    public void removeAll() {
        notifyDataSetChanged();
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** {group, index in group (header first), view type} of a list position. */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int size = groupSize(group);
            if (position < start + size) {
                int index = position - start;
                int type;
                if (hasHeader(group) && index == 0) {
                    type = TYPE_HEADER;
                } else if (hasFooter(group) && index == size - 1) {
                    type = TYPE_FOOTER;
                } else {
                    type = TYPE_CHILD;
                }
                return new int[]{group, index, type};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += groupSize(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[2];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] at = locate(position);
        final int group = at[0];
        if (at[2] == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (at[2] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            final int child = at[1] - (hasHeader(group) ? 1 : 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, group, child);
                    }
                }
            });
            onBindChildViewHolder(holder, group, child);
        }
    }
}
