/*
 * Binds two of LoginActivity's view fields to their views by id when the binding is created, and
 * clears both fields again in unbind.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no source view given, the window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.txtRegid = Utils.findRequiredViewAsType(source, R.id.txt_regid, "field 'txtRegid'", TextView.class);
    target.loginTestLayout = Utils.findRequiredViewAsType(source, R.id.login_test_layout, "field 'loginTestLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields again, because target is set to null
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRegid = null;
    target.loginTestLayout = null;
  }
}
