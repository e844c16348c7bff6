/*
 * Binds MerTotalTranslDelsActivity's title bar, date, amount and arrow texts, the summary row
 * layout and the list from one view tree, and clears them on unbind. No click listeners are
 * installed here, so any interaction must be wired by the activity itself.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of MerTotalTranslDelsActivity.
 */
public class MerTotalTranslDelsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The null is what makes a second unbind throw.
     */
    private MerTotalTranslDelsActivity target;

    public MerTotalTranslDelsActivity_ViewBinding(MerTotalTranslDelsActivity target) {
        // The decor view is the search root, so every id must be present in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public MerTotalTranslDelsActivity_ViewBinding(final MerTotalTranslDelsActivity target, View source) {
        this.target = target;

        // This layout uses the id titleBar, and a missing or mistyped view makes the lookup throw
        // at bind time.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvArrow = Utils.findRequiredViewAsType(source, R.id.tv_arrow, "field 'tvArrow'", TextView.class);
        // The summary row container is bound as a RelativeLayout, so the layout must use that type
        // for this id.
        target.rlMerTotalTrandsItem = Utils.findRequiredViewAsType(source, R.id.rl_mer_total_trands_item, "field 'rlMerTotalTrandsItem'", RelativeLayout.class);
        // A plain ListView is bound from the id listView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        MerTotalTranslDelsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a failure while clearing still leaves the
        // binding marked as used.
        this.target = null;

        target.titleBar = null;
        target.tvDate = null;
        target.tvMoney = null;
        target.tvArrow = null;
        target.rlMerTotalTrandsItem = null;
        target.listView = null;
    }
}
