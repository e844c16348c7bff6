/*
 * Connects DevPurchaseSelectAct's fields and click handling to its layout views. The constructor
 * looks up each required view by id, stores it in the target's fields, and attaches click
 * listeners that forward to onViewClicked for the drop-down arrow and the bottom area. unbind may
 * run only once; it nulls the target's fields and detaches those two listeners.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.TitleBar;

public class DevPurchaseSelectAct_ViewBinding implements Unbinder {
  private DevPurchaseSelectAct target;

  private View view2131296344;

  private View view2131296798;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be set on the
   * activity.
   */
  public DevPurchaseSelectAct_ViewBinding(DevPurchaseSelectAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevPurchaseSelectAct_ViewBinding(final DevPurchaseSelectAct target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.wareGridView = Utils.findRequiredViewAsType(source, R.id.gv_type, "field 'wareGridView'", ScrollGridView.class);
    // The arrow is both a field and a click source; keeping it in view2131296798 lets unbind
    // detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_drop_down, "field 'ivDropDown' and method 'onViewClicked'");
    target.ivDropDown = Utils.castView(view, R.id.iv_drop_down, "field 'ivDropDown'", ImageView.class);
    view2131296798 = view;
    // DebouncingOnClickListener drops taps that arrive right after an accepted one, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView' and method 'onViewClicked'");
    target.bottomView = view;
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DevPurchaseSelectAct target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.wareGridView = null;
    target.ivDropDown = null;
    target.bottomView = null;

    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
