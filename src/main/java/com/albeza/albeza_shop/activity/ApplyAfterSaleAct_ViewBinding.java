/*
 * Binds the after-sale form's eleven views to fields of ApplyAfterSaleAct, and sends clicks on the
 * type row and the confirm button to the activity's onViewClicked, passing the clicked view. The
 * two clicked views are also kept here so that unbind can detach their listeners. unbind then
 * nulls every field this constructor set, and it can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;

/**
 * Binds the views of ApplyAfterSaleAct and routes their clicks.
 */
public class ApplyAfterSaleAct_ViewBinding implements Unbinder {
    private ApplyAfterSaleAct target;
    /**
     * These two references exist only so unbind can remove the listeners; they are separate from
     * the target's rlType and btnConfirm fields, which point at the same views.
     */
    private View viewRlType;
    private View viewBtnConfirm;

    public ApplyAfterSaleAct_ViewBinding(ApplyAfterSaleAct target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public ApplyAfterSaleAct_ViewBinding(final ApplyAfterSaleAct target, View source) {
        this.target = target;

        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.rlType = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
        target.tvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'tvWordNum'", TextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        // gv_album must be a ScrollGridView or a subclass of it; otherwise findRequiredViewAsType
        // throws and the screen fails to bind.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_album, "field 'gridView'", ScrollGridView.class);
        target.ivDevIcon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'ivDevIcon'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvResultLabel = Utils.findRequiredViewAsType(source, R.id.tv_result_label, "field 'tvResultLabel'", TextView.class);
        View view;
        // rl_type is looked up a second time for its click handler; this is the same view that
        // already fills rlType.
        view = Utils.findRequiredView(source, R.id.rl_type, "method 'onViewClicked'");
        viewRlType = view;
        // ButterKnife's debouncing listener ignores rapid repeat taps, so a double tap on confirm
        // reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ApplyAfterSaleAct target = this.target;
        // unbind may run only once: the first call nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvType = null;
        target.rlType = null;
        target.etDesc = null;
        target.tvWordNum = null;
        target.btnConfirm = null;
        target.gridView = null;
        target.ivDevIcon = null;
        target.tvContent = null;
        target.tvPrice = null;
        target.tvAmount = null;
        target.tvResultLabel = null;

        // Each listener is cleared before its reference is dropped, so the view no longer holds
        // the anonymous listener that captures the activity.
        viewRlType.setOnClickListener(null);
        viewRlType = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
