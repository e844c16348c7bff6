/*
 * Binds the views of an IncomeBusinessEntityCerAct screen to the activity's fields and releases
 * them again, following ButterKnife's Unbinder contract. The one-argument constructor takes the
 * activity window's decor view as the search root and hands off to the two-argument constructor.
 * That constructor resolves every required id under the root and casts it to the field's declared
 * type. unbind first clears the stored target and then nulls each field, so a second call fails
 * instead of writing into a released activity.
 */
package com.albeza.albeza_shop.activity.income;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

public class IncomeBusinessEntityCerAct_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are being filled; it stays non-null from construction until unbind,
   * and null then marks the bindings as cleared.
   */
  private IncomeBusinessEntityCerAct target;

  /**
   * The decor view is used as the root so that any view inside the window can be found; the
   * content view must already be set, or the required lookups below fail.
   */
  public IncomeBusinessEntityCerAct_ViewBinding(IncomeBusinessEntityCerAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: an id missing under the source view, or a view of a different class,
   * makes the lookup throw, and the fields after it stay unset. The text strings only name the
   * field in that error message.
   */
  public IncomeBusinessEntityCerAct_ViewBinding(IncomeBusinessEntityCerAct target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.sgvIncomeBusinessentityIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_businessentity_into_photos, "field 'sgvIncomeBusinessentityIntoPhotos'", ScrollGridView.class);
    target.lrtIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_industry, "field 'lrtIncomeBusinessentityIndustry'", LeftRightText.class);
    target.ivIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_industry, "field 'ivIncomeBusinessentityIndustry'", ImageView.class);
    target.rlIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_industry, "field 'rlIncomeBusinessentityIndustry'", RelativeLayout.class);
    target.letIncomeBusinessentityName = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_name, "field 'letIncomeBusinessentityName'", LabelEditText.class);
    target.rlIncomeBusinessentityName = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_name, "field 'rlIncomeBusinessentityName'", RelativeLayout.class);
    target.lrtIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_licenseno, "field 'lrtIncomeBusinessentityLicenseno'", LeftRightText.class);
    target.ivIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_licenseno, "field 'ivIncomeBusinessentityLicenseno'", ImageView.class);
    target.rlIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_licenseno, "field 'rlIncomeBusinessentityLicenseno'", RelativeLayout.class);
    target.lrtIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_area, "field 'lrtIncomeBusinessentityArea'", LeftRightText.class);
    target.ivIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_area, "field 'ivIncomeBusinessentityArea'", ImageView.class);
    target.rlIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_area, "field 'rlIncomeBusinessentityArea'", RelativeLayout.class);
    target.letStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_address, "field 'letStep1IncomeMerchantAddress'", LabelEditText.class);
    target.rlStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_address, "field 'rlStep1IncomeMerchantAddress'", RelativeLayout.class);
    target.btnStep1IncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_step1_income_next_step, "field 'btnStep1IncomeNextStep'", Button.class);
    target.letIncomeBusinessentitySerialnumber = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_serialnumber, "field 'letIncomeBusinessentitySerialnumber'", LabelEditText.class);
    target.rlIncomeBusinessentitySerialnumber = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_serialnumber, "field 'rlIncomeBusinessentitySerialnumber'", RelativeLayout.class);
    // Industry and area each have a LeftRightText field and a LabelEditText field, so the layout
    // must supply both ids for each of them.
    target.letIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_industry, "field 'letIncomeBusinessentityIndustry'", LabelEditText.class);
    target.letIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_area, "field 'letIncomeBusinessentityArea'", LabelEditText.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local first, so the null check and the clearing act on the same
    // reference.
    IncomeBusinessEntityCerAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a repeated call hits the exception
    // above and does not run the field resets again.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, so the activity no longer
    // holds these views. A field added to the constructor needs a matching line in this list.
    target.titleBar = null;
    target.sgvIncomeBusinessentityIntoPhotos = null;
    target.lrtIncomeBusinessentityIndustry = null;
    target.ivIncomeBusinessentityIndustry = null;
    target.rlIncomeBusinessentityIndustry = null;
    target.letIncomeBusinessentityName = null;
    target.rlIncomeBusinessentityName = null;
    target.lrtIncomeBusinessentityLicenseno = null;
    target.ivIncomeBusinessentityLicenseno = null;
    target.rlIncomeBusinessentityLicenseno = null;
    target.lrtIncomeBusinessentityArea = null;
    target.ivIncomeBusinessentityArea = null;
    target.rlIncomeBusinessentityArea = null;
    target.letStep1IncomeMerchantAddress = null;
    target.rlStep1IncomeMerchantAddress = null;
    target.btnStep1IncomeNextStep = null;
    target.letIncomeBusinessentitySerialnumber = null;
    target.rlIncomeBusinessentitySerialnumber = null;
    target.letIncomeBusinessentityIndustry = null;
    target.letIncomeBusinessentityArea = null;
  }
}
