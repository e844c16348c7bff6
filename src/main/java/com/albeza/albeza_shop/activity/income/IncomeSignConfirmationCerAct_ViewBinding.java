/*
 * Binds the views of IncomeSignConfirmationCerAct to its @BindView fields and clears them again.
 * Each field is looked up by id under a source view and cast to the field's type, failing on a
 * missing or mistyped view. unbind sets every field to null and may be called only once per
 * binding.
 */
package com.albeza.albeza_shop.activity.income;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class IncomeSignConfirmationCerAct_ViewBinding implements Unbinder {
    private IncomeSignConfirmationCerAct target;

    /**
     * With no source view given, lookups search the activity window's decor view, which covers the
     * whole content hierarchy.
     */
    public IncomeSignConfirmationCerAct_ViewBinding(IncomeSignConfirmationCerAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public IncomeSignConfirmationCerAct_ViewBinding(IncomeSignConfirmationCerAct target, View source) {
        this.target = target;

        // Each required lookup fails with the field name in its message when the id is missing or
        // the view has a different type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.llMsgContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_container, "field 'llMsgContainer'", LinearLayout.class);
        target.iconIncomeSignconfirContent = Utils.findRequiredViewAsType(source, R.id.icon_income_signconfir_content, "field 'iconIncomeSignconfirContent'", ImageView.class);
        target.tvIncomeChooseimageType = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_type, "field 'tvIncomeChooseimageType'", TextView.class);
        target.tvIncomeChooseimageDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc1, "field 'tvIncomeChooseimageDesc1'", TextView.class);
        target.tvIncomeChooseimageDescContent = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc_content, "field 'tvIncomeChooseimageDescContent'", LinearLayout.class);
        target.btnIncomeEndUpload = Utils.findRequiredViewAsType(source, R.id.btn_income_end_upload, "field 'btnIncomeEndUpload'", Button.class);
        target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        IncomeSignConfirmationCerAct target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.llMsgContainer = null;
        target.iconIncomeSignconfirContent = null;
        target.tvIncomeChooseimageType = null;
        target.tvIncomeChooseimageDesc1 = null;
        target.tvIncomeChooseimageDescContent = null;
        target.btnIncomeEndUpload = null;
        target.llButton = null;
    }
}
