/*
 * Fills the activity's nine annotated view fields by looking up each id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. Each required lookup fails with the quoted field name when the view is absent or
 * of another type.
 */
package com.albeza.albeza_shop.activity.income;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class IncomeSignAtureCerAct_ViewBinding implements Unbinder {
  private IncomeSignAtureCerAct target;

  public IncomeSignAtureCerAct_ViewBinding(IncomeSignAtureCerAct target) {
    // The decor view is the window's top view, so every id in the activity layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public IncomeSignAtureCerAct_ViewBinding(IncomeSignAtureCerAct target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.writeLayout = Utils.findRequiredViewAsType(source, R.id.writeLayout, "field 'writeLayout'", LinearLayout.class);
    // viewLine is declared as a plain View, so no type cast is needed.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.llMessagContent = Utils.findRequiredViewAsType(source, R.id.ll_messag_content, "field 'llMessagContent'", LinearLayout.class);
    target.btnSiginAgain = Utils.findRequiredViewAsType(source, R.id.btn_sigin_again, "field 'btnSiginAgain'", Button.class);
    target.btnSiginComfire = Utils.findRequiredViewAsType(source, R.id.btn_sigin_comfire, "field 'btnSiginComfire'", Button.class);
    target.layoutButtom = Utils.findRequiredViewAsType(source, R.id.layout_buttom, "field 'layoutButtom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    IncomeSignAtureCerAct target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding holds no reference to the activity afterwards.
    this.target = null;

    target.titleBar = null;
    target.writeLayout = null;
    target.viewLine = null;
    target.tvMoney = null;
    target.tvAmount = null;
    target.llMessagContent = null;
    target.btnSiginAgain = null;
    target.btnSiginComfire = null;
    target.layoutButtom = null;
  }
}
