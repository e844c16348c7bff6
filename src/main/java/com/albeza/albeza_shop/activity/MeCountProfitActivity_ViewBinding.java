/*
 * Wires the profit screen's views into the fields of a MeCountProfitActivity and routes taps on
 * three text views to its onViewClicked handler. The constructor finds each required view by id,
 * casts it to the field's type and stores it on the target. It also keeps its own reference to
 * each clickable view so their listeners can be removed later. unbind reverses all of this exactly
 * once: it nulls the target's view fields, detaches the listeners and drops its own references, so
 * it must follow construction.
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
import com.albeza.albeza_shop.view.MyTabLayout;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

public class MeCountProfitActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind call is detected.
     */
    private MeCountProfitActivity target;

    /**
     * Kept so unbind can still reach these views to detach their listeners after the target's own
     * fields have already been nulled.
     */
    private View tvLastWeekView;
    private View tvThisWeekView;
    private View tvCheckExplainView;

    public MeCountProfitActivity_ViewBinding(MeCountProfitActivity target) {
        // Uses the window's decor view as the search root, so every bound id must exist somewhere
        // in the activity's content by the time this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MeCountProfitActivity_ViewBinding(final MeCountProfitActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        View view;
        // findRequiredView throws if the id is absent, and this message names both the field and
        // the handler in that error.
        view = Utils.findRequiredView(source, R.id.tv_last_week, "field 'tvLastWeek' and method 'onViewClicked'");
        target.tvLastWeek = Utils.castView(view, R.id.tv_last_week, "field 'tvLastWeek'", TextView.class);
        tvLastWeekView = view;
        // The debouncing listener ignores rapid repeat clicks, so a fast double tap does not run
        // onViewClicked twice for one gesture.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_this_week, "field 'tvThisWeek' and method 'onViewClicked'");
        target.tvThisWeek = Utils.castView(view, R.id.tv_this_week, "field 'tvThisWeek'", TextView.class);
        tvThisWeekView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The views from here on have no click handler, so only their target fields are set and no
        // reference is kept here.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", MyTabLayout.class);
        target.tvCountAdvert = Utils.findRequiredViewAsType(source, R.id.tv_count_advert, "field 'tvCountAdvert'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_check_explain, "field 'tvCheckExplain' and method 'onViewClicked'");
        target.tvCheckExplain = Utils.castView(view, R.id.tv_check_explain, "field 'tvCheckExplain'", TextView.class);
        tvCheckExplainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.blcNewMerchant = Utils.findRequiredViewAsType(source, R.id.blc_new_merchant, "field 'blcNewMerchant'", BroLineChart3.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.id_swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
        target.mNotDataLl = Utils.findRequiredViewAsType(source, R.id.ll_not_data, "field 'mNotDataLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MeCountProfitActivity target = this.target;
        // A second call fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tvLastWeek = null;
        target.tvThisWeek = null;
        target.tabLayout = null;
        target.tvCountAdvert = null;
        target.tvCheckExplain = null;
        target.blcNewMerchant = null;
        target.listView = null;
        target.mSwipeLayout = null;
        target.mNotDataLl = null;

        // Removing each listener drops the anonymous class that holds the target, so the views no
        // longer keep the activity reachable.
        tvLastWeekView.setOnClickListener(null);
        tvLastWeekView = null;
        tvThisWeekView.setOnClickListener(null);
        tvThisWeekView = null;
        tvCheckExplainView.setOnClickListener(null);
        tvCheckExplainView = null;
    }
}
