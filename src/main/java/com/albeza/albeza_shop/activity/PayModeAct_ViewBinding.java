/*
 * Connects PayModeAct's annotated fields to views found under a root view and routes clicks on
 * five of them to its onViewClicked. Each clickable view is also kept in a field here, because
 * unbind nulls the target's fields before detaching the listeners. An instance binds once, in its
 * constructor, and can be unbound once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class PayModeAct_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null and then uses that null to reject a
   * second call.
   */
  private PayModeAct target;

  private View ivCloseView;
  private View rlWechatPayView;
  private View rlAlipayView;
  private View riUnionpayView;
  private View btnSubmitPayView;

  /**
   * The lookup starts from the window's decor view, so the ids are searched across the whole
   * window.
   */
  public PayModeAct_ViewBinding(PayModeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayModeAct_ViewBinding(final PayModeAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops a click that arrives while a previous one is still pending, so
    // a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are looked up and cast in one step, with no listener.
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvWechatPay = Utils.findRequiredViewAsType(source, R.id.tv_wechat_pay, "field 'tvWechatPay'", TextView.class);
    target.ivWechatPay = Utils.findRequiredViewAsType(source, R.id.iv_wechat_pay, "field 'ivWechatPay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_wechat_pay, "field 'rlWechatPay' and method 'onViewClicked'");
    target.rlWechatPay = Utils.castView(view, R.id.rl_wechat_pay, "field 'rlWechatPay'", RelativeLayout.class);
    rlWechatPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay, "field 'tvAlipay'", TextView.class);
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_alipay, "field 'rlAlipay' and method 'onViewClicked'");
    target.rlAlipay = Utils.castView(view, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    rlAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUnionpay = Utils.findRequiredViewAsType(source, R.id.tv_unionpay, "field 'tvUnionpay'", TextView.class);
    // ivUnionpay is taken from id rl_unionpay as an ImageView, while the row that gets a listener
    // is ri_unionpay.
    target.ivUnionpay = Utils.findRequiredViewAsType(source, R.id.rl_unionpay, "field 'ivUnionpay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ri_unionpay, "field 'riUnionpay' and method 'onViewClicked'");
    target.riUnionpay = Utils.castView(view, R.id.ri_unionpay, "field 'riUnionpay'", RelativeLayout.class);
    riUnionpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_pay, "field 'btnSubmitPay' and method 'onViewClicked'");
    target.btnSubmitPay = Utils.castView(view, R.id.btn_submit_pay, "field 'btnSubmitPay'", Button.class);
    btnSubmitPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayModeAct target = this.target;
    // Because target is cleared just below, this check makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer references its views after unbinding.
    target.ivClose = null;
    target.tvPayMoney = null;
    target.tvWechatPay = null;
    target.ivWechatPay = null;
    target.rlWechatPay = null;
    target.tvAlipay = null;
    target.ivAlipay = null;
    target.rlAlipay = null;
    target.tvUnionpay = null;
    target.ivUnionpay = null;
    target.riUnionpay = null;
    target.btnSubmitPay = null;

    // Listeners are detached through the views kept here, since the target's fields are already
    // null.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    rlWechatPayView.setOnClickListener(null);
    rlWechatPayView = null;
    rlAlipayView.setOnClickListener(null);
    rlAlipayView = null;
    riUnionpayView.setOnClickListener(null);
    riUnionpayView = null;
    btnSubmitPayView.setOnClickListener(null);
    btnSubmitPayView = null;
  }
}
