/*
 * Holds a read-only record of one used coupon: couponStatus, verificationFee and createTime, all
 * Strings. The fee needs parsing before arithmetic.
 */
package com.albeza.albeza_shop.model;

public class UsedCoupons {
    private String couponStatus;
    private String verificationFee;
    private String createTime;

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getVerificationFee() {
        return verificationFee;
    }

    public String getCreateTime() {
        return createTime;
    }
}
