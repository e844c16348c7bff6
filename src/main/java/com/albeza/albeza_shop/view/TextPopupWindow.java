package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.model.PopupItemInfo;

import java.util.List;

/**
 * A drop-down panel of text choices (the names of {@link PopupItemInfo}s) as wide as the screen,
 * under an anchor view; {@link #showView(View, int)} opens it with the given number of columns.
 */
public class TextPopupWindow extends PopupWindow {

    private final GridView mGridView;

    public TextPopupWindow(final Context context, final List<PopupItemInfo> list) {
        super(context);
        mGridView = new GridView(context);
        mGridView.setBackgroundColor(Color.WHITE);
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                tv.setText(list.get(position).getName());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setTextColor(Color.parseColor("#333333"));
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                return tv;
            }
        });
        setContentView(mGridView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    /** @param numColumns how many choices a row holds */
    public void showView(View anchor, int numColumns) {
        mGridView.setNumColumns(Math.max(1, numColumns));
        showAsDropDown(anchor);
    }
}
