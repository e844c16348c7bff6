/*
 * Binds the order-submission screen's views to fields of DevPurDetSubmitOrderV3Act and sends
 * clicks on eight of them to the activity's single onViewClicked method. The constructor looks up
 * each view by id under a root view and stores it on the activity. For each clickable view it also
 * keeps a private reference, so that unbind can later detach the listener. unbind nulls every
 * bound field and then removes those listeners. It can run only once per binding, because a second
 * call throws.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.MyGridView;
import com.albeza.shop_library.view.TitleBar;

public class DevPurDetSubmitOrderV3Act_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, and a null value is how a repeated unbind
   * is detected.
   */
  private DevPurDetSubmitOrderV3Act target;

  /**
   * Private copy of the clickable view found under ll_add_address. unbind nulls the activity's
   * fields before it removes listeners, so it needs this reference to reach the view.
   */
  private View view2131297055;

  private View view2131297131;

  private View view2131296879;

  private View view2131296880;

  private View view2131297803;

  private View view2131296878;

  private View view2131297447;

  private View view2131296423;

  /**
   * Uses the activity window's decor view as the lookup root, so the activity's layout must
   * already be set when this constructor runs, or the required lookups fail.
   */
  public DevPurDetSubmitOrderV3Act_ViewBinding(DevPurDetSubmitOrderV3Act target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Does all the binding against an explicit root view. Each lookup below is independent, so the
   * order affects only which missing view is reported first.
   */
  public DevPurDetSubmitOrderV3Act_ViewBinding(final DevPurDetSubmitOrderV3Act target,
      View source) {
    this.target = target;

    View view;
    // The required lookup throws if no view with this id exists under source or if it is not a
    // TitleBar. The quoted text names the field in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.merScreenTopView = Utils.findRequiredView(source, R.id.mer_screen_top_view, "field 'merScreenTopView'");
    // Clickable views are found once as a plain View and then cast. The same object fills the
    // typed field, gets the listener and is saved for unbind.
    view = Utils.findRequiredView(source, R.id.ll_add_address, "field 'llAddAddress' and method 'onViewClicked'");
    target.llAddAddress = Utils.castView(view, R.id.ll_add_address, "field 'llAddAddress'", LinearLayout.class);
    view2131297055 = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same onViewClicked with the tapped view, so the
        // activity must tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddressPhone = Utils.findRequiredViewAsType(source, R.id.tv_address_phone, "field 'tvAddressPhone'", TextView.class);
    target.tvAddressContent = Utils.findRequiredViewAsType(source, R.id.tv_address_content, "field 'tvAddressContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_replace_adderss, "field 'llReplaceAdderss' and method 'onViewClicked'");
    target.llReplaceAdderss = Utils.castView(view, R.id.ll_replace_adderss, "field 'llReplaceAdderss'", LinearLayout.class);
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_submit_pos, "field 'ivSubmitPos' and method 'onViewClicked'");
    target.ivSubmitPos = Utils.castView(view, R.id.iv_submit_pos, "field 'ivSubmitPos'", ImageView.class);
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSubmitDevName = Utils.findRequiredViewAsType(source, R.id.tv_submit_dev_name, "field 'tvSubmitDevName'", TextView.class);
    target.tvSubmitDevPric = Utils.findRequiredViewAsType(source, R.id.tv_submit_dev_pric, "field 'tvSubmitDevPric'", TextView.class);
    target.tvStateNumber = Utils.findRequiredViewAsType(source, R.id.tv_state_number, "field 'tvStateNumber'", TextView.class);
    // The reduce icon, the quantity text (tv_dev_buy_number) and the plus icon are bound in the
    // same way, and all three report to the same handler as the address views.
    view = Utils.findRequiredView(source, R.id.iv_submit_reduce_gray, "field 'ivSubmitReduceGray' and method 'onViewClicked'");
    target.ivSubmitReduceGray = Utils.castView(view, R.id.iv_submit_reduce_gray, "field 'ivSubmitReduceGray'", ImageView.class);
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dev_buy_number, "field 'tvDevBuyNumber' and method 'onViewClicked'");
    target.tvDevBuyNumber = Utils.castView(view, R.id.tv_dev_buy_number, "field 'tvDevBuyNumber'", TextView.class);
    view2131297803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_submit_plus, "field 'ivSubmitPlus' and method 'onViewClicked'");
    target.ivSubmitPlus = Utils.castView(view, R.id.iv_submit_plus, "field 'ivSubmitPlus'", ImageView.class);
    view2131296878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llDevColor = Utils.findRequiredViewAsType(source, R.id.ll_dev_color, "field 'llDevColor'", LinearLayout.class);
    // Both colour and size grids are bound as MyGridView, so the layout must declare that exact
    // view class for these ids or the cast fails.
    target.devColorGridView = Utils.findRequiredViewAsType(source, R.id.gv_dev_color, "field 'devColorGridView'", MyGridView.class);
    target.llDevSize = Utils.findRequiredViewAsType(source, R.id.ll_dev_size, "field 'llDevSize'", LinearLayout.class);
    target.devSizeGridView = Utils.findRequiredViewAsType(source, R.id.gv_dev_size, "field 'devSizeGridView'", MyGridView.class);
    target.tvCountPric = Utils.findRequiredViewAsType(source, R.id.tv_count_pric, "field 'tvCountPric'", TextView.class);
    // The delivery-mode row is bound as a RelativeLayout and is clickable; the text showing the
    // mode (tv_dispatching_mode) is bound separately and is not clickable.
    view = Utils.findRequiredView(source, R.id.rl_dispatching_mode, "field 'rlDispatchingMode' and method 'onViewClicked'");
    target.rlDispatchingMode = Utils.castView(view, R.id.rl_dispatching_mode, "field 'rlDispatchingMode'", RelativeLayout.class);
    view2131297447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDispatchingMode = Utils.findRequiredViewAsType(source, R.id.tv_dispatching_mode, "field 'tvDispatchingMode'", TextView.class);
    target.rlExpressCost = Utils.findRequiredViewAsType(source, R.id.rl_express_cost, "field 'rlExpressCost'", RelativeLayout.class);
    target.tvExpressCost = Utils.findRequiredViewAsType(source, R.id.tv_express_cost, "field 'tvExpressCost'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.tvPayPric = Utils.findRequiredViewAsType(source, R.id.tv_pay_pric, "field 'tvPayPric'", TextView.class);
    // The pay button is the last clickable view and uses the same shared handler as the rest.
    view = Utils.findRequiredView(source, R.id.btn_submit_pay, "field 'btnSubmitPay' and method 'onViewClicked'");
    target.btnSubmitPay = Utils.castView(view, R.id.btn_submit_pay, "field 'btnSubmitPay'", Button.class);
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and clears the field before any other work. A second call then
    // finds null and throws instead of touching views that were already released.
    DevPurDetSubmitOrderV3Act target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views, so nothing left on the
    // activity points into the released layout.
    target.titlebar = null;
    target.merScreenTopView = null;
    target.llAddAddress = null;
    target.tvAddressName = null;
    target.tvAddressPhone = null;
    target.tvAddressContent = null;
    target.llReplaceAdderss = null;
    target.ivSubmitPos = null;
    target.tvSubmitDevName = null;
    target.tvSubmitDevPric = null;
    target.tvStateNumber = null;
    target.ivSubmitReduceGray = null;
    target.tvDevBuyNumber = null;
    target.ivSubmitPlus = null;
    target.llDevColor = null;
    target.devColorGridView = null;
    target.llDevSize = null;
    target.devSizeGridView = null;
    target.tvCountPric = null;
    target.rlDispatchingMode = null;
    target.tvDispatchingMode = null;
    target.rlExpressCost = null;
    target.tvExpressCost = null;
    target.etRemark = null;
    target.tvPayPric = null;
    target.btnSubmitPay = null;

    // Listeners are removed through the private copies because the activity's fields were nulled
    // above. Each copy is then cleared too.
    view2131297055.setOnClickListener(null);
    view2131297055 = null;
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131297803.setOnClickListener(null);
    view2131297803 = null;
    view2131296878.setOnClickListener(null);
    view2131296878 = null;
    view2131297447.setOnClickListener(null);
    view2131297447 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
  }
}
