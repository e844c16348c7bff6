/*
 * Binds DevPurchaseDetailsAct's nine views, including a ViewPager and two X5WebViews, to its
 * fields, and sends clicks on the ben_dev_pur_det_confim button to the activity's onViewClicked.
 * unbind undoes all of this, and it can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of DevPurchaseDetailsAct and routes their clicks.
 */
public class DevPurchaseDetailsAct_ViewBinding implements Unbinder {
    private DevPurchaseDetailsAct target;
    private View viewBenDevPurDetConfim;

    public DevPurchaseDetailsAct_ViewBinding(DevPurchaseDetailsAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public DevPurchaseDetailsAct_ViewBinding(final DevPurchaseDetailsAct target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        target.idViewpager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'idViewpager'", ViewPager.class);
        target.tvPageNumber = Utils.findRequiredViewAsType(source, R.id.tv_page_number, "field 'tvPageNumber'", TextView.class);
        // Field names and ids differ here: webView comes from tv_device_explain and iwebViewImg
        // from tv_imglist_explain, so search by id when you edit the layout.
        target.webView = Utils.findRequiredViewAsType(source, R.id.tv_device_explain, "field 'webView'", X5WebView.class);
        target.iwebViewImg = Utils.findRequiredViewAsType(source, R.id.tv_imglist_explain, "field 'iwebViewImg'", X5WebView.class);
        target.benDevPurDetConfim = Utils.findRequiredViewAsType(source, R.id.ben_dev_pur_det_confim, "field 'benDevPurDetConfim'", Button.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        // The field named view holds a plain View with id view; it has nothing to do with the
        // local variable view declared next.
        target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", View.class);
        View view;
        // The confirm button is looked up again for its click handler; this is the same view that
        // is held in benDevPurDetConfim.
        view = Utils.findRequiredView(source, R.id.ben_dev_pur_det_confim, "method 'onViewClicked'");
        viewBenDevPurDetConfim = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DevPurchaseDetailsAct target = this.target;
        // unbind can run only once: the first call nulls target, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.idViewpager = null;
        target.tvPageNumber = null;
        target.webView = null;
        target.iwebViewImg = null;
        target.benDevPurDetConfim = null;
        target.tvName = null;
        target.tvMoney = null;
        target.view = null;

        // The listener is cleared before the reference is dropped, so the button no longer keeps
        // the captured activity alive.
        viewBenDevPurDetConfim.setOnClickListener(null);
        viewBenDevPurDetConfim = null;
    }
}
