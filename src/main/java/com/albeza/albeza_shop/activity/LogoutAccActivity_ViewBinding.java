/*
 * Looks up LogoutAccActivity's title bar, phone text and contact button in the view tree. It
 * routes clicks on the contact button and on the txt_text view to the same onViewClicked, which
 * must tell them apart by view id. unbind reverses every step and can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of LogoutAccActivity and routes their clicks.
 */
public class LogoutAccActivity_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, and that null is how a second unbind is detected.
     */
    private LogoutAccActivity target;
    /**
     * The clicked views are kept so that unbind can remove the listeners it installed.
     */
    private View viewBtnContact;
    private View viewTxtText;

    public LogoutAccActivity_ViewBinding(LogoutAccActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LogoutAccActivity_ViewBinding(final LogoutAccActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, so the
        // layout must contain every bound id.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
        target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", Button.class);
        View view;
        // The contact button is fetched a second time as a plain View, this time as a click
        // source.
        view = Utils.findRequiredView(source, R.id.btn_contact, "method 'onViewClicked'");
        viewBtnContact = view;
        // The debouncing listener ignores a click that follows another too closely, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_text, "method 'onViewClicked'");
        viewTxtText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LogoutAccActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.txtPhone = null;
        target.btnContact = null;

        // Detaching the listener stops the view from holding the anonymous listener, and with it
        // the activity.
        viewBtnContact.setOnClickListener(null);
        viewBtnContact = null;
        viewTxtText.setOnClickListener(null);
        viewTxtText = null;
    }
}
