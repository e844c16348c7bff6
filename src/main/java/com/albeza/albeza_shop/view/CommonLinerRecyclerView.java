package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lays out its rows as a vertical list from the start, so callers only set
 * the adapter.
 */
public class CommonLinerRecyclerView extends RecyclerView {

    public CommonLinerRecyclerView(Context context) {
        this(context, null);
    }

    public CommonLinerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
