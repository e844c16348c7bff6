/*
 * Looks up four views by id in the activity's view tree and stores them in its fields. unbind
 * clears those fields. A second unbind call throws IllegalStateException, because the stored
 * target is set to null on the first call.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.CenterTextView;
import com.albeza.shop_library.view.TitleBar;

public class RecevingAddressAct_ViewBinding implements Unbinder {
  private RecevingAddressAct target;

  public RecevingAddressAct_ViewBinding(RecevingAddressAct target) {
    // With no source view given, the activity window's decor view is used as the root of the
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  public RecevingAddressAct_ViewBinding(RecevingAddressAct target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_address, "field 'listView'", ListView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'addBtn'", CenterTextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.llNotData = Utils.findRequiredViewAsType(source, R.id.ll_not_data, "field 'llNotData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecevingAddressAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.addBtn = null;
    target.titleBar = null;
    target.llNotData = null;
  }
}
