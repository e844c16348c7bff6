/*
 * Binds MeTotalTranslActivity's title bar, the two week tabs, the line chart, the expandable list,
 * the swipe-refresh layout and the empty-data panel from one view tree. It sends clicks on both
 * week tabs to the activity's single onViewClicked, which must branch on the view id. unbind
 * clears all seven fields, then removes both listeners, and throws if it is called twice.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.BroLineChart3;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * Binds the views of MeTotalTranslActivity and routes their clicks.
 */
public class MeTotalTranslActivity_ViewBinding implements Unbinder {
    /**
     * This is null once unbind has run, and unbind uses that as its guard.
     */
    private MeTotalTranslActivity target;
    /**
     * This references the same view as target.tvLastWeek, but it stays here so unbind can remove
     * the listener.
     */
    private View viewTvLastWeek;
    /**
     * This references the same view as target.tvThisWeek, and it is kept for the same reason.
     */
    private View viewTvThisWeek;

    public MeTotalTranslActivity_ViewBinding(MeTotalTranslActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MeTotalTranslActivity_ViewBinding(final MeTotalTranslActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, so a layout
        // change must keep every id here.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tvLastWeek = Utils.findRequiredViewAsType(source, R.id.tv_last_week, "field 'tvLastWeek'", TextView.class);
        target.tvThisWeek = Utils.findRequiredViewAsType(source, R.id.tv_this_week, "field 'tvThisWeek'", TextView.class);
        target.blcNewMerchant = Utils.findRequiredViewAsType(source, R.id.blc_new_merchant, "field 'blcNewMerchant'", BroLineChart3.class);
        // The field is an ExpandableListView bound from the id listView, not list_view.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
        // This swipe layout comes from the swiperefreshandload library, not from AndroidX.
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.id_swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mNotDataLl = Utils.findRequiredViewAsType(source, R.id.ll_not_data, "field 'mNotDataLl'", LinearLayout.class);
        View view;
        // The last-week text is looked up again as a plain View so it can receive clicks as well
        // as display text.
        view = Utils.findRequiredView(source, R.id.tv_last_week, "method 'onViewClicked'");
        viewTvLastWeek = view;
        // With the debouncing listener, rapid repeated taps on a week tab trigger onViewClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_this_week, "method 'onViewClicked'");
        viewTvThisWeek = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MeTotalTranslActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tvLastWeek = null;
        target.tvThisWeek = null;
        target.blcNewMerchant = null;
        target.listView = null;
        target.mSwipeLayout = null;
        target.mNotDataLl = null;

        // Listeners are removed only after the fields are cleared, and the views stay alive in the
        // hierarchy, so dropping the listener breaks their link to the activity.
        viewTvLastWeek.setOnClickListener(null);
        viewTvLastWeek = null;
        viewTvThisWeek.setOnClickListener(null);
        viewTvThisWeek = null;
    }
}
