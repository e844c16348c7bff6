/*
 * Attaches ActionActivity's web view and title bar to its fields when it is constructed, and
 * detaches them in unbind. Lookups go through ButterKnife's required-view helpers, so a missing id
 * or a wrong view type fails at bind time.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.OriginalWebView;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of ActionActivity.
 */
public class ActionActivity_ViewBinding implements Unbinder {
    private ActionActivity target;

    public ActionActivity_ViewBinding(ActionActivity target) {
        // With no explicit root, views are searched from the window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ActionActivity_ViewBinding(final ActionActivity target, View source) {
        this.target = target;

        target.originalWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'originalWebView'", OriginalWebView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ActionActivity target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.originalWebView = null;
        target.titleBar = null;
    }
}
