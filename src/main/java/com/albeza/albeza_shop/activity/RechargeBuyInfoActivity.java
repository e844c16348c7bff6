/*
 * Shows the details of one coupon passed in the launching bundle under "tag". It handles two
 * payload shapes and fills the same text views from either. A CouponsMoney from the purchase list
 * shows its amounts to two decimals and its time strings as given. Any other payload is treated as
 * a CouponInfo.BodyBean.ListBean, whose time strings are parsed as long values and formatted into
 * full dates.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.DateUtils;

public class RechargeBuyInfoActivity extends BaseActivity {
    CouponInfo.BodyBean.ListBean giveMoney;
    @Override
    protected void initView() {
        // Anything that is not a CouponsMoney is cast to ListBean below.
        if (bundle.getSerializable("tag") instanceof CouponsMoney) { // 购买记录（RechargeBuyActivity）
            CouponsMoney coupons = (CouponsMoney) bundle.getSerializable("tag");
            setText(R.id.tv_zjf, MathUtil.twoNumber(coupons.getFaceValue()));
            setText(R.id.tv_ysy, "" + coupons.getUsedCount());
            setText(R.id.tv_jbh, coupons.getCouponName());
            setText(R.id.tv_sysm, "抵扣交易手续费");
            setText(R.id.tv_hqsj, coupons.getStartTime());
            setText(R.id.tv_sxsj, coupons.getEndTime());
            setText(R.id.tv_zc, MathUtil.twoNumber(coupons.getBalance()));
            // Returning here keeps the ListBean branch from running.
            return;
        }
        giveMoney= (CouponInfo.BodyBean.ListBean) bundle.getSerializable("tag");
        setText(R.id.tv_zjf,""+giveMoney.getScoreFaceValue());
        setText(R.id.tv_ysy,""+giveMoney.getScoreUsedCount());
        setText(R.id.tv_jbh,giveMoney.getCouponNo());
        setText(R.id.tv_sysm,"抵扣交易手续费");
        // A blank creation time or the literal text "null" leaves the field empty. Otherwise the
        // value is parsed with Long.parseLong, which throws NumberFormatException on non-numeric
        // text.
        if(TextUtils.isEmpty(giveMoney.getCreateTime())||TextUtils.equals("null",giveMoney.getCreateTime())){
            setText(R.id.tv_hqsj,"");
        }else {
            setText(R.id.tv_hqsj,DateUtils.getFormatDate(Long.parseLong(giveMoney.getCreateTime()),DateUtils.FORMAT_FULL));
        }
        // The end time gets the same handling: blank or "null" shows nothing, and anything else is
        // parsed and formatted with FORMAT_FULL.
        if(TextUtils.isEmpty(giveMoney.getEndTime())||TextUtils.equals("null",giveMoney.getEndTime())){
            setText(R.id.tv_sxsj,"");
        }else {
            setText(R.id.tv_sxsj,DateUtils.getFormatDate(Long.parseLong(giveMoney.getEndTime()),DateUtils.FORMAT_FULL));
        }
        setText(R.id.tv_zc,""+giveMoney.getScoreBalance());

    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rechargebuyinfo;
    }
}
