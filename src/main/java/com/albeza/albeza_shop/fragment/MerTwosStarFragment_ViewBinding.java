/*
 * Fills MerTwosStarFragment's mSwipeLayout and listView from the inflated root, using the same two
 * ids as the other star-list bindings. Both fields must be accessible from this class, and both
 * views must exist with the declared types or construction fails.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * Binds the views of MerTwosStarFragment.
 */
public class MerTwosStarFragment_ViewBinding implements Unbinder {
    private MerTwosStarFragment target;

    public MerTwosStarFragment_ViewBinding(final MerTwosStarFragment target, View source) {
        this.target = target;

        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.id_swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        MerTwosStarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means any later unbind sees null and fails fast.
        this.target = null;

        target.mSwipeLayout = null;
        target.listView = null;
    }
}
