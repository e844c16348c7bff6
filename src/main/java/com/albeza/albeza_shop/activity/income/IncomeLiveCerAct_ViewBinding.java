/*
 * Binds the eight views of the live-certification screen into IncomeLiveCerAct's fields when
 * constructed and nulls them all on unbind. Every lookup is required, so construction must follow
 * layout inflation; unbind works once, after which the target field stays null.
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

public class IncomeLiveCerAct_ViewBinding implements Unbinder {
  private IncomeLiveCerAct target;

  public IncomeLiveCerAct_ViewBinding(IncomeLiveCerAct target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public IncomeLiveCerAct_ViewBinding(IncomeLiveCerAct target, View source) {
    this.target = target;

    // Throws IllegalStateException on a missing id or wrong view class, naming the quoted field in
    // the error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.ivIncomeLiveStatus = Utils.findRequiredViewAsType(source, R.id.iv_income_live_status, "field 'ivIncomeLiveStatus'", ImageView.class);
    target.ivIncomeLiveContent = Utils.findRequiredViewAsType(source, R.id.iv_income_live_content, "field 'ivIncomeLiveContent'", ImageView.class);
    target.btnIncomeLiveNextStep = Utils.findRequiredViewAsType(source, R.id.btn_income_live_next_step, "field 'btnIncomeLiveNextStep'", Button.class);
    target.llBottomContainerLive = Utils.findRequiredViewAsType(source, R.id.ll_bottom_container_live, "field 'llBottomContainerLive'", LinearLayout.class);
    target.tvLivecerRemarks = Utils.findRequiredViewAsType(source, R.id.tv_livecer_remarks, "field 'tvLivecerRemarks'", TextView.class);
    target.tvLivecerDesc = Utils.findRequiredViewAsType(source, R.id.tv_livecer_desc, "field 'tvLivecerDesc'", TextView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IncomeLiveCerAct target = this.target;
    // Rejects a repeated unbind, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to these views; any later use of the fields sees
    // null.
    target.titleBar = null;
    target.ivIncomeLiveStatus = null;
    target.ivIncomeLiveContent = null;
    target.btnIncomeLiveNextStep = null;
    target.llBottomContainerLive = null;
    target.tvLivecerRemarks = null;
    target.tvLivecerDesc = null;
    target.layoutHead = null;
  }
}
