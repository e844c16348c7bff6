package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.MathUtil;

/**
 * 收银台优惠券详情
 */

public class RebateInfoActivity extends BaseActivity {
    CouponInfo.BodyBean.ListBean   giveMoney;
    ImageView img_head;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_rebateinfo;
    }

    @Override
    protected void initView() {
       giveMoney = (CouponInfo.BodyBean.ListBean) bundle.getSerializable("tag");
        img_head = findViewById(R.id.img_head);
        if ("1".equals(giveMoney.getCouponCode())){
            setText(R.id.tv_zsyy,"注册送鼓励金");
            img_head.setImageResource(R.mipmap.icon_zcglj_hold);
        }else if("2".equals(giveMoney.getCouponCode())){
            setText(R.id.tv_zsyy,"签到送鼓励金");
            img_head.setImageResource(R.mipmap.icon_qdglj_hold);
        }else if("6".equals(giveMoney.getCouponCode())){
            setText(R.id.tv_zsyy,"购买鼓励金");
            img_head.setImageResource(R.mipmap.icon_gmglj_hold);
        }else if("12".equals(giveMoney.getCouponCode())){
            img_head.setImageResource(R.mipmap.icon_bksglj_hold);
        }else if("13".equals(giveMoney.getCouponCode())){
            img_head.setImageResource(R.mipmap.icon_dksglj_hold);
        } else {
            img_head.setImageResource(R.mipmap.topup);
            String  coupon_name=giveMoney.getCouponName();
            setText(R.id.tv_zsyy, TextUtils.isEmpty(coupon_name)?"":coupon_name);
        }
        setText(R.id.tv_zje, MathUtil.twoNumber(giveMoney.getFaceValue()));
        setText(R.id.tv_ysy, MathUtil.twoNumber(giveMoney.getUsedCount()));
        if ("1".equals(giveMoney.getCancelVerificationCode())){
            setText(R.id.tv_sysm, "抵扣提现手续费");
        }else {
            setText(R.id.tv_sysm, "抵扣交易手续费");
        }
        if (!TextUtils.isEmpty(giveMoney.getCreateTime()) && !TextUtils.equals("null", giveMoney.getCreateTime())) {
            setText(R.id.tv_hqsj, DateUtils.getFormatDate(Long.parseLong(giveMoney.getCreateTime()), DateUtils.FORMAT_FULL));
        } else {
            setText(R.id.tv_hqsj, "");
        }
        if (!TextUtils.isEmpty(giveMoney.getEndTime()) && !TextUtils.equals("null", giveMoney.getEndTime())) {
            setText(R.id.tv_jssj, DateUtils.getFormatDate(Long.parseLong(giveMoney.getEndTime()), DateUtils.FORMAT_FULL));
        } else {
            setText(R.id.tv_jssj, "");
        }
        setText(R.id.tv_syje, MathUtil.twoNumber(giveMoney.getBalance()));
    }

    @Override
    protected void eventOnClick() {

    }




}
