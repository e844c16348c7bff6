package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.adapter.PopupAdapter;
import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.List;

/**
 * A drop-down menu of {@link PopupItemInfo} rows (icon and name, via PopupAdapter) under an anchor
 * view. {@link #setOff(int, int)} sets its offset from the anchor's bottom-left corner (it is kept
 * on screen, so a big x puts it at the right edge); {@link #show(View, int)} opens it.
 */
public class WechatPopupWindow extends PopupWindow {

    private final Context mContext;
    private final ListView mListView;
    private int mOffX, mOffY;

    public WechatPopupWindow(Context context, List<PopupItemInfo> list) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        PopupAdapter adapter = new PopupAdapter(context);
        adapter.setList(list);
        mListView.setAdapter(adapter);
        setContentView(mListView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOff(int x, int y) {
        mOffX = x;
        mOffY = y;
    }

    /** @param minWidthDp the least width of the menu in dp; it is wider when a row needs it */
    public void show(View anchor, int minWidthDp) {
        int width = (int) (minWidthDp * mContext.getResources().getDisplayMetrics().density + 0.5f);
        ListAdapter adapter = mListView.getAdapter();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, mListView);
            row.measure(spec, spec);
            width = Math.max(width, row.getMeasuredWidth());
        }
        setWidth(width);
        showAsDropDown(anchor, mOffX, mOffY);
    }
}
