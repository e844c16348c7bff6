/*
 * Binds the views of a ChangeCardActivitys screen to its fields by resource id and clears them
 * again on unbind. The one-argument constructor searches under the activity's window decor view,
 * and the two-argument one takes any root view. Each lookup is required, so a missing id or a
 * wrong view type fails at bind time, naming the field from the description string. unbind may run
 * only once: it drops the target first and then nulls every field it set.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;

public class ChangeCardActivitys_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private ChangeCardActivitys target;

  public ChangeCardActivitys_ViewBinding(ChangeCardActivitys target) {
    // Delegates with the decor view, so the activity's content view must already be in place when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeCardActivitys_ViewBinding(ChangeCardActivitys target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. The quoted
    // text names the field in the error raised when the view is missing or of another type.
    target.lrtCardNo = Utils.findRequiredViewAsType(source, R.id.lrt_card_no, "field 'lrtCardNo'", LeftRightText.class);
    target.lrtIdCardNo = Utils.findRequiredViewAsType(source, R.id.lrt_id_card_no, "field 'lrtIdCardNo'", LeftRightText.class);
    target.lrtCardUsername = Utils.findRequiredViewAsType(source, R.id.lrt_card_username, "field 'lrtCardUsername'", LeftRightText.class);
    target.ivYhkzm = Utils.findRequiredViewAsType(source, R.id.iv_yhkzm, "field 'ivYhkzm'", ImageView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", TextView.class);
    target.llUpdateBankCard = Utils.findRequiredViewAsType(source, R.id.ll_updateBankCard, "field 'llUpdateBankCard'", LinearLayout.class);
    target.letChangeCardNo = Utils.findRequiredViewAsType(source, R.id.let_change_card_no, "field 'letChangeCardNo'", LabelEditText.class);
    target.lrtAccountBank = Utils.findRequiredViewAsType(source, R.id.lrt_account_bank, "field 'lrtAccountBank'", LeftRightText.class);
    target.lrtStep2Area = Utils.findRequiredViewAsType(source, R.id.lrt_step2_area, "field 'lrtStep2Area'", LeftRightText.class);
    target.rlBankArea = Utils.findRequiredViewAsType(source, R.id.rl_bank_area, "field 'rlBankArea'", RelativeLayout.class);
    target.lrtBankBranch = Utils.findRequiredViewAsType(source, R.id.lrt_bank_branch, "field 'lrtBankBranch'", LeftRightText.class);
    target.ivBankCaution = Utils.findRequiredViewAsType(source, R.id.iv_bank_caution, "field 'ivBankCaution'", ImageView.class);
    target.letBankPhone = Utils.findRequiredViewAsType(source, R.id.let_bank_phone, "field 'letBankPhone'", LabelEditText.class);
    target.inputChangecardImagetxt = Utils.findRequiredViewAsType(source, R.id.input_changecard_imagetxt, "field 'inputChangecardImagetxt'", TextView.class);
    target.etxtChangecardImagecode = Utils.findRequiredViewAsType(source, R.id.etxt_changecard_imagecode, "field 'etxtChangecardImagecode'", EditText.class);
    target.ivewChangecardCode = Utils.findRequiredViewAsType(source, R.id.ivew_changecard_code, "field 'ivewChangecardCode'", ImageView.class);
    target.letSmsCode = Utils.findRequiredViewAsType(source, R.id.let_sms_code, "field 'letSmsCode'", LabelEditText.class);
    target.btnGetSmsCode = Utils.findRequiredViewAsType(source, R.id.btn_get_sms_code, "field 'btnGetSmsCode'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeCardActivitys target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its references to views from the released layout.
    target.lrtCardNo = null;
    target.lrtIdCardNo = null;
    target.lrtCardUsername = null;
    target.ivYhkzm = null;
    target.btnCommit = null;
    target.llUpdateBankCard = null;
    target.letChangeCardNo = null;
    target.lrtAccountBank = null;
    target.lrtStep2Area = null;
    target.rlBankArea = null;
    target.lrtBankBranch = null;
    target.ivBankCaution = null;
    target.letBankPhone = null;
    target.inputChangecardImagetxt = null;
    target.etxtChangecardImagecode = null;
    target.ivewChangecardCode = null;
    target.letSmsCode = null;
    target.btnGetSmsCode = null;
    target.btnConfirm = null;
  }
}
