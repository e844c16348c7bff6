/*
 * Binds each view field of ManageAddressAct to its layout view by id and clears those fields again
 * on unbind. findRequiredViewAsType fails if an id is missing or of the wrong type. unbind may be
 * called only once; a second call throws IllegalStateException.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class ManageAddressAct_ViewBinding implements Unbinder {
  private ManageAddressAct target;

  /**
   * Searches the activity's whole decor view for the bound ids.
   */
  public ManageAddressAct_ViewBinding(ManageAddressAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManageAddressAct_ViewBinding(ManageAddressAct target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'button'", Button.class);
    target.etReceiver = Utils.findRequiredViewAsType(source, R.id.et_receiver, "field 'etReceiver'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.tvProAddress = Utils.findRequiredViewAsType(source, R.id.tv_receiving_address, "field 'tvProAddress'", TextView.class);
    target.rlProvince = Utils.findRequiredViewAsType(source, R.id.rl_province, "field 'rlProvince'", RelativeLayout.class);
    target.etDetAddress = Utils.findRequiredViewAsType(source, R.id.et_details_address, "field 'etDetAddress'", EditText.class);
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'cbDefault'", CheckBox.class);
  }

  /**
   * Clears target first so that a repeated call is caught, then nulls every field so the activity
   * stops holding its views.
   */
  @Override
  public void unbind() {
    ManageAddressAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.button = null;
    target.etReceiver = null;
    target.etContact = null;
    target.tvProAddress = null;
    target.rlProvince = null;
    target.etDetAddress = null;
    target.cbDefault = null;
  }
}
