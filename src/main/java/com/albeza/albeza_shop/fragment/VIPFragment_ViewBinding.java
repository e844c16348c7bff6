/*
 * Sets VIPFragment's X5WebView and TitleBar fields from the views with ids x5webView and
 * title_bar, and clears both in unbind. It sets no click listeners, so it keeps no views of its
 * own to detach.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the member page's web view and title bar.
 */
public class VIPFragment_ViewBinding implements Unbinder {
    private VIPFragment target;

    public VIPFragment_ViewBinding(VIPFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.x5webView, "field 'mWebView'", X5WebView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        VIPFragment target = this.target;
        // unbind may run only once per binding; the second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.titleBar = null;
    }
}
