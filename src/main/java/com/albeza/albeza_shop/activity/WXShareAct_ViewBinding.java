/*
 * Connects a WXShareAct's six text views to their layout views and sends each one's clicks to the
 * activity's single onViewClicked handler, then undoes this in unbind. The constructor finds each
 * view by id and stores it both in the activity's field and in a private field here. It then
 * attaches a debouncing click listener to it. unbind clears the activity's fields, detaches the
 * listeners through the kept views and nulls them. A second unbind call throws.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class WXShareAct_ViewBinding implements Unbinder {
    private WXShareAct target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set before this runs or the required lookups below fail.
     */
    public WXShareAct_ViewBinding(WXShareAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public WXShareAct_ViewBinding(final WXShareAct target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source, and the description string is
        // what goes into that error message.
        view = Utils.findRequiredView(source, R.id.tv_wxpy, "field 'tvWxpy' and method 'onViewClicked'");
        target.tvWxpy = Utils.castView(view, R.id.tv_wxpy, "field 'tvWxpy'", TextView.class);
        // The view is kept here rather than read back from target later, because unbind nulls the
        // target's fields before it detaches the listeners.
        tvWxpyView = view;
        // The debouncing listener drops taps that arrive in quick succession, so a double tap
        // reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six views share this one handler, so it must tell them apart by the clicked
                // view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pyq, "field 'tvPyq' and method 'onViewClicked'");
        target.tvPyq = Utils.castView(view, R.id.tv_pyq, "field 'tvPyq'", TextView.class);
        tvPyqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qqhy, "field 'tvQqhy' and method 'onViewClicked'");
        target.tvQqhy = Utils.castView(view, R.id.tv_qqhy, "field 'tvQqhy'", TextView.class);
        tvQqhyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qqkj, "field 'tvQqkj' and method 'onViewClicked'");
        target.tvQqkj = Utils.castView(view, R.id.tv_qqkj, "field 'tvQqkj'", TextView.class);
        tvQqkjView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_xlwb, "field 'tvXlwb' and method 'onViewClicked'");
        target.tvXlwb = Utils.castView(view, R.id.tv_xlwb, "field 'tvXlwb'", TextView.class);
        tvXlwbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WXShareAct target = this.target;
        // A repeated unbind fails fast here instead of running into the views already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvWxpy = null;
        target.tvPyq = null;
        target.tvCancel = null;
        target.tvQqhy = null;
        target.tvQqkj = null;
        target.tvXlwb = null;

        // Removing each listener drops its hold on the captured target, so views that outlive the
        // activity no longer keep it reachable.
        tvWxpyView.setOnClickListener(null);
        tvWxpyView = null;
        tvPyqView.setOnClickListener(null);
        tvPyqView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvQqhyView.setOnClickListener(null);
        tvQqhyView = null;
        tvQqkjView.setOnClickListener(null);
        tvQqkjView = null;
        tvXlwbView.setOnClickListener(null);
        tvXlwbView = null;
    }

    /**
     * Set once in the constructor and cleared in unbind, like the five fields below.
     */
    private View tvWxpyView;

    private View tvPyqView;

    private View tvCancelView;

    private View tvQqhyView;

    private View tvQqkjView;

    private View tvXlwbView;
}
