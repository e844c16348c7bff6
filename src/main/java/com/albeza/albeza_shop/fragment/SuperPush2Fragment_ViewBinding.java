/*
 * Connects SuperPush2Fragment's fields to views of its inflated layout and sends clicks from
 * sixteen of those views to the fragment's single onViewClicked handler, passing the clicked view.
 * The constructor does all twenty-two typed lookups first, then finds each clickable view by id
 * again, keeps it in a private field and attaches a debouncing listener. unbind reverses this: it
 * clears the fragment's view fields, then removes each listener and drops the kept view. The
 * binding holds the fragment until unbind runs, and a second unbind throws.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.AutoScrollRecyclerView;
import com.albeza.albeza_shop.view.CustomFontTextView;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the views of SuperPush2Fragment and routes their clicks.
 */
public class SuperPush2Fragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private SuperPush2Fragment target;
    /**
     * Each of these sixteen fields keeps a clicked view so that unbind can remove the listener it
     * was given. The views are looked up again by id rather than read back from the fragment's
     * typed fields.
     */
    private View viewCftMerCount;
    private View viewTvSumTransl;
    private View viewLlBalancet;
    private View viewLlMerCount;
    private View viewLlProfit;
    private View viewTvProfit;
    private View viewTvApplyDev;
    private View viewTvApplyOrder;
    private View viewTvRecFriends;
    private View viewTvShareFriend;
    private View viewTvProfitStrategy;
    private View viewCftProfit;
    private View viewCftSumTransl;
    private View viewShopForthwithCollectionTv;
    private View viewTvMerCount;
    private View viewTvBonus;

    /**
     * Must run on the inflated layout, with source as its root. Any missing id or wrong view type
     * throws from Butter Knife's Utils and leaves the fragment partly bound.
     */
    public SuperPush2Fragment_ViewBinding(final SuperPush2Fragment target, View source) {
        this.target = target;

        // All twenty-two typed lookups run before any listener is attached, so a failure here
        // leaves no click handlers on the views.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.cftSumTransl = Utils.findRequiredViewAsType(source, R.id.cft_sum_transl, "field 'cftSumTransl'", CustomFontTextView.class);
        target.cftMerCount = Utils.findRequiredViewAsType(source, R.id.cft_mer_count, "field 'cftMerCount'", CustomFontTextView.class);
        target.cftProfit = Utils.findRequiredViewAsType(source, R.id.cft_profit, "field 'cftProfit'", CustomFontTextView.class);
        target.cftBalancet = Utils.findRequiredViewAsType(source, R.id.cft_balancet, "field 'cftBalancet'", CustomFontTextView.class);
        target.tvApplyDev = Utils.findRequiredViewAsType(source, R.id.tv_apply_dev, "field 'tvApplyDev'", TextView.class);
        target.tvApplyOrder = Utils.findRequiredViewAsType(source, R.id.tv_apply_order, "field 'tvApplyOrder'", TextView.class);
        target.tvShareFriend = Utils.findRequiredViewAsType(source, R.id.tv_share_friend, "field 'tvShareFriend'", TextView.class);
        target.tvRecFriends = Utils.findRequiredViewAsType(source, R.id.tv_rec_friends, "field 'tvRecFriends'", TextView.class);
        target.tvProfitStrategy = Utils.findRequiredViewAsType(source, R.id.tv_profit_strategy, "field 'tvProfitStrategy'", TextView.class);
        target.homeShopRlBanner = Utils.findRequiredViewAsType(source, R.id.home_shop_rl_banner, "field 'homeShopRlBanner'", RelativeLayout.class);
        // The field name and the id differ here: homeShopLlBanner is found under ll_banner, not a
        // home_shop id.
        target.homeShopLlBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'homeShopLlBanner'", LinearLayout.class);
        target.llMerCount = Utils.findRequiredViewAsType(source, R.id.ll_mer_count, "field 'llMerCount'", LinearLayout.class);
        target.tvMerCount = Utils.findRequiredViewAsType(source, R.id.tv_mer_count, "field 'tvMerCount'", TextView.class);
        target.llProfit = Utils.findRequiredViewAsType(source, R.id.ll_profit, "field 'llProfit'", LinearLayout.class);
        target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
        target.tvSumTransl = Utils.findRequiredViewAsType(source, R.id.tv_sum_transl, "field 'tvSumTransl'", TextView.class);
        target.tvBonus = Utils.findRequiredViewAsType(source, R.id.tv_bonus, "field 'tvBonus'", TextView.class);
        // tvCheckProfit is bound but gets no click listener below. Neither do cftBalancet, the
        // title bar, the two banner layouts or autoScrollRecyclerView.
        target.tvCheckProfit = Utils.findRequiredViewAsType(source, R.id.tv_check_profit, "field 'tvCheckProfit'", TextView.class);
        target.llBalancet = Utils.findRequiredViewAsType(source, R.id.ll_balancet, "field 'llBalancet'", LinearLayout.class);
        // shopForthwithCollectionTv is typed as LinearLayout, so the view with this id must be a
        // LinearLayout or a subclass of it.
        target.shopForthwithCollectionTv = Utils.findRequiredViewAsType(source, R.id.shop_forthwith_collection_tv, "field 'shopForthwithCollectionTv'", LinearLayout.class);
        target.autoScrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.auto_scroll_recycler_view, "field 'autoScrollRecyclerView'", AutoScrollRecyclerView.class);
        // One local is reused for every click lookup; each pass stores the view in its own field
        // before the next lookup overwrites the local.
        View view;
        // findRequiredView returns the same view already stored in cftMerCount, so the fragment
        // field and the click target are one object.
        view = Utils.findRequiredView(source, R.id.cft_mer_count, "method 'onViewClicked'");
        viewCftMerCount = view;
        // Butter Knife's DebouncingOnClickListener ignores clicks that arrive before the current
        // click has been handled and posted back, so a fast double tap calls onViewClicked once.
        // The block is shared by all debouncing listeners, so two of these views tapped together
        // also give only one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view itself, which is the only thing that differs between the
                // sixteen listeners.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sum_transl, "method 'onViewClicked'");
        viewTvSumTransl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Only ll_balancet is clickable for the balance; cftBalancet has no listener.
        view = Utils.findRequiredView(source, R.id.ll_balancet, "method 'onViewClicked'");
        viewLlBalancet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ll_mer_count, tv_mer_count and cft_mer_count each get their own listener, so a tap on
        // any of them reaches onViewClicked with a different view.
        view = Utils.findRequiredView(source, R.id.ll_mer_count, "method 'onViewClicked'");
        viewLlMerCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The profit group likewise has three clickable ids: ll_profit, tv_profit and cft_profit.
        view = Utils.findRequiredView(source, R.id.ll_profit, "method 'onViewClicked'");
        viewLlProfit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_profit, "method 'onViewClicked'");
        viewTvProfit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_apply_dev, "method 'onViewClicked'");
        viewTvApplyDev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_apply_order, "method 'onViewClicked'");
        viewTvApplyOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rec_friends, "method 'onViewClicked'");
        viewTvRecFriends = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_friend, "method 'onViewClicked'");
        viewTvShareFriend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_profit_strategy, "method 'onViewClicked'");
        viewTvProfitStrategy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cft_profit, "method 'onViewClicked'");
        viewCftProfit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // cft_sum_transl and tv_sum_transl are also both wired, matching the pairs above.
        view = Utils.findRequiredView(source, R.id.cft_sum_transl, "method 'onViewClicked'");
        viewCftSumTransl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Although its field name ends in Tv, this id is bound as a LinearLayout and is wired the
        // same way as the text views.
        view = Utils.findRequiredView(source, R.id.shop_forthwith_collection_tv, "method 'onViewClicked'");
        viewShopForthwithCollectionTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mer_count, "method 'onViewClicked'");
        viewTvMerCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bonus, "method 'onViewClicked'");
        viewTvBonus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Call at most once. After it, the fragment's view fields are null, so fragment code that
     * reads them throws NullPointerException.
     */
    @Override
    public void unbind() {
        SuperPush2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first so that a repeated call fails at the null check instead of
        // working on an already cleared fragment.
        this.target = null;

        // Nulling the fragment's view fields releases the view tree from the fragment, while the
        // fragment object itself may live on.
        target.titleBar = null;
        target.cftSumTransl = null;
        target.cftMerCount = null;
        target.cftProfit = null;
        target.cftBalancet = null;
        target.tvApplyDev = null;
        target.tvApplyOrder = null;
        target.tvShareFriend = null;
        target.tvRecFriends = null;
        target.tvProfitStrategy = null;
        target.homeShopRlBanner = null;
        target.homeShopLlBanner = null;
        target.llMerCount = null;
        target.tvMerCount = null;
        target.llProfit = null;
        target.tvProfit = null;
        target.tvSumTransl = null;
        target.tvBonus = null;
        target.tvCheckProfit = null;
        target.llBalancet = null;
        target.shopForthwithCollectionTv = null;
        target.autoScrollRecyclerView = null;

        // Removing each listener detaches the anonymous class, which captured the fragment as
        // target, from its view. A view that outlives this binding then no longer keeps the
        // fragment reachable.
        viewCftMerCount.setOnClickListener(null);
        viewCftMerCount = null;
        viewTvSumTransl.setOnClickListener(null);
        viewTvSumTransl = null;
        viewLlBalancet.setOnClickListener(null);
        viewLlBalancet = null;
        viewLlMerCount.setOnClickListener(null);
        viewLlMerCount = null;
        viewLlProfit.setOnClickListener(null);
        viewLlProfit = null;
        viewTvProfit.setOnClickListener(null);
        viewTvProfit = null;
        viewTvApplyDev.setOnClickListener(null);
        viewTvApplyDev = null;
        viewTvApplyOrder.setOnClickListener(null);
        viewTvApplyOrder = null;
        viewTvRecFriends.setOnClickListener(null);
        viewTvRecFriends = null;
        viewTvShareFriend.setOnClickListener(null);
        viewTvShareFriend = null;
        viewTvProfitStrategy.setOnClickListener(null);
        viewTvProfitStrategy = null;
        viewCftProfit.setOnClickListener(null);
        viewCftProfit = null;
        viewCftSumTransl.setOnClickListener(null);
        viewCftSumTransl = null;
        viewShopForthwithCollectionTv.setOnClickListener(null);
        viewShopForthwithCollectionTv = null;
        viewTvMerCount.setOnClickListener(null);
        viewTvMerCount = null;
        viewTvBonus.setOnClickListener(null);
        viewTvBonus = null;
    }
}
