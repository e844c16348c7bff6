/*
 * Connects AfterSaleDetailsAct's annotated fields to the views under a root view and routes clicks
 * on the two buttons and the copy-order-number text to its onViewClicked; unbind undoes both. The
 * one-argument constructor uses the activity window's decor view as that root. Every lookup is
 * required, so a layout missing one of these ids fails during construction rather than leaving a
 * null field.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.TitleBar;

public class AfterSaleDetailsAct_ViewBinding implements Unbinder {
  private AfterSaleDetailsAct target;

  /**
   * The click sources are kept here so unbind can detach their listeners after the fields are
   * cleared.
   */
  private View view7f090089;

  private View view7f090099;

  private View view7f0905f7;

  public AfterSaleDetailsAct_ViewBinding(AfterSaleDetailsAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public AfterSaleDetailsAct_ViewBinding(final AfterSaleDetailsAct target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvStataus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStataus'", TextView.class);
    target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'ivDevice'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_after_sale_explain, "field 'tvDesc'", TextView.class);
    target.gvScrip = Utils.findRequiredViewAsType(source, R.id.gv_scrip, "field 'gvScrip'", ScrollGridView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_after_sale_result, "field 'tvResult'", TextView.class);
    target.gvResult = Utils.findRequiredViewAsType(source, R.id.gv_result, "field 'gvResult'", ScrollGridView.class);
    target.tvSellerName = Utils.findRequiredViewAsType(source, R.id.tv_seller_name, "field 'tvSellerName'", TextView.class);
    target.tvSellerPhone = Utils.findRequiredViewAsType(source, R.id.tv_seller_phone, "field 'tvSellerPhone'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_orderNo, "field 'tvOrderNo'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvCommitTime = Utils.findRequiredViewAsType(source, R.id.tv_commit_time, "field 'tvCommitTime'", TextView.class);
    target.tvDealTime = Utils.findRequiredViewAsType(source, R.id.tv_deal_time, "field 'tvDealTime'", TextView.class);
    // btn_left is both a bound field and a click source, so it is found once, cast to Button,
    // stored here and given its listener.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    view7f090089 = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    view7f090099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlPayTime = Utils.findRequiredViewAsType(source, R.id.rl_pay_time, "field 'rlPayTime'", RelativeLayout.class);
    target.rlApplyImg = Utils.findRequiredViewAsType(source, R.id.rl_apply_img, "field 'rlApplyImg'", RelativeLayout.class);
    target.llDealResult = Utils.findRequiredViewAsType(source, R.id.ll_deal_result, "field 'llDealResult'", LinearLayout.class);
    target.rlResultPic = Utils.findRequiredViewAsType(source, R.id.rl_result_pic, "field 'rlResultPic'", RelativeLayout.class);
    target.rlBuyerInfo = Utils.findRequiredViewAsType(source, R.id.rl_buyer_info, "field 'rlBuyerInfo'", RelativeLayout.class);
    target.tvResPicLabel = Utils.findRequiredViewAsType(source, R.id.tv_after_sale_scrip_result_label, "field 'tvResPicLabel'", TextView.class);
    // tv_copy_order_no has no field in the activity, only a click handler, so this view field is
    // its sole reference, kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_copy_order_no, "method 'onViewClicked'");
    view7f0905f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AfterSaleDetailsAct target = this.target;
    // A second unbind is an error; nulling target first marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvStataus = null;
    target.ivDevice = null;
    target.tvContent = null;
    target.tvPrice = null;
    target.tvAmount = null;
    target.tvType = null;
    target.tvDesc = null;
    target.gvScrip = null;
    target.tvResult = null;
    target.gvResult = null;
    target.tvSellerName = null;
    target.tvSellerPhone = null;
    target.tvOrderNo = null;
    target.tvOrderType = null;
    target.tvCommitTime = null;
    target.tvDealTime = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.rlPayTime = null;
    target.rlApplyImg = null;
    target.llDealResult = null;
    target.rlResultPic = null;
    target.rlBuyerInfo = null;
    target.tvResPicLabel = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // anonymous listener objects.
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
    view7f090099.setOnClickListener(null);
    view7f090099 = null;
    view7f0905f7.setOnClickListener(null);
    view7f0905f7 = null;
  }
}
