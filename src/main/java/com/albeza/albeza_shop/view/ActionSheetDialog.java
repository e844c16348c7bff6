/*
 * Builds a full-width dialog anchored at the bottom: a block of item rows split by 1-pixel lines,
 * and a separate cancel row below it. builder() must run first, since it creates mDialog and
 * mItemsLayout, which every other method uses. addSheetItem only records items; show() rebuilds
 * the rows from the recorded list each time it runs.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices sliding from the bottom (拍照 / 相册 ...) with a "取消" row under them. Build
 * it with {@code new ActionSheetDialog(ctx).builder()}, add the items, then {@link #show()}. A
 * click on an item closes the sheet and reports the item's number, counted from 1.
 */
public class ActionSheetDialog {

    /**
     * which is the item's position in add order, counted from 1.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final int colorRes;
        final OnSheetItemClickListener listener;

        SheetItem(String name, int colorRes, OnSheetItemClickListener listener) {
            this.name = name;
            this.colorRes = colorRes;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemsLayout;
    /**
     * Items in the order added; rows are made from it only in show().
     */
    private final List<SheetItem> mItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /** Makes the sheet's dialog; call it once, before the other setters. */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(10);
        root.setPadding(pad, pad, pad, pad);

        mItemsLayout = new LinearLayout(mContext);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackgroundResource(R.drawable.lib_dialog_bg);
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row is built once here and only dismisses; no listener hears about it.
        TextView cancel = makeRow("取消", Color.parseColor("#333333"));
        cancel.setBackgroundResource(R.drawable.lib_dialog_bg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = dp(8);
        root.addView(cancel, lp);

        mDialog = new Dialog(mContext, R.style.LibCustomDialog);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        // LEFT|BOTTOM with x and y at 0 pins the window to the bottom-left corner, and the
        // full-screen width below makes it span the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        attrs.y = 0;
        window.setAttributes(attrs);
        // The width is the screen width in pixels at build time, so a later rotation keeps the old
        // width.
        window.setLayout(mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        // Needs builder() first; before that mDialog is null.
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** @param colorRes colour resource of the item's text */
    public ActionSheetDialog addSheetItem(String strItem, int colorRes, OnSheetItemClickListener listener) {
        mItems.add(new SheetItem(strItem, colorRes, listener));
        return this;
    }

    public void show() {
        // Clearing first keeps a second show() from doubling the rows and picks up items added
        // since the last one.
        mItemsLayout.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            // The first item reports 1, the third reports 3.
            final int which = i + 1;
            final SheetItem item = mItems.get(i);
            // Lines go only between rows, so n items get n − 1 lines.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.lib_line));
                mItemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // colorRes is resolved as a resource id here; a value that is not a colour resource
            // makes getColor throw.
            TextView row = makeRow(item.name, mContext.getResources().getColor(item.colorRes));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    mDialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            mItemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        mDialog.show();
    }

    private TextView makeRow(String text, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
