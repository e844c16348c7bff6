package com.albeza.shop_library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: one row layout (getLayoutId) bound by convert through a reused ABViewHolder.
 * The list is the caller's own object after setList, not a copy.
 */
public abstract class ABBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> list = new ArrayList<>();

    /** The selected row, -1 for none; subclasses draw it in convert. */
    private int selectItem = -1;

    public ABBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void convert(ABViewHolder holder, T model, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ABViewHolder holder = ABViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(T item) {
        this.list = new ArrayList<>(this.list);
        this.list.add(item);
        notifyDataSetChanged();
    }

    /** Appends to a copy, as the list given to setList may be fixed-size (Arrays.asList). */
    public void addAll(List<T> list) {
        List<T> all = new ArrayList<>(this.list);
        all.addAll(list);
        this.list = all;
        notifyDataSetChanged();
    }

    /** Empties the adapter; the list given to setList is left as it is. */
    public void removeAll() {
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        list = new ArrayList<>(list);
        list.remove(position);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return list;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void goActivity(Class<?> descClass) {
        ScreenSwitch.switchActivity(mContext, descClass, null, -1);
    }
}
