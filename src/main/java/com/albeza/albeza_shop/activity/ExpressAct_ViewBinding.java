/*
 * Looks up the list view of ExpressAct in a view tree and stores it in the activity's listView
 * field, and clears that field again on unbind.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

/**
 * Binds the views of ExpressAct.
 */
public class ExpressAct_ViewBinding implements Unbinder {
    private ExpressAct target;

    public ExpressAct_ViewBinding(ExpressAct target) {
        // The window's decor view is used as the root, so the list can sit anywhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public ExpressAct_ViewBinding(final ExpressAct target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        ExpressAct target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
