/*
 * Looks up the ExpandableListView and the swipe refresh layout of MerTwoStarFragment in the root
 * view and stores them in the fragment's fields. unbind nulls them and the held fragment
 * reference, so neither side keeps the other reachable.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * Binds the views of MerTwoStarFragment.
 */
public class MerTwoStarFragment_ViewBinding implements Unbinder {
    private MerTwoStarFragment target;

    public MerTwoStarFragment_ViewBinding(final MerTwoStarFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.id_swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MerTwoStarFragment target = this.target;
        // A cleared binding is marked by a null target, so a second unbind call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.mSwipeLayout = null;
    }
}
