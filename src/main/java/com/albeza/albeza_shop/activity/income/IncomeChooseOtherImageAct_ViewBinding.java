/*
 * Finds the twelve views of the image-choosing screen by resource id, stores each in the matching
 * field of an IncomeChooseOtherImageAct, and later sets those fields back to null. All lookups run
 * in the constructor, so it must be called after the activity's layout is inflated; unbind may
 * then be called once. The stored target reference is the only state and shows whether the
 * bindings are still live.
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

public class IncomeChooseOtherImageAct_ViewBinding implements Unbinder {
  private IncomeChooseOtherImageAct target;

  public IncomeChooseOtherImageAct_ViewBinding(IncomeChooseOtherImageAct target) {
    // The window's decor view is the search root; before setContentView the ids are absent and the
    // first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public IncomeChooseOtherImageAct_ViewBinding(IncomeChooseOtherImageAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing under source or the
    // view is not of the given class; the quoted text names the field in that message. This screen
    // looks up its title bar as title_bar, not titleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvIncomeChooseimagePhoto = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_photo, "field 'tvIncomeChooseimagePhoto'", TextView.class);
    target.iconIncomeChooseimageContent = Utils.findRequiredViewAsType(source, R.id.icon_income_chooseimage_content, "field 'iconIncomeChooseimageContent'", ImageView.class);
    target.tvIncomeChooseimageType = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_type, "field 'tvIncomeChooseimageType'", TextView.class);
    target.tvIncomeChooseimageDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc1, "field 'tvIncomeChooseimageDesc1'", TextView.class);
    target.tvIncomeChooseimageDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc2, "field 'tvIncomeChooseimageDesc2'", TextView.class);
    target.tvIncomeChooseimageDesc3 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc3, "field 'tvIncomeChooseimageDesc3'", TextView.class);
    // Looked up as a LinearLayout despite the tv prefix, so the view at this id must be a
    // LinearLayout or subclass.
    target.tvIncomeChooseimageDescContent = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc_content, "field 'tvIncomeChooseimageDescContent'", LinearLayout.class);
    target.btnIncomeChooseimageIntoCamera = Utils.findRequiredViewAsType(source, R.id.btn_income_chooseimage_into_camera, "field 'btnIncomeChooseimageIntoCamera'", Button.class);
    target.btnIncomeChooseimageIntoAlbum = Utils.findRequiredViewAsType(source, R.id.btn_income_chooseimage_into_album, "field 'btnIncomeChooseimageIntoAlbum'", Button.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    target.tvItemRemark = Utils.findRequiredViewAsType(source, R.id.tv_item_remark, "field 'tvItemRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    IncomeChooseOtherImageAct target = this.target;
    // A second unbind fails here because the first one already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvIncomeChooseimagePhoto = null;
    target.iconIncomeChooseimageContent = null;
    target.tvIncomeChooseimageType = null;
    target.tvIncomeChooseimageDesc1 = null;
    target.tvIncomeChooseimageDesc2 = null;
    target.tvIncomeChooseimageDesc3 = null;
    target.tvIncomeChooseimageDescContent = null;
    target.btnIncomeChooseimageIntoCamera = null;
    target.btnIncomeChooseimageIntoAlbum = null;
    target.llButton = null;
    target.tvItemRemark = null;
  }
}
