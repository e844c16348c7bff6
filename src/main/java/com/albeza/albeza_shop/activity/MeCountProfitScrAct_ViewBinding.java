/*
 * Connects the screening activity's layout to its fields and sends clicks on eight views to its
 * single onViewClicked method. Each clickable view is found by id, cast to its field type and
 * stored on the target. It is also kept here and given a debouncing listener that forwards the
 * clicked view. The title bar and the top view are only assigned. unbind nulls every target field,
 * removes the eight listeners and clears the kept references, and it throws if the bindings were
 * already cleared.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class MeCountProfitScrAct_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind; that null is the signal that the bindings are gone.
     */
    private MeCountProfitScrAct target;

    /**
     * One saved reference per clickable view, because unbind clears the target's fields before
     * detaching listeners and needs these to reach the views.
     */
    private View tvScreenStartDateView;
    private View llScreenStartDateView;
    private View tvScreenEndDateView;
    private View llScreenEndDateView;
    private View tvMerTypeView;
    private View llMerTypeView;
    private View btnScreenResetView;
    private View btnScreenConfirmView;

    public MeCountProfitScrAct_ViewBinding(MeCountProfitScrAct target) {
        // Searches the whole decor view, so the activity's content must already be set when this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public MeCountProfitScrAct_ViewBinding(final MeCountProfitScrAct target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
        // Bound as a plain View with no cast and no listener, so any view type under this id is
        // accepted.
        target.merScreenTopView = Utils.findRequiredView(source, R.id.mer_screen_top_view, "field 'merScreenTopView'");
        View view;
        // Each date text and its surrounding row get separate listeners with the same handler;
        // onViewClicked groups both ids in one case, so either one opens the same picker.
        view = Utils.findRequiredView(source, R.id.tv_screen_start_date, "field 'tvScreenStartDate' and method 'onViewClicked'");
        target.tvScreenStartDate = Utils.castView(view, R.id.tv_screen_start_date, "field 'tvScreenStartDate'", TextView.class);
        tvScreenStartDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_screen_start_date, "field 'llScreenStartDate' and method 'onViewClicked'");
        target.llScreenStartDate = Utils.castView(view, R.id.ll_screen_start_date, "field 'llScreenStartDate'", RelativeLayout.class);
        llScreenStartDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_screen_end_date, "field 'tvScreenEndDate' and method 'onViewClicked'");
        target.tvScreenEndDate = Utils.castView(view, R.id.tv_screen_end_date, "field 'tvScreenEndDate'", TextView.class);
        tvScreenEndDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_screen_end_date, "field 'llScreenEndDate' and method 'onViewClicked'");
        target.llScreenEndDate = Utils.castView(view, R.id.ll_screen_end_date, "field 'llScreenEndDate'", RelativeLayout.class);
        llScreenEndDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mer_type, "field 'tvMerType' and method 'onViewClicked'");
        target.tvMerType = Utils.castView(view, R.id.tv_mer_type, "field 'tvMerType'", TextView.class);
        tvMerTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Both category ids lead to the popup in onViewClicked, so tapping the label or the row
        // behaves the same.
        view = Utils.findRequiredView(source, R.id.ll_mer_type, "field 'llMerType' and method 'onViewClicked'");
        target.llMerType = Utils.castView(view, R.id.ll_mer_type, "field 'llMerType'", RelativeLayout.class);
        llMerTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The reset and confirm buttons forward to the same handler as every other view, which
        // tells them apart only by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.btn_screen_reset, "field 'btnScreenReset' and method 'onViewClicked'");
        target.btnScreenReset = Utils.castView(view, R.id.btn_screen_reset, "field 'btnScreenReset'", Button.class);
        btnScreenResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_screen_confirm, "field 'btnScreenConfirm' and method 'onViewClicked'");
        target.btnScreenConfirm = Utils.castView(view, R.id.btn_screen_confirm, "field 'btnScreenConfirm'", Button.class);
        btnScreenConfirmView = view;
        // Debouncing ignores a rapid second tap on confirm, so a double tap does not set the
        // result and call finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MeCountProfitScrAct target = this.target;
        // Fails on a second call rather than touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.merScreenTopView = null;
        target.tvScreenStartDate = null;
        target.llScreenStartDate = null;
        target.tvScreenEndDate = null;
        target.llScreenEndDate = null;
        target.tvMerType = null;
        target.llMerType = null;
        target.btnScreenReset = null;
        target.btnScreenConfirm = null;

        // Each listener is removed before its reference is dropped; the listeners hold the target,
        // so this stops the views from keeping the activity reachable.
        tvScreenStartDateView.setOnClickListener(null);
        tvScreenStartDateView = null;
        llScreenStartDateView.setOnClickListener(null);
        llScreenStartDateView = null;
        tvScreenEndDateView.setOnClickListener(null);
        tvScreenEndDateView = null;
        llScreenEndDateView.setOnClickListener(null);
        llScreenEndDateView = null;
        tvMerTypeView.setOnClickListener(null);
        tvMerTypeView = null;
        llMerTypeView.setOnClickListener(null);
        llMerTypeView = null;
        btnScreenResetView.setOnClickListener(null);
        btnScreenResetView = null;
        btnScreenConfirmView.setOnClickListener(null);
        btnScreenConfirmView = null;
    }
}
