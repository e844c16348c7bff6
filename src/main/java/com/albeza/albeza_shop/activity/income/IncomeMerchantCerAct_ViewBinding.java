/*
 * Connects the merchant-certification screen's views to IncomeMerchantCerAct: the constructor
 * resolves twenty-six resource ids under a root view and writes each result into a same-named
 * field, and unbind later writes null into every one of them. All lookups are required, so the
 * layout in use must contain every id with a compatible view class. The root is either passed in
 * or taken from the window's decor view, and any access to the fields after unbind sees null.
 */
package com.albeza.albeza_shop.activity.income;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

public class IncomeMerchantCerAct_ViewBinding implements Unbinder {
  private IncomeMerchantCerAct target;

  public IncomeMerchantCerAct_ViewBinding(IncomeMerchantCerAct target) {
    // Roots the search at the decor view, which holds the content only after setContentView, so
    // constructing earlier makes the first required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public IncomeMerchantCerAct_ViewBinding(IncomeMerchantCerAct target, View source) {
    this.target = target;

    // Every lookup below throws IllegalStateException if source has no view with the id, or if
    // that view cannot be cast to the class given; the quoted string is the field description used
    // in that error. Because all twenty-six are required, hiding a view is fine but removing its
    // id from the layout is not.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.letStep2CompanypersonalName = Utils.findRequiredViewAsType(source, R.id.let_step2_companypersonal_name, "field 'letStep2CompanypersonalName'", LabelEditText.class);
    target.rlStep1CompanypersonalName = Utils.findRequiredViewAsType(source, R.id.rl_step1_companypersonal_name, "field 'rlStep1CompanypersonalName'", RelativeLayout.class);
    target.letStep1IdcardNo = Utils.findRequiredViewAsType(source, R.id.let_step1_idcard_no, "field 'letStep1IdcardNo'", LabelEditText.class);
    target.rlStep1IdcardNo = Utils.findRequiredViewAsType(source, R.id.rl_step1_idcard_no, "field 'rlStep1IdcardNo'", RelativeLayout.class);
    // The merchant type is bound as a LeftRightText, a different widget from the LabelEditText
    // fields around it, so the layout must use that class or a subclass at this id.
    target.lrtStep1IncomeMerchantType = Utils.findRequiredViewAsType(source, R.id.lrt_step1_income_merchant_type, "field 'lrtStep1IncomeMerchantType'", LeftRightText.class);
    target.ivStep2BankName = Utils.findRequiredViewAsType(source, R.id.iv_step2_bank_name, "field 'ivStep2BankName'", ImageView.class);
    target.rlStep1IncomeMerchantType = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_type, "field 'rlStep1IncomeMerchantType'", RelativeLayout.class);
    target.letStep1IncomeMerchantName = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_name, "field 'letStep1IncomeMerchantName'", LabelEditText.class);
    target.rlStep1IncomeMerchantName = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_name, "field 'rlStep1IncomeMerchantName'", RelativeLayout.class);
    // The merchant area has two bound views: this LeftRightText and, at the end of the list, a
    // LabelEditText under its own id; both ids must exist in the layout.
    target.lrtStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.lrt_step1_income_merchant_area, "field 'lrtStep1IncomeMerchantArea'", LeftRightText.class);
    target.ivStep2IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.iv_step2_income_merchant_area, "field 'ivStep2IncomeMerchantArea'", ImageView.class);
    target.rlStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_area, "field 'rlStep1IncomeMerchantArea'", RelativeLayout.class);
    target.letStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_address, "field 'letStep1IncomeMerchantAddress'", LabelEditText.class);
    target.rlStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_address, "field 'rlStep1IncomeMerchantAddress'", RelativeLayout.class);
    target.btnStep1IncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_step1_income_next_step, "field 'btnStep1IncomeNextStep'", Button.class);
    // Requires a ScrollGridView or subclass at this id; any other view class fails the type check.
    target.sgvIncomeMerchcaIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_merchca_into_photos, "field 'sgvIncomeMerchcaIntoPhotos'", ScrollGridView.class);
    // Front, Back, Handle1 and Handle2 are four ImageViews bound one by one rather than as a
    // group, so each of their ids must be present.
    target.ivIncomeIdcardFront = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_front, "field 'ivIncomeIdcardFront'", ImageView.class);
    target.ivIncomeIdcardBack = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_back, "field 'ivIncomeIdcardBack'", ImageView.class);
    target.ivIncomeIdcardHandle1 = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_handle1, "field 'ivIncomeIdcardHandle1'", ImageView.class);
    target.ivIncomeIdcardHandle2 = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_handle2, "field 'ivIncomeIdcardHandle2'", ImageView.class);
    target.llImageContent = Utils.findRequiredViewAsType(source, R.id.ll_image_content, "field 'llImageContent'", LinearLayout.class);
    target.ivMerchantCerStepLook = Utils.findRequiredViewAsType(source, R.id.iv_merchant_cer_step_look, "field 'ivMerchantCerStepLook'", ImageView.class);
    target.ivIncomeMerchantNameScan = Utils.findRequiredViewAsType(source, R.id.iv_income_merchant_name_scan, "field 'ivIncomeMerchantNameScan'", ImageView.class);
    target.ivIncomeMerchantNameIdcardno = Utils.findRequiredViewAsType(source, R.id.iv_income_merchant_name_idcardno, "field 'ivIncomeMerchantNameIdcardno'", ImageView.class);
    // Second area view, a LabelEditText, found separately from the LeftRightText bound above.
    target.letStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_area, "field 'letStep1IncomeMerchantArea'", LabelEditText.class);
  }

  @Override
  public void unbind() {
    IncomeMerchantCerAct target = this.target;
    // Throws on a second call since the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields marks the binding as finished even though the
    // fields are still being reset below.
    this.target = null;

    // Resets all twenty-six fields in the order they were bound, dropping the activity's
    // references to the views.
    target.titleBar = null;
    target.letStep2CompanypersonalName = null;
    target.rlStep1CompanypersonalName = null;
    target.letStep1IdcardNo = null;
    target.rlStep1IdcardNo = null;
    target.lrtStep1IncomeMerchantType = null;
    target.ivStep2BankName = null;
    target.rlStep1IncomeMerchantType = null;
    target.letStep1IncomeMerchantName = null;
    target.rlStep1IncomeMerchantName = null;
    target.lrtStep1IncomeMerchantArea = null;
    target.ivStep2IncomeMerchantArea = null;
    target.rlStep1IncomeMerchantArea = null;
    target.letStep1IncomeMerchantAddress = null;
    target.rlStep1IncomeMerchantAddress = null;
    target.btnStep1IncomeNextStep = null;
    target.sgvIncomeMerchcaIntoPhotos = null;
    target.ivIncomeIdcardFront = null;
    target.ivIncomeIdcardBack = null;
    target.ivIncomeIdcardHandle1 = null;
    target.ivIncomeIdcardHandle2 = null;
    target.llImageContent = null;
    target.ivMerchantCerStepLook = null;
    target.ivIncomeMerchantNameScan = null;
    target.ivIncomeMerchantNameIdcardno = null;
    target.letStep1IncomeMerchantArea = null;
  }
}
