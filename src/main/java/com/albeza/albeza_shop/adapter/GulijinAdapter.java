/*
 * Binds one coupon row from a CouponInfo list item, picking the background, labels, button and
 * date line from two string fields: activity_type selects one of four kinds ("gulijin",
 * "guliquan", "activities_diyongjin", "activities_diyongquan"), and coupon_status selects "1", "2"
 * or "3" within that kind. Status "1" rows show a use button that calls
 * ScreenSwitch.clearTopActivity with HomeActivity. When coupon_model is "activities_coupon_chose",
 * they show a check image instead, whose state comes from the base adapter's getSelectItem().
 * Status "2" rows show a disabled "已使用" label and the createTime, and status "3" rows hide both
 * controls and show "已失效". Any other activity_type or status leaves the row's views as they were.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Adds no fields of its own. Every per-row decision is made inside convert from the model's
 * strings, and the selected position is read from the base class through getSelectItem().
 */
public class GulijinAdapter extends ABBaseAdapter<CouponInfo.BodyBean.ListBean> {

    /**
     * Passes the context to the base adapter; convert reads it back as mContext for string
     * resources and for the navigation call.
     */
    public GulijinAdapter(Context context) {
        super(context);
    }

    /**
     * Branches first on activity_type and then on coupon_status, giving twelve display cases. Each
     * case writes the name, amount and type label, the effective-days line and the visibility of
     * tv_buy and ivew_check itself. TextUtils.equals treats a null field as equal only to null, so
     * a null activity_type or status matches no branch and nothing is written.
     */
    @Override
    public void convert(ABViewHolder holder, final CouponInfo.BodyBean.ListBean model, int pos) {

        // Views fetched here as objects are those whose background, visibility, image or listener
        // change. Text writes go through holder.setTextAndColor by id instead.
        LinearLayout ll_item_bg = (LinearLayout) holder.getView(R.id.layout_main);
        TextView tvCouponName = (TextView) holder.getView(R.id.tv_coupon_name);
        TextView tvCouponAmount = (TextView) holder.getView(R.id.tv_coupon_amount);
        TextView tvCouponType = (TextView) holder.getView(R.id.tv_coupon_type);
        TextView tvEffectiveday = (TextView) holder.getView(R.id.tv_effective_days);
        TextView tvBuy = (TextView) holder.getView(R.id.tv_buy);
        ImageView iv_checked = (ImageView) holder.getView(R.id.ivew_check);

        // The gulijin and guliquan kinds follow the same steps. They differ only in background,
        // type label, button text colour and the built-in names used when couponName is empty.
        if (TextUtils.equals(model.getActivity_type(), "gulijin")) {

            // Status "1" is the only case that gives tv_buy a click listener and a button
            // background. Chooser mode in coupon_model replaces that button with the check image.
            if (TextUtils.equals(model.getCoupon_status(), "1")) {
                //正常  账户活动类型：gulijin 活动活动类型   1 注册领取  2 签到领取

                ll_item_bg.setBackgroundResource(R.drawable.item_gulijin);
                // A non-empty couponName always wins. Only when it is null or "" does couponCode
                // pick a built-in name: "1" gives reg_gulijin and "2" gives sign_gulijin.
                if (TextUtils.isEmpty(model.getCouponName())){
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_gulijin), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_gulijin), R.color.anhei);
                    } else {
                        // Fallback for any other couponCode. couponName is empty on this path, so
                        // the name view gets that empty or null value rather than a built-in
                        // label.
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }
                // balance is written exactly as received; no number formatting or currency sign is
                // added here.
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励金", R.color.white);
                holder.setTextAndColor(R.id.tv_buy, "立即使用", R.color.color_E7725E);
                // The background is set before the chooser check below, so it is applied even when
                // tv_buy ends up hidden.
                tvBuy.setBackgroundResource(R.drawable.gulijin_btn_shape);
                // In chooser mode the row becomes a selectable entry: tv_buy is GONE and the check
                // image is VISIBLE. Any other coupon_model, including null, shows the button and
                // hides the check image.
                if (TextUtils.equals(model.getCoupon_model(), "activities_coupon_chose")) {
                    tvBuy.setVisibility(View.GONE);
                    iv_checked.setVisibility(View.VISIBLE);

                    // Compares this row's position with the base adapter's single selected index.
                    // For example, if getSelectItem() returns 2, only the row at pos 2 shows
                    // check_sel and every other row shows check_nor, so at most one row is marked.
                    if (getSelectItem() == pos) {
                        iv_checked.setImageResource(R.drawable.check_sel);
                    } else {
                        iv_checked.setImageResource(R.drawable.check_nor);
                    }
                } else {
                    tvBuy.setVisibility(View.VISIBLE);
                    iv_checked.setVisibility(View.GONE);
                }

                // TextUtils.isEmpty is true for both null and "", which keeps Long.parseLong from
                // receiving either. A non-numeric endTime still makes parseLong throw
                // NumberFormatException.
                if (TextUtils.isEmpty(model.getEndTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    // endTime is parsed to a long and formatted by DateUtils with
                    // FORMAT_FULL_POINT. The result is inserted as the format argument of the
                    // coupon_validdate_to string resource.
                    holder.setTextAndColor(R.id.tv_effective_days, mContext.getResources().getString(R.string.coupon_validdate_to, DateUtils.getFormatDate(Long.parseLong(model.getEndTime()), DateUtils.FORMAT_FULL_POINT)), R.color.gray_color_999999);
                }

                // A new listener is attached on each status "1" bind. The same callback is
                // repeated in the other three kinds' status "1" branches.
                holder.setOnClick(R.id.tv_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //使用   鼓励金使用
                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, null);
                        // Records the click with the Sensors Data analytics SDK after the
                        // navigation call has been made.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            } else if (TextUtils.equals(model.getCoupon_status(), "2")) {
                // Used rows keep the kind's normal background; only expired rows switch to
                // item_ticket_invalid.
                ll_item_bg.setBackgroundResource(R.drawable.item_gulijin);
                //已使用
                if (TextUtils.isEmpty(model.getCouponName())){
                    // Same name fallback as in the status "1" branch: couponCode is consulted only
                    // when couponName is null or "".
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_gulijin), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_gulijin), R.color.anhei);
                    } else {
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }

                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励金", R.color.white);
                // Text size 14 and the "已使用" label replace the button content. tv_buy is kept
                // VISIBLE so that label is seen.
                holder.setTextSize(R.id.tv_buy, 14);
                holder.setTextAndColor(R.id.tv_buy, "已使用", R.color.white);
                tvBuy.setVisibility(View.VISIBLE);
                iv_checked.setVisibility(View.GONE);
                // Order matters here. Android's View.setOnClickListener makes the view clickable
                // even when given null, so setClickable(false) has to come after it to leave the
                // label inert.
                tvBuy.setOnClickListener(null);
                tvBuy.setClickable(false);

                // Used rows show createTime, formatted with FORMAT_FULL and without the
                // coupon_validdate_to wrapper, instead of endTime. The same empty check guards
                // parseLong.
                if (TextUtils.isEmpty(model.getCreateTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, DateUtils.getFormatDate(Long.parseLong(model.getCreateTime()), DateUtils.FORMAT_FULL), R.color.gray_color_999999);
                }

            } else if (TextUtils.equals(model.getCoupon_status(), "3")) {
                // Expired rows of this kind use the shared item_ticket_invalid background instead
                // of item_gulijin.
                ll_item_bg.setBackgroundResource(R.drawable.item_ticket_invalid);
                //已失效
                if (TextUtils.isEmpty(model.getCouponName())){
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_gulijin), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_gulijin), R.color.anhei);
                    } else {
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }

                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励金", R.color.white);
                // tv_buy is hidden rather than disabled; its text and listener are not touched in
                // this branch.
                tvBuy.setVisibility(View.GONE);
                iv_checked.setVisibility(View.GONE);


                // Expired rows replace the date line with fixed text in color_969696. They read
                // neither endTime nor createTime, so no parsing can fail here.
                holder.setTextAndColor(R.id.tv_effective_days, "已失效", R.color.color_969696);
            }

        } else if (TextUtils.equals(model.getActivity_type(), "guliquan")) {

            // Follows the same steps as the gulijin status "1" case, with item_guliquan, the type
            // label "鼓励券" and color_F9A935 for the button text.
            if (TextUtils.equals(model.getCoupon_status(), "1")) {

                ll_item_bg.setBackgroundResource(R.drawable.item_guliquan);

                // Same name fallback as for gulijin, but with reg_guliquan for couponCode "1" and
                // sign_guliquan for "2".
                if (TextUtils.isEmpty(model.getCouponName())){
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_guliquan), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_guliquan), R.color.anhei);
                    } else {
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }

                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励券", R.color.white);

                holder.setTextAndColor(R.id.tv_buy, "立即使用", R.color.color_F9A935);
                tvBuy.setBackgroundResource(R.drawable.gulijin_btn_shape);
                // Chooser mode works as for gulijin: the check image replaces tv_buy, and only the
                // row equal to getSelectItem() shows check_sel.
                if (TextUtils.equals(model.getCoupon_model(), "activities_coupon_chose")) {
                    tvBuy.setVisibility(View.GONE);
                    iv_checked.setVisibility(View.VISIBLE);

                    if (getSelectItem() == pos) {
                        iv_checked.setImageResource(R.drawable.check_sel);
                    } else {
                        iv_checked.setImageResource(R.drawable.check_nor);
                    }
                } else {
                    tvBuy.setVisibility(View.VISIBLE);
                    iv_checked.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.getEndTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, mContext.getResources().getString(R.string.coupon_validdate_to, DateUtils.getFormatDate(Long.parseLong(model.getEndTime()), DateUtils.FORMAT_FULL_POINT)), R.color.gray_color_999999);
                }

                // Same navigation and tracking as the gulijin button.
                holder.setOnClick(R.id.tv_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //立即使用
                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            } else if (TextUtils.equals(model.getCoupon_status(), "2")) {
                // Used guliquan rows keep item_guliquan as their background.
                ll_item_bg.setBackgroundResource(R.drawable.item_guliquan);

                if (TextUtils.isEmpty(model.getCouponName())){
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_guliquan), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_guliquan), R.color.anhei);
                    } else {
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }

                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励券", R.color.white);
                holder.setTextSize(R.id.tv_buy, 14);
                holder.setTextAndColor(R.id.tv_buy, "已使用", R.color.white);
                tvBuy.setVisibility(View.VISIBLE);
                iv_checked.setVisibility(View.GONE);
                // As above, setClickable(false) follows setOnClickListener(null), because the
                // listener setter re-enables clicking.
                tvBuy.setOnClickListener(null);
                tvBuy.setClickable(false);

                if (TextUtils.isEmpty(model.getCreateTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, DateUtils.getFormatDate(Long.parseLong(model.getCreateTime()), DateUtils.FORMAT_FULL), R.color.gray_color_999999);
                }

            } else if (TextUtils.equals(model.getCoupon_status(), "3")) {

                //已失效
                ll_item_bg.setBackgroundResource(R.drawable.item_ticket_invalid);

                // Expired guliquan rows still choose their name by the couponCode fallback before
                // hiding both controls.
                if (TextUtils.isEmpty(model.getCouponName())){
                    if (TextUtils.equals("1", model.getCouponCode())) {
                        //注册
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.reg_guliquan), R.color.anhei);
                    } else if (TextUtils.equals("2", model.getCouponCode())) {
                        //签到
                        holder.setTextAndColor(R.id.tv_coupon_name, mContext.getString(R.string.sign_guliquan), R.color.anhei);
                    } else {
                        holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                    }
                } else {
                    holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                }

                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "鼓励券", R.color.white);
                tvBuy.setVisibility(View.GONE);
                iv_checked.setVisibility(View.GONE);
                // Same fixed expired text and colour as the gulijin case, with no date parsing.
                holder.setTextAndColor(R.id.tv_effective_days, "已失效", R.color.color_969696);
            }

        } else if (TextUtils.equals(model.getActivity_type(), "activities_diyongjin")) {
            //抵用金活动

            if (TextUtils.equals(model.getCoupon_status(), "1")) {

                //正常
                ll_item_bg.setBackgroundResource(R.drawable.item_diyongjin);

                // The two activities_ kinds have no couponCode fallback. couponName is written as
                // is, even when it is null or empty.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用金", R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);

                // Apart from the background, the type label "抵用金" and this color_3BAAFF text
                // colour, the status "1" steps match the gulijin case.
                holder.setTextAndColor(R.id.tv_buy, "立即使用", R.color.color_3BAAFF);
                tvBuy.setBackgroundResource(R.drawable.gulijin_btn_shape);
                // Same chooser switch: the check image replaces tv_buy and reflects
                // getSelectItem().
                if (TextUtils.equals(model.getCoupon_model(), "activities_coupon_chose")) {
                    tvBuy.setVisibility(View.GONE);
                    iv_checked.setVisibility(View.VISIBLE);

                    if (getSelectItem() == pos) {
                        iv_checked.setImageResource(R.drawable.check_sel);
                    } else {
                        iv_checked.setImageResource(R.drawable.check_nor);
                    }
                } else {
                    tvBuy.setVisibility(View.VISIBLE);
                    iv_checked.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(model.getEndTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, mContext.getResources().getString(R.string.coupon_validdate_to, DateUtils.getFormatDate(Long.parseLong(model.getEndTime()), DateUtils.FORMAT_FULL_POINT)), R.color.gray_color_999999);
                }

                // Same navigation and tracking as the other kinds' use buttons.
                holder.setOnClick(R.id.tv_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //使用   抵用金直接跳首页去消费
                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            } else if (TextUtils.equals(model.getCoupon_status(), "2")) {
                //已使用
                ll_item_bg.setBackgroundResource(R.drawable.item_diyongjin);
                // Used rows keep item_diyongjin and show the disabled "已使用" label with createTime,
                // as in the other kinds.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用金", R.color.white);
                holder.setTextSize(R.id.tv_buy, 14);
                holder.setTextAndColor(R.id.tv_buy, "已使用", R.color.white);
                tvBuy.setVisibility(View.VISIBLE);
                iv_checked.setVisibility(View.GONE);
                // setClickable(false) must stay after setOnClickListener(null) for the same reason
                // as above.
                tvBuy.setOnClickListener(null);
                tvBuy.setClickable(false);

                if (TextUtils.isEmpty(model.getCreateTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, DateUtils.getFormatDate(Long.parseLong(model.getCreateTime()), DateUtils.FORMAT_FULL), R.color.gray_color_999999);
                }

            } else if (TextUtils.equals(model.getCoupon_status(), "3")) {
                //已失效
                ll_item_bg.setBackgroundResource(R.drawable.item_ticket_invalid);

                // Expired rows switch to item_ticket_invalid and hide both controls, while name,
                // amount and type are still written.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用金", R.color.white);
                tvBuy.setVisibility(View.GONE);
                iv_checked.setVisibility(View.GONE);
                holder.setTextAndColor(R.id.tv_effective_days, "已失效", R.color.color_969696);
            }

        } else if (TextUtils.equals(model.getActivity_type(), "activities_diyongquan")) {
            //抵用券活动

            if (TextUtils.equals(model.getCoupon_status(), "1")) {
                //正常
                ll_item_bg.setBackgroundResource(R.drawable.item_diyongquan);
                // In this kind the effective-days line is written before the button. The order
                // does not change the result, since each call targets a different view.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用券", R.color.white);

                if (TextUtils.isEmpty(model.getEndTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, mContext.getResources().getString(R.string.coupon_validdate_to, DateUtils.getFormatDate(Long.parseLong(model.getEndTime()), DateUtils.FORMAT_FULL_POINT)), R.color.gray_color_999999);
                }

                // color_9388D5 is the only button text colour that differs from the other kinds'
                // status "1" steps.
                holder.setTextAndColor(R.id.tv_buy, "立即使用", R.color.color_9388D5);
                tvBuy.setBackgroundResource(R.drawable.gulijin_btn_shape);
                if (TextUtils.equals(model.getCoupon_model(), "activities_coupon_chose")) {
                    tvBuy.setVisibility(View.GONE);
                    iv_checked.setVisibility(View.VISIBLE);

                    if (getSelectItem() == pos) {
                        iv_checked.setImageResource(R.drawable.check_sel);
                    } else {
                        iv_checked.setImageResource(R.drawable.check_nor);
                    }
                } else {
                    tvBuy.setVisibility(View.VISIBLE);
                    iv_checked.setVisibility(View.GONE);
                }

                // Same navigation and tracking as the other use buttons.
                holder.setOnClick(R.id.tv_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //使用   抵用券直接跳首页去消费
                        ScreenSwitch.clearTopActivity(mContext, HomeActivity.class, null);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

            } else if (TextUtils.equals(model.getCoupon_status(), "2")) {
                //已使用
                ll_item_bg.setBackgroundResource(R.drawable.item_diyongquan);
                // Used rows keep item_diyongquan and show the disabled label with createTime.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用券", R.color.white);
                holder.setTextSize(R.id.tv_buy, 14);
                holder.setTextAndColor(R.id.tv_buy, "已使用", R.color.white);
                tvBuy.setVisibility(View.VISIBLE);
                iv_checked.setVisibility(View.GONE);
                // setClickable(false) again has to follow setOnClickListener(null).
                tvBuy.setOnClickListener(null);
                tvBuy.setClickable(false);

                if (TextUtils.isEmpty(model.getCreateTime())) {
                    holder.setTextAndColor(R.id.tv_effective_days, "", R.color.gray_color_999999);
                } else {
                    holder.setTextAndColor(R.id.tv_effective_days, DateUtils.getFormatDate(Long.parseLong(model.getCreateTime()), DateUtils.FORMAT_FULL), R.color.gray_color_999999);
                }

            } else if (TextUtils.equals(model.getCoupon_status(), "3")) {
                //已失效
                ll_item_bg.setBackgroundResource(R.drawable.item_ticket_invalid);
                // Expired rows use the shared invalid background, and the date line gets the fixed
                // expired text.
                holder.setTextAndColor(R.id.tv_coupon_name, model.getCouponName(), R.color.anhei);
                holder.setTextAndColor(R.id.tv_coupon_amount, model.getBalance(), R.color.white);
                holder.setTextAndColor(R.id.tv_coupon_type, "抵用券", R.color.white);
                tvBuy.setVisibility(View.GONE);
                iv_checked.setVisibility(View.GONE);
                holder.setTextAndColor(R.id.tv_effective_days, "已失效", R.color.color_969696);
            }

        }
    }

    /**
     * Every kind and status uses this one row layout. It has to contain all the ids convert looks
     * up, including layout_main, tv_buy and ivew_check.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_gulijin_nouse;
    }
}
