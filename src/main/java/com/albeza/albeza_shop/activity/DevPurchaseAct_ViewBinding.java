/*
 * Binds DevPurchaseAct's five view fields under a root view and sends drop-down icon clicks to
 * onViewClicked. unbind clears the fields and that listener, and it can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.shop_library.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class DevPurchaseAct_ViewBinding implements Unbinder {
  private DevPurchaseAct target;

  /**
   * Copy of the drop-down view kept so that unbind can remove its listener after the field has
   * been nulled.
   */
  private View view2131296798;

  public DevPurchaseAct_ViewBinding(DevPurchaseAct target) {
    // Uses the decor view as root, so the activity's layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public DevPurchaseAct_ViewBinding(final DevPurchaseAct target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.hortypelistview = Utils.findRequiredViewAsType(source, R.id.hortypelistview, "field 'hortypelistview'", HorizontalListView.class);
    view = Utils.findRequiredView(source, R.id.iv_drop_down, "field 'ivDropDown' and method 'onViewClicked'");
    target.ivDropDown = Utils.castView(view, R.id.iv_drop_down, "field 'ivDropDown'", ImageView.class);
    view2131296798 = view;
    // The debouncing listener lets a quick double tap open the selection screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", PullToRefreshGridView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    DevPurchaseAct target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.hortypelistview = null;
    target.ivDropDown = null;
    target.gridView = null;
    target.tvNoData = null;

    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
