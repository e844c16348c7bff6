/*
 * Wires the settlement-certification screen's twenty-three views into IncomeSettlementCerAct and
 * releases them again. The constructor walks the ids in a fixed order, failing on the first one
 * the layout lacks, and writes each found view into the matching activity field. unbind checks
 * that it has not run before, forgets the activity, then nulls the same fields. Only the target
 * reference is held between the two calls.
 */
package com.albeza.albeza_shop.activity.income;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

public class IncomeSettlementCerAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its null state is what makes a second unbind
   * throw.
   */
  private IncomeSettlementCerAct target;

  public IncomeSettlementCerAct_ViewBinding(IncomeSettlementCerAct target) {
    // Delegates with the decor view as root, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public IncomeSettlementCerAct_ViewBinding(IncomeSettlementCerAct target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing under
    // source or the view is not castable to the class given; fields assigned before the failing
    // line keep their views.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.letStep2IntoBankno = Utils.findRequiredViewAsType(source, R.id.let_step2_into_bankno, "field 'letStep2IntoBankno'", LabelEditText.class);
    target.rlStep2BankNo = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_no, "field 'rlStep2BankNo'", RelativeLayout.class);
    // The bank name has two bound views, this LeftRightText and a LabelEditText found later under
    // let_step2_bank_name; the layout must provide both.
    target.lrtStep2BankName = Utils.findRequiredViewAsType(source, R.id.lrt_step2_bank_name, "field 'lrtStep2BankName'", LeftRightText.class);
    target.ivStep2BankName = Utils.findRequiredViewAsType(source, R.id.iv_step2_bank_name, "field 'ivStep2BankName'", ImageView.class);
    target.rlStep2BankName = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_name, "field 'rlStep2BankName'", RelativeLayout.class);
    // Likewise the area has a LeftRightText here and a LabelEditText under let_step2_area further
    // down.
    target.lrtStep2Area = Utils.findRequiredViewAsType(source, R.id.lrt_step2_area, "field 'lrtStep2Area'", LeftRightText.class);
    target.ivStep2Area = Utils.findRequiredViewAsType(source, R.id.iv_step2_area, "field 'ivStep2Area'", ImageView.class);
    target.rlStep2BankArea = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_area, "field 'rlStep2BankArea'", RelativeLayout.class);
    target.btnIncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_income_next_step, "field 'btnIncomeNextStep'", Button.class);
    // Requires a ScrollGridView, or a subclass, at this id.
    target.sgvIncomeSettlementIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_settlement_into_photos, "field 'sgvIncomeSettlementIntoPhotos'", ScrollGridView.class);
    target.ivSettlementCerLook = Utils.findRequiredViewAsType(source, R.id.iv_settlement_cer_look, "field 'ivSettlementCerLook'", ImageView.class);
    target.ivSettlementCardContent = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_content, "field 'ivSettlementCardContent'", ImageView.class);
    target.ivSettlementCardQuest = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_quest, "field 'ivSettlementCardQuest'", ImageView.class);
    // The card container and the all-container are two RelativeLayouts bound by separate ids;
    // nothing here checks how they are nested.
    target.rlSettlementCardContainer = Utils.findRequiredViewAsType(source, R.id.rl_settlement_card_container, "field 'rlSettlementCardContainer'", RelativeLayout.class);
    target.rlSettlementCardAllContainer = Utils.findRequiredViewAsType(source, R.id.rl_settlement_card_all_container, "field 'rlSettlementCardAllContainer'", RelativeLayout.class);
    target.ivSettlementCardAdd = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_add, "field 'ivSettlementCardAdd'", ImageView.class);
    target.ivSettlementCardScanbank = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_scanbank, "field 'ivSettlementCardScanbank'", ImageView.class);
    target.letStep2BankName = Utils.findRequiredViewAsType(source, R.id.let_step2_bank_name, "field 'letStep2BankName'", LabelEditText.class);
    target.letStep2Area = Utils.findRequiredViewAsType(source, R.id.let_step2_area, "field 'letStep2Area'", LabelEditText.class);
    target.tvSettlementDesc = Utils.findRequiredViewAsType(source, R.id.tv_settlement_desc, "field 'tvSettlementDesc'", TextView.class);
    target.llAdpaterContainer = Utils.findRequiredViewAsType(source, R.id.ll_adpater_container, "field 'llAdpaterContainer'", LinearLayout.class);
    target.llSettlementContainer = Utils.findRequiredViewAsType(source, R.id.ll_settlement_container, "field 'llSettlementContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IncomeSettlementCerAct target = this.target;
    // Fails on repeat calls because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same twenty-three fields the constructor set, so the activity keeps no view
    // references after unbinding.
    target.titleBar = null;
    target.letStep2IntoBankno = null;
    target.rlStep2BankNo = null;
    target.lrtStep2BankName = null;
    target.ivStep2BankName = null;
    target.rlStep2BankName = null;
    target.lrtStep2Area = null;
    target.ivStep2Area = null;
    target.rlStep2BankArea = null;
    target.btnIncomeNextStep = null;
    target.sgvIncomeSettlementIntoPhotos = null;
    target.ivSettlementCerLook = null;
    target.ivSettlementCardContent = null;
    target.ivSettlementCardQuest = null;
    target.rlSettlementCardContainer = null;
    target.rlSettlementCardAllContainer = null;
    target.ivSettlementCardAdd = null;
    target.ivSettlementCardScanbank = null;
    target.letStep2BankName = null;
    target.letStep2Area = null;
    target.tvSettlementDesc = null;
    target.llAdpaterContainer = null;
    target.llSettlementContainer = null;
  }
}
