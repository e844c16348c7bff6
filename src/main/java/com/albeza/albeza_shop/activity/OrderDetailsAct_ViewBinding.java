/*
 * Links OrderDetailsAct's view fields to views found by id under a source view. It routes clicks
 * on the confirm button and the two copy labels to onViewClicked through
 * DebouncingOnClickListener. The one-argument constructor uses the activity window's decor view as
 * the source. unbind sets each bound field to null and removes the three click listeners, and
 * calling it a second time throws IllegalStateException.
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

import com.allen.library.SuperTextView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.CountDownView;

public class OrderDetailsAct_ViewBinding implements Unbinder {
  /**
   * Held until unbind; set to null there so a second unbind can be detected.
   */
  private OrderDetailsAct target;

  /**
   * view7f0905f6, view7f0905f7 and view7f090069 keep the logistics-copy label, the order-number
   * copy label and the confirm button, so unbind can detach their listeners.
   */
  private View view7f0905f6;

  private View view7f0905f7;

  private View view7f090069;

  public OrderDetailsAct_ViewBinding(OrderDetailsAct target) {
    // The decor view is the window's root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailsAct_ViewBinding(final OrderDetailsAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.receiverTv = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'receiverTv'", TextView.class);
    target.userPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_userPhone, "field 'userPhoneTv'", TextView.class);
    target.userAddTv = Utils.findRequiredViewAsType(source, R.id.tv_userAddress, "field 'userAddTv'", TextView.class);
    target.deviceIv = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'deviceIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'titleTv'", TextView.class);
    target.devColorTv = Utils.findRequiredViewAsType(source, R.id.tv_dev_color, "field 'devColorTv'", TextView.class);
    target.devSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_dev_size, "field 'devSizeTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'amountTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'statusTv'", TextView.class);
    target.sellerInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_seller_info, "field 'sellerInfoTv'", TextView.class);
    target.sellerPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_seller_phone, "field 'sellerPhoneTv'", TextView.class);
    target.expressLayout = Utils.findRequiredViewAsType(source, R.id.rl_logistics, "field 'expressLayout'", RelativeLayout.class);
    target.expCompanyTv = Utils.findRequiredViewAsType(source, R.id.tv_express_company, "field 'expCompanyTv'", TextView.class);
    target.postNoTv = Utils.findRequiredViewAsType(source, R.id.tv_logistics_no, "field 'postNoTv'", TextView.class);
    target.orderNoTv = Utils.findRequiredViewAsType(source, R.id.tv_orderNo, "field 'orderNoTv'", TextView.class);
    target.payWayTv = Utils.findRequiredViewAsType(source, R.id.tv_payWay, "field 'payWayTv'", TextView.class);
    target.orderTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_orderTime, "field 'orderTimeTv'", TextView.class);
    target.totalStv = Utils.findRequiredViewAsType(source, R.id.stv_total, "field 'totalStv'", SuperTextView.class);
    target.actPayStv = Utils.findRequiredViewAsType(source, R.id.stv_actual_payment, "field 'actPayStv'", SuperTextView.class);
    // The confirm button is both a field and a click target, so it is looked up once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'confirmBtn'", Button.class);
    view7f090069 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call, which
    // then forwards to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'countDownView'", CountDownView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    // The copy labels are not stored as fields on the activity; only their click listener is
    // attached, and their views are kept here.
    view = Utils.findRequiredView(source, R.id.tv_copy_logistics_no, "method 'onViewClicked'");
    view7f0905f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    OrderDetailsAct target = this.target;
    // Guards against a second unbind, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from holding views after unbinding; any later use of
    // them throws NullPointerException.
    target.receiverTv = null;
    target.userPhoneTv = null;
    target.userAddTv = null;
    target.deviceIv = null;
    target.titleTv = null;
    target.devColorTv = null;
    target.devSizeTv = null;
    target.priceTv = null;
    target.amountTv = null;
    target.statusTv = null;
    target.sellerInfoTv = null;
    target.sellerPhoneTv = null;
    target.expressLayout = null;
    target.expCompanyTv = null;
    target.postNoTv = null;
    target.orderNoTv = null;
    target.payWayTv = null;
    target.orderTimeTv = null;
    target.totalStv = null;
    target.actPayStv = null;
    target.confirmBtn = null;
    target.countDownView = null;
    target.tvOrderType = null;
    target.tvPayTime = null;

    // Listeners are removed before the references are dropped, so a detached view can no longer
    // call back into the activity.
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
    view7f0905f6.setOnClickListener(null);
    view7f0905f6 = null;
    view7f0905f7.setOnClickListener(null);
    view7f0905f7 = null;
  }
}
