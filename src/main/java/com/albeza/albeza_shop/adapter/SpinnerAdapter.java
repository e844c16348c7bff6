/*
 * Shows each string of the list, unchanged, in the tv_spinner view of a spinner_textview row, one
 * row per entry.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class SpinnerAdapter extends ABBaseAdapter<String> {

    private String selectStr;

    public SpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, String model, int position) {
        holder.setText(R.id.tv_spinner, model);
    }


    @Override
    public int getLayoutId() {
        return R.layout.spinner_textview;
    }

}
