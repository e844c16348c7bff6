/*
 * Shows the details of one coupon, which arrives under the bundle key "tag" as either a GiveMoney
 * or a CouponInfo.BodyBean.ListBean. initView reduces either kind to the same eight strings. show
 * then picks the heading and icon from the coupon code and fills the amount, usage and time
 * fields.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 收银台优惠券详情
 */

public class RebateInfoActivity extends BaseActivity {
    /**
     * Set only on the ListBean path; it stays null for a GiveMoney.
     */
    CouponInfo.BodyBean.ListBean   giveMoney;
    ImageView img_head;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rebateinfo;
    }

    @Override
    protected void initView() {
        // The giving list's row (GetRecordAct) is a GiveMoney, the coupon list's (GulijinActivity) a
        // CouponInfo.BodyBean.ListBean, to which every row was cast (a giving row threw
        // ClassCastException): the giving list's is read by its JSON names, as served (times as text).
        Serializable tag = bundle.getSerializable("tag");
        // A GiveMoney is read through a Gson tree by its JSON names. Its "rem" fills the
        // used-count slot, and its times are shown as the text served.
        if (tag instanceof GiveMoney) {
            JsonObject g = new Gson().toJsonTree(tag).getAsJsonObject();
            show(str(g, "coupon_code"), str(g, "coupon_name"), str(g, "face_value"), str(g, "rem"),
                    str(g, "cancel_verification_code"), str(g, "create_time"), str(g, "end_time"), str(g, "balance"));
            return;
        }
        // Any other tag is cast to ListBean, whose times are millisecond strings formatted by
        // time().
        giveMoney = (CouponInfo.BodyBean.ListBean) tag;
        show(giveMoney.getCouponCode(), giveMoney.getCouponName(), giveMoney.getFaceValue(), giveMoney.getUsedCount(),
                giveMoney.getCancelVerificationCode(), time(giveMoney.getCreateTime()), time(giveMoney.getEndTime()),
                giveMoney.getBalance());
    }

    private static String str(JsonObject o, String name) {
        // A missing or JSON-null field becomes "", so show never receives null from this path.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** A time in milliseconds as text ("" when none). */
    private static String time(String ms) {
        // Empty text and the literal "null" both count as no time; otherwise the text must parse
        // as a long, e.g. "0" formats the epoch.
        if (!TextUtils.isEmpty(ms) && !TextUtils.equals("null", ms)) {
            return DateUtils.getFormatDate(Long.parseLong(ms), DateUtils.FORMAT_FULL);
        }
        return "";
    }

    private void show(String couponCode, String couponName, String faceValue, String usedCount,
                      String cancelVerificationCode, String createTime, String endTime, String balance) {
        // Looked up here because both initView paths reach the view only through show.
        img_head = findViewById(R.id.img_head);
        // Codes 1, 2 and 6 set both the heading and the icon, and 12 and 13 set only the icon. Any
        // other code gets the generic icon with the coupon name as heading.
        if ("1".equals(couponCode)){
            setText(R.id.tv_zsyy,"注册送鼓励金");
            img_head.setImageResource(R.mipmap.icon_zcglj_hold);
        }else if("2".equals(couponCode)){
            setText(R.id.tv_zsyy,"签到送鼓励金");
            img_head.setImageResource(R.mipmap.icon_qdglj_hold);
        }else if("6".equals(couponCode)){
            setText(R.id.tv_zsyy,"购买鼓励金");
            img_head.setImageResource(R.mipmap.icon_gmglj_hold);
        }else if("12".equals(couponCode)){
            img_head.setImageResource(R.mipmap.icon_bksglj_hold);
        }else if("13".equals(couponCode)){
            img_head.setImageResource(R.mipmap.icon_dksglj_hold);
        } else {
            img_head.setImageResource(R.mipmap.topup);
            setText(R.id.tv_zsyy, TextUtils.isEmpty(couponName)?"":couponName);
        }
        // All three amounts go through MathUtil.twoNumber for display.
        setText(R.id.tv_zje, MathUtil.twoNumber(faceValue));
        setText(R.id.tv_ysy, MathUtil.twoNumber(usedCount));
        // Only "1" selects the withdrawal-fee text; any other value, including "", shows the
        // transaction-fee text.
        if ("1".equals(cancelVerificationCode)){
            setText(R.id.tv_sysm, "抵扣提现手续费");
        }else {
            setText(R.id.tv_sysm, "抵扣交易手续费");
        }
        setText(R.id.tv_hqsj, createTime);
        setText(R.id.tv_jssj, endTime);
        setText(R.id.tv_syje, MathUtil.twoNumber(balance));
    }

    /**
     * The screen has no click handling of its own.
     */
    @Override
    protected void eventOnClick() {

    }




}
