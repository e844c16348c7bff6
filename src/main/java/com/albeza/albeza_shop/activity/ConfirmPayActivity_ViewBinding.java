/*
 * Binds ConfirmPayActivity's eleven views to its fields, and sends clicks from four of them
 * (txt_gulijin, txt_diyongjin, btn_next and txt_manyijin) to the activity's onViewClicked, passing
 * the clicked view. Each clicked view is also kept in its own field here so that unbind can detach
 * its listener. unbind nulls every field it set and can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of ConfirmPayActivity and routes their clicks.
 */
public class ConfirmPayActivity_ViewBinding implements Unbinder {
    private ConfirmPayActivity target;
    /**
     * One reference for each clicked view, kept only for unbind; these are separate from the
     * target's own fields for the same views.
     */
    private View viewTxtGulijin;
    private View viewTxtDiyongjin;
    private View viewBtnNext;
    private View viewTxtManyijin;

    public ConfirmPayActivity_ViewBinding(ConfirmPayActivity target) {
        // The decor view is the search root, so the activity's layout must be set before this
        // binding is made.
        this(target, target.getWindow().getDecorView());
    }

    public ConfirmPayActivity_ViewBinding(final ConfirmPayActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
        target.txtOrderno = Utils.findRequiredViewAsType(source, R.id.txt_orderno, "field 'txtOrderno'", TextView.class);
        // txt_diyongjin is bound here as a field and looked up again below for its click; both
        // lookups return the same view.
        target.txtDiyongjin = Utils.findRequiredViewAsType(source, R.id.txt_diyongjin, "field 'txtDiyongjin'", TextView.class);
        // findRequiredViewAsType throws IllegalStateException if the id is absent or the view
        // found is not an ImageView, so a layout change that breaks this fails at bind time.
        target.ivewRight = Utils.findRequiredViewAsType(source, R.id.ivew_right, "field 'ivewRight'", ImageView.class);
        target.txtAccname = Utils.findRequiredViewAsType(source, R.id.txt_accname, "field 'txtAccname'", TextView.class);
        target.txtAccno = Utils.findRequiredViewAsType(source, R.id.txt_accno, "field 'txtAccno'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.ivewRight2 = Utils.findRequiredViewAsType(source, R.id.ivew_right2, "field 'ivewRight2'", ImageView.class);
        target.txtGulijin = Utils.findRequiredViewAsType(source, R.id.txt_gulijin, "field 'txtGulijin'", TextView.class);
        target.txtManyijin = Utils.findRequiredViewAsType(source, R.id.txt_manyijin, "field 'txtManyijin'", TextView.class);
        View view;
        // Click lookups use findRequiredView, which checks only that the id exists; the quoted
        // text names the handler in the error it throws.
        view = Utils.findRequiredView(source, R.id.txt_gulijin, "method 'onViewClicked'");
        viewTxtGulijin = view;
        // All four debounced listeners forward to the same onViewClicked with the clicked view, so
        // that one handler has to serve every route.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_diyongjin, "method 'onViewClicked'");
        viewTxtDiyongjin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_manyijin, "method 'onViewClicked'");
        viewTxtManyijin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmPayActivity target = this.target;
        // The first unbind nulls target, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.txtAmount = null;
        target.txtOrderno = null;
        target.txtDiyongjin = null;
        target.ivewRight = null;
        target.txtAccname = null;
        target.txtAccno = null;
        target.btnNext = null;
        target.ivewRight2 = null;
        target.txtGulijin = null;
        target.txtManyijin = null;

        // Each kept view loses its listener before its reference is dropped, so no view keeps the
        // anonymous listener, and the activity it captures, alive.
        viewTxtGulijin.setOnClickListener(null);
        viewTxtGulijin = null;
        viewTxtDiyongjin.setOnClickListener(null);
        viewTxtDiyongjin = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
        viewTxtManyijin.setOnClickListener(null);
        viewTxtManyijin = null;
    }
}
