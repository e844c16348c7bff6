/*
 * Binds PurchaseOrderAct's title bar, tab layout, recycler list, smart-refresh layout and no-data
 * text from one view tree. unbind clears them and can run only once. No click listeners are set
 * here, so taps must be handled by the activity or its adapters.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.CommonLinerRecyclerView;
import com.albeza.albeza_shop.view.MyTabLayout;
import com.albeza.shop_library.view.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views of PurchaseOrderAct.
 */
public class PurchaseOrderAct_ViewBinding implements Unbinder {
    /**
     * The target is cleared by unbind, and that null guards against a second unbind.
     */
    private PurchaseOrderAct target;

    public PurchaseOrderAct_ViewBinding(PurchaseOrderAct target) {
        // The decor view is the root, so every id must exist in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public PurchaseOrderAct_ViewBinding(final PurchaseOrderAct target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing or holds another view type, so all five ids
        // must stay in the layout.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", MyTabLayout.class);
        // The listView field is a CommonLinerRecyclerView bound from rv_list, despite its name.
        target.listView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'listView'", CommonLinerRecyclerView.class);
        // The refresh layout comes from the SmartRefreshLayout library.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        PurchaseOrderAct target = this.target;
        // Calling unbind twice throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tabLayout = null;
        target.listView = null;
        target.refreshLayout = null;
        target.tvNoData = null;
    }
}
