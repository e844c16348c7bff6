/*
 * Binds the annotated view fields of UnionpayQuickAct to views found under a source view and
 * routes clicks on seven views to its onViewClicked through ButterKnife's debouncing listeners.
 * The single-argument constructor uses the activity window's decor view as the source, so the
 * layout must already be set. unbind nulls every bound field, detaches each listener and may run
 * once; a second call throws IllegalStateException.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class UnionpayQuickAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private UnionpayQuickAct target;

  /**
   * Each clickable view is kept so unbind can remove its listener, even for views with no matching
   * field in the activity.
   */
  private View viewIvReplaceCard;

  private View viewTvQuickYlkjzfxy;

  private View viewBtnSubmitPay;

  private View viewTvBankForm;

  private View viewTvSelectCard;

  private View viewRlCardBg;

  private View viewTvRight;

  public UnionpayQuickAct_ViewBinding(UnionpayQuickAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnionpayQuickAct_ViewBinding(final UnionpayQuickAct target, View source) {
    this.target = target;

    View view;
    // The ButterKnife Utils lookups throw if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBar.class);
    target.merScreenTopView = Utils.findRequiredView(source, R.id.mer_screen_top_view, "field 'merScreenTopView'");
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_back_name, "field 'tvBankName'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    // A view that is both a field and a click target is found once, cast into the field, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.iv_replace_card, "field 'ivReplaceCard' and method 'onViewClicked'");
    target.ivReplaceCard = Utils.castView(view, R.id.iv_replace_card, "field 'ivReplaceCard'", ImageView.class);
    viewIvReplaceCard = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap on submit calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEndCardFour = Utils.findRequiredViewAsType(source, R.id.tv_end_card_four, "field 'tvEndCardFour'", TextView.class);
    target.cbQuickXieyi = Utils.findRequiredViewAsType(source, R.id.cb_quick_xieyi, "field 'cbQuickXieyi'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_quick_ylkjzfxy, "field 'tvQuickYlkjzfxy' and method 'onViewClicked'");
    target.tvQuickYlkjzfxy = Utils.castView(view, R.id.tv_quick_ylkjzfxy, "field 'tvQuickYlkjzfxy'", TextView.class);
    viewTvQuickYlkjzfxy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit_pay, "field 'btnSubmitPay' and method 'onViewClicked'");
    target.btnSubmitPay = Utils.castView(view, R.id.btn_submit_pay, "field 'btnSubmitPay'", Button.class);
    viewBtnSubmitPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'ivBankIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_card_bg, "field 'rlCardLayout' and method 'onViewClicked'");
    target.rlCardLayout = Utils.castView(view, R.id.rl_card_bg, "field 'rlCardLayout'", RelativeLayout.class);
    viewRlCardBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCVN2 = Utils.findRequiredViewAsType(source, R.id.ll_CVN2, "field 'llCVN2'", LinearLayout.class);
    target.etCVN2 = Utils.findRequiredViewAsType(source, R.id.et_cvn2, "field 'etCVN2'", EditText.class);
    target.llPayPwd = Utils.findRequiredViewAsType(source, R.id.ll_pay_pwd, "field 'llPayPwd'", LinearLayout.class);
    target.etPayPwd = Utils.findRequiredViewAsType(source, R.id.et_pay_pwd, "field 'etPayPwd'", EditText.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    // tv_right, tv_select_card and tv_bank_form are bound only for clicks and have no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_card, "method 'onViewClicked'");
    viewTvSelectCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bank_form, "method 'onViewClicked'");
    viewTvBankForm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UnionpayQuickAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a failure below still leaves the binder marked
    // as unbound.
    this.target = null;

    target.titlebar = null;
    target.merScreenTopView = null;
    target.tvBankName = null;
    target.tvCardType = null;
    target.ivReplaceCard = null;
    target.tvEndCardFour = null;
    target.cbQuickXieyi = null;
    target.tvQuickYlkjzfxy = null;
    target.btnSubmitPay = null;
    target.ivBankIcon = null;
    target.rlCardLayout = null;
    target.llCVN2 = null;
    target.etCVN2 = null;
    target.llPayPwd = null;
    target.etPayPwd = null;
    target.tvPayMoney = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous click handlers.
    viewIvReplaceCard.setOnClickListener(null);
    viewIvReplaceCard = null;
    viewTvQuickYlkjzfxy.setOnClickListener(null);
    viewTvQuickYlkjzfxy = null;
    viewBtnSubmitPay.setOnClickListener(null);
    viewBtnSubmitPay = null;
    viewRlCardBg.setOnClickListener(null);
    viewRlCardBg = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewTvSelectCard.setOnClickListener(null);
    viewTvSelectCard = null;
    viewTvBankForm.setOnClickListener(null);
    viewTvBankForm = null;
  }
}
